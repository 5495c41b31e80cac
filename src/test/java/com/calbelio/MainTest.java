/*
 * Drives the Main launcher activity under Robolectric. It checks that the Login and Register
 * labels each start their own screen, and that back must be pressed twice before the activity
 * finishes. Each started Intent is taken from the activity's shadow and then built and set up, so
 * Login and Registration must also start cleanly from exactly what Main sends them.
 */
package com.calbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calbelio.Main.Main;
import com.calbelio.Registration.Login;
import com.calbelio.Registration.Registration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherShowsLoginAndRegisterWhichOpenTheirScreens() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TextView login = main.findViewById(R.id.tv_login);
        TextView register = main.findViewById(R.id.tv_register);
        assertEquals("Login", login.getText().toString());
        assertEquals("Register", register.getText().toString());

        login.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Setting up Login from the captured Intent fails the test if that screen cannot start
        // with what Main put in the Intent.
        Robolectric.buildActivity(Login.class, next).setup();

        // A new Main is built so the Register click is checked apart from the first activity,
        // which has already launched Login.
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.tv_register).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Registration.class, next).setup();
    }

    @Test
    public void backTwiceLeavesTheApp() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Both presses run back to back with no clock advance; the first only toasts and leaves
        // Main open, and the second finishes it.
        main.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
