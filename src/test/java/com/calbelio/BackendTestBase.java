/*
 * Gives every Robolectric test a fresh backend on a local port, plus helpers that drive the app's
 * screens the way a user would. Before each test the Picasso singleton is cleared, the backend is
 * started and the JVM's HTTP proxy properties are pointed at its port. After each test the backend
 * stops and the time zone saved at construction is restored. Requests are answered on other
 * threads, so the waiting helpers (await, awaitToast, settle) alternate short sleeps with runs of
 * the main looper, while click, menu and pick run the looper only once. Subclasses usually start
 * from signedIn and read the current fragment through shown and screen.
 */
package com.calbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.Common.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import backend.CabBackend;

/** Starts the backend stand-in for each test and points the app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    /**
     * The same number signedIn stores as u_mobile, so tests can compare it with the mobile the
     * backend received in a booking.
     */
    protected static final String DEMO_MOBILE = "9876543210";
    protected CabBackend backend;

    @Before
    public void startBackend() throws Exception {
        // A new app each test: Picasso's process-wide instance would keep the last test's stopped threads.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        backend = CabBackend.start();
        // Sends every plain HTTP request that honours these JVM properties to the backend's port,
        // whatever host the app names. They are set after start because the port is only known
        // then.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Undoes any atLocalHour call, so a shifted default zone never carries into the next test.
        TimeZone.setDefault(zone);
    }

    private final TimeZone zone = TimeZone.getDefault();

    /** Moves the default time zone so that it is now this hour of the day. */
    protected static void atLocalHour(int hour) {
        // The difference between the wanted hour and the current UTC hour; for example, wanting 8
        // when UTC reads 23 gives -15.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Wraps the offset into the -12..+14 range of GMT offsets. So -15 becomes +9 (23 + 9 = 32,
        // which is 8 the next day), and wanting 22 at UTC 3 turns 19 into -5. Minutes are ignored,
        // so the local hour holds only until the UTC hour changes.
        offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
        // %+d always writes the sign, giving IDs such as GMT+9 or GMT-5 that TimeZone.getTimeZone
        // accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    /** Turns the device while a request is under way: the activity is made again and its screens let go. */
    protected static void rotate(Activity activity) {
        // recreate destroys and rebuilds the activity; idle then runs the queued lifecycle work,
        // so the new instance is in place when the helper returns.
        activity.recreate();
        idle();
    }

    /** Runs the main looper a little longer, for answers that show nothing. */
    protected static void settle() {
        // About 30 x 10 ms of real time, which lets late background answers arrive and their
        // main-thread work run, with no condition to wait for.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** Fails if any URL that reached the backend carries this text. */
    protected void assertNotInAnyUrl(String text) {
        // Checks every recorded line, so text sent earlier in the test counts too.
        for (String line : backend.accessLog) assertFalse(line, line.contains(text));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void await(BooleanSupplier condition) {
        // The condition is checked before each round, so one already true costs no sleep. The cap
        // of 400 rounds allows roughly four seconds of real time and four seconds of looper time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // idleFor also moves the looper clock on by 10 ms, so delayed posts become due as the
            // rounds pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        // Tests the condition once more, so one that turns true during the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types each "id=value" into the field of that id. */
    protected static void fill(View root, String... fields) {
        for (String field : fields) {
            // The limit of 2 splits only at the first =, so a value may itself contain =.
            String[] pair = field.split("=", 2);
            // The view is looked up by resource name in the app's package, so the text before =
            // must be the name of an id resource.
            type(root, root.getResources().getIdentifier(pair[0], "id", root.getContext().getPackageName()), pair[1]);
        }
    }

    /** Fills the form fields named "id=value" one by one and checks the message after each submit. */
    protected static void checkInOrder(View root, int submit, String[][] steps) {
        for (String[] step : steps) {
            // An empty first entry submits without typing, to check the message for the form as it
            // stands.
            if (!step[0].isEmpty()) fill(root, step[0]);
            click(root, submit);
            // Only the latest toast is read, so each step has to raise its own message.
            assertEquals(step[1], toast());
        }
    }

    /** Container as Login leaves it for the demo account. */
    protected static Container signedIn() {
        // The values are stored before Container is built, so the activity starts with them
        // already in place.
        Preferences pref = new Preferences(org.robolectric.RuntimeEnvironment.getApplication());
        pref.set(" userCode", "U1001");
        pref.set("u_mobile", DEMO_MOBILE);
        pref.commit();
        // setup runs the activity through create, start and resume, and idle lets queued fragment
        // transactions finish so shown sees the first screen.
        Container container = Robolectric.buildActivity(Container.class).setup().get();
        idle();
        return container;
    }

    /** Taps the side menu row with this text. */
    protected static void menu(Container container, String row) {
        ListView list = container.findViewById(R.id.side_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter rather than taken from the list.
            // performClick therefore reaches only listeners set on the row view; a ListView's own
            // item-click listener is not involved.
            View view = list.getAdapter().getView(i, null, list);
            if (text(view, R.id.side_text).equals(row)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + row);
    }

    /** Taps the suggestion with this text, as a user picks it from the drop-down. */
    protected static void pick(android.widget.AutoCompleteTextView field, String item) {
        // A throwaway list carrying the field's adapter is passed to the listener as parent, so
        // code that reads the item through the parent sees the same entries.
        android.widget.ListView list = new android.widget.ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).equals(item)) {
                // Passing false sets the text without filtering, so the drop-down is not reopened.
                field.setText(item, false);
                // Called by hand because no drop-down is shown in the test; position and id are
                // both the index.
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no suggestion " + item);
    }

    /** Chooses the entry with this text, as a user picks it from the spinner. */
    protected static void select(android.widget.Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                // setSelection records the choice, and the listener is then called directly so the
                // screen reacts at once. Unlike pick, no looper run follows.
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + item);
    }

    protected static android.support.v4.app.Fragment shown(Container container) {
        return container.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    protected static View screen(Container container) {
        return container.findViewById(R.id.container_body);
    }
}
