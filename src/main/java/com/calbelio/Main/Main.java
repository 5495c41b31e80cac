/*
 * Shows the app's entry screen with a login link and a registration link, and handles the back key
 * for that screen. onCreate inflates the layout and then calls getId, which binds both links to
 * onClick. onClick opens the chosen screen through Utils.goAnotherActivity. The back key uses the
 * exitCheck flag so that only a second press within about three seconds closes the app.
 */
package com.calbelio.Main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.calbelio.Common.Utils;
import com.calbelio.R;
import com.calbelio.Registration.Login;
import com.calbelio.Registration.Registration;

public class Main extends AppCompatActivity implements View.OnClickListener {

    /**Variable declaration of class*/
    private TextView tvLogin, tvRegister;
    /**
     * Flag to handle back button on home screen
     */
    int exitCheck = 0;

    /**
     * Method to get call at activity creation
     * @param savedInstanceState bundle instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must run after setContentView, because the findViewById calls in getId search the layout
        // inflated there.
        getId();
    }

    /**
     *  Used to bind component
     *  Initialize the component
     *  Set listener to component if it is button
     *
     */

    public void getId() {
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two links share this listener, so the clicked view's id picks the target screen; any
        // other id is ignored.
        switch (view.getId()) {
            case R.id.tv_login:
                /**Actions of clicking Login button*/
                Utils.goAnotherActivity(this, Login.class);
                break;
            case R.id.tv_register:
                /**Actions of clicking Registration button*/
                Utils.goAnotherActivity(this, Registration.class);
                break;
            default:break;
        }
    }

    /**
     * <h1>To exit from the App with two press of back button</h1>
     * <h2>Get call when user press the back button</h2>
     */
    @Override
    public void onBackPressed() {
        // A press with the flag at 0 only warns and arms the flag, so one accidental press does
        // not close the app.
        if(exitCheck==0) {
            /**First press of back button only asks to press again*/
            Utils.show(this, "Press again to exit");
            exitCheck = 1;
        } else {
            // finishAffinity also finishes the activities below this one in the same task, so
            // nothing is left on the back stack.
            finish();
            /**To remove all activity from backstack*/
            finishAffinity();
        }
        /**
         * <h1>Reset the flag after three seconds</h1>
         */
        Thread background = new Thread() {
            public void run() {

                try {
                    // Thread will sleep for three seconds
                    sleep(3000);
                    // Runs three seconds after the press that started this thread; if no second
                    // press came in that time, the next press warns again.
                    exitCheck = 0;
                } catch (Exception e) {

                }
            }
        };
        // Each press starts its own timer thread, and onBackPressed returns right away without
        // waiting for it.
        background.start();
    }
}
