// Stand-in for the host's part of the start command: Robolectric opens the launcher activity.
package host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbelio.Main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.CabBackend;

/**
 * The host's part of the start command (Android is replaced here by Robolectric): starts the
 * backend stand-in, points the app's hosts at it, opens the manifest's launcher activity and prints
 * what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CabBackend backend = CabBackend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.port());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("Launcher activity " + main.getClass().getName() + " shows:");
        print(main.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
