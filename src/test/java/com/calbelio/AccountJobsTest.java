/*
 * Robolectric tests that drive the account screens through their real forms and the inherited
 * backend helpers. They assert the toasts shown, the next activity started, and what ends up in
 * stored preferences and request URLs. Registration, Login, ForgotPassword and
 * ChangePassworActivity are each built through a full setup. logsIn is reused to prove that each
 * new or changed password really signs in.
 */
package com.calbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbelio.Common.Preferences;
import com.calbelio.Fragments.Modules.Offerszone;
import com.calbelio.Registration.ChangePassworActivity;
import com.calbelio.Registration.ForgotPassword;
import com.calbelio.Registration.Login;
import com.calbelio.Registration.Registration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountJobsTest extends BackendTestBase {

    private Registration registration() {
        // setup runs create, start and resume, so the form is laid out and clickable before any
        // typing.
        return Robolectric.buildActivity(Registration.class).setup().get();
    }

    private void fillRegistration(View root, String mobile) {
        // The email is built from the mobile number, so each registration gets a distinct address
        // along with its distinct mobile.
        type(root, R.id.et_email, mobile + "@mail.example");
        type(root, R.id.et_password, "secret9");
        type(root, R.id.et_re_password, "secret9");
        type(root, R.id.et_full_name, "Asha Rao");
        type(root, R.id.et_mob, mobile);
    }

    private void logsIn(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View form = login.getWindow().getDecorView();
        type(form, R.id.et_email_mobile, mobile);
        type(form, R.id.et_password, password);
        click(form, R.id.tv_login);
        // The success toast alone is not enough; the login must also start Container.
        awaitToast("Login Successfull.");
        assertEquals(Container.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        Registration activity = registration();
        View root = activity.getWindow().getDecorView();
        fillRegistration(root, "9123456780");
        click(root, R.id.register);
        awaitToast("Registered successfully");
        // A successful registration moves on to Login instead of signing the user in.
        assertEquals(Login.class.getName(), nextStarted(activity).getComponent().getClassName());

        logsIn("9123456780", "secret9");
        // Neither the password nor the full name may appear in any URL requested during
        // registration or login.
        assertNotInAnyUrl("secret9");
        assertNotInAnyUrl("Asha");
        Preferences pref = new Preferences(RuntimeEnvironment.getApplication());
        assertEquals("9123456780", pref.get("u_mobile"));
        // The key is used with its leading space as written, and only the prefix of the stored
        // code is checked.
        assertTrue(pref.get(" userCode").startsWith("U"));
    }

    @Test
    public void registrationChecksEachFieldInOrderAndRefusesARegisteredMobile() {
        Registration activity = registration();
        View root = activity.getWindow().getDecorView();
        // Each step pairs an optional field=value edit with the toast expected after pressing
        // register, so the list also fixes the order in which the form checks its fields; for
        // example, password 12345 has 5 characters, one short of the 6 required, while 123456
        // passes.
        String[][] steps = {
                {"", "Please Enter Email Address"},
                {"et_email=bad-address", "Please Enter Valid Email Address"},
                {"et_email=a@b.example", "Please Enter Your Password"},
                {"et_password=12345", "Please Enter Your Password Atleast 6 Character Long"},
                {"et_password=123456", "Please ReEnter Your Password"},
                {"et_re_password=654321", "Password did not match"},
                {"et_re_password=123456", "Please Enter Your Full Name"},
                {"et_full_name=Asha", "Please Enter Your Mobile No"},
                {"et_mob=12345", "Please Enter Your Valid Mobile No"},
        };
        checkInOrder(root, R.id.register, steps);
        // No failed check may start another activity.
        assertNull(nextStarted(activity));

        fillRegistration(root, DEMO_MOBILE);
        // A form that passes every local check but uses an already registered mobile is still
        // refused, and only the start of that message is matched.
        click(root, R.id.register);
        await(() -> toast().startsWith("Please use another mobile no"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void termsOpenTheTermsPageInABrowser() {
        Registration activity = registration();
        click(activity.getWindow().getDecorView(), R.id.terms);
        Intent browser = nextStarted(activity);
        // The terms link hands off to a browser through a view intent rather than opening an
        // in-app screen.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.rideapp.example/terms-conditions.php"), browser.getData());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View form = login.getWindow().getDecorView();
        click(form, R.id.tv_login);
        // Empty fields are refused before any request, so the toast can be read at once; the wrong
        // password needs awaitToast because its answer arrives later.
        assertEquals("Please Enter Email Or Mobile no", toast());
        type(form, R.id.et_email_mobile, DEMO_MOBILE);
        click(form, R.id.tv_login);
        assertEquals("Please Enter Your Password", toast());
        type(form, R.id.et_password, "wrong1");
        click(form, R.id.tv_login);
        awaitToast("Invalid mobile no or password");
        assertNull(nextStarted(login));
    }

    @Test
    public void forgotPasswordResetsThePasswordThroughTheOtp() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        View root = forgot.getWindow().getDecorView();
        click(root, R.id.tv_login);
        assertEquals("Please Enter Registered Mobile no", toast());
        type(root, R.id.et_email_mobile, DEMO_MOBILE);
        click(root, R.id.tv_login);
        // The OTP field appears only after the code has been sent, which takes a round trip.
        await(() -> root.findViewById(R.id.til2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rrResend).getVisibility());
        // The code is taken from the last message sent to the mobile by dropping every non-digit.
        String otp = backend.lastMessageTo(DEMO_MOBILE).replaceAll("\\D", "");

        click(root, R.id.tv_login);
        assertEquals("Please Enter Otp", toast());
        // The wrong code is chosen to differ from the real one: 1001 when the real code is 1000,
        // and 1000 otherwise.
        type(root, R.id.et_otp, otp.equals("1000") ? "1001" : "1000");
        click(root, R.id.tv_login);
        awaitToast("Invalid OTP");
        type(root, R.id.et_otp, otp);
        click(root, R.id.tv_login);
        awaitToast("Please Create a New Password");
        Intent next = nextStarted(forgot);
        assertEquals(ChangePassworActivity.class.getName(), next.getComponent().getClassName());

        // Built with the Intent that ForgotPassword started, so the change screen receives
        // whatever extras it was given.
        ChangePassworActivity change = Robolectric.buildActivity(ChangePassworActivity.class, next).setup().get();
        View form = change.getWindow().getDecorView();
        // 98765 has five digits, so it is refused as invalid before the passwords are compared.
        type(form, R.id.et_email_mobile, "98765");
        click(form, R.id.tv_changePasswo);
        assertEquals("Please Enter Your Valid Mobile No", toast());
        type(form, R.id.et_email_mobile, DEMO_MOBILE);
        type(form, R.id.et_mobile, "newpass1");
        type(form, R.id.et_pwd, "newpass2");
        click(form, R.id.tv_changePasswo);
        assertEquals("Password did not match", toast());
        type(form, R.id.et_pwd, "newpass1");
        // A well-formed number that is not registered passes the local checks and is refused only
        // by the answer.
        type(form, R.id.et_email_mobile, "9000000000");
        click(form, R.id.tv_changePasswo);
        awaitToast("Mobile no is not registered");
        assertNull(nextStarted(change));
        type(form, R.id.et_email_mobile, DEMO_MOBILE);
        click(form, R.id.tv_changePasswo);
        awaitToast("Password changed successfully");
        assertEquals(Login.class.getName(), nextStarted(change).getComponent().getClassName());

        // The new password must now sign in.
        logsIn(DEMO_MOBILE, "newpass1");
    }

    @Test
    public void changePasswordFromTheMenuNeedsTheSignedInMobile() {
        Container container = signedIn();
        menu(container, "Change Password");
        View root = screen(container);
        // displayView gives position 12 a blank heading, so this text shows that the heading is
        // set after that call.
        assertEquals("CHANGE PASSWORD", container.tvHeading.getText().toString());
        type(root, R.id.et_email_mobile, "9000000000");
        type(root, R.id.et_mobile, "changed1");
        type(root, R.id.et_pwd, "changed1");
        click(root, R.id.tv_changePasswo);
        // A valid-looking number other than the signed-in one is refused with the same message as
        // a malformed number.
        assertEquals("Please Enter Your Valid Mobile No", toast());

        type(root, R.id.et_email_mobile, DEMO_MOBILE);
        click(root, R.id.tv_changePasswo);
        awaitToast("Password changed successfully");
        idle();
        // After a successful change, the body shows Offerszone instead of staying on the form.
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Offerszone);
        logsIn(DEMO_MOBILE, "changed1");
    }
}
