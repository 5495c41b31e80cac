/*
 * Creates a customer account. The register view validates five fields in a fixed order, shows a
 * loader and sends the values as URL query parameters to the signup service through
 * Utils.formPost. parse_Json() judges the outcome from the text of the server's "message", not
 * from a status flag. A message containing "Please" is shown and the user stays; any other message
 * is shown and Login is opened. The terms view hands a web page to whichever app the user picks,
 * and back and backbtn() go to Main.
 */
package com.calbelio.Registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.Utils;
import com.calbelio.Common.VolleyService;
import com.calbelio.Main.Main;
import com.calbelio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {

    EditText etEmail, etPasswrod, etRePasssword, etMobile, etName;
    CustomLoader p;
    TextView tvLogin;
    TextView tvSupport;
    TextView tvTerms;
    private VolleyService mVolleyService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        getId();
        setClickListener();
    }
    public void getId(){
        p = new CustomLoader(Registration.this, android.R.style.Theme_Translucent_NoTitleBar);
        etEmail =  (EditText) findViewById(R.id.et_email);
        etPasswrod =  (EditText) findViewById(R.id.et_password);
        etRePasssword =  (EditText) findViewById(R.id.et_re_password);
        etMobile =  (EditText) findViewById(R.id.et_mob);
        etName =  (EditText) findViewById(R.id.et_full_name);
        tvLogin =  (TextView) findViewById(R.id.register);
        tvSupport =  (TextView) findViewById(R.id.support);
        tvTerms=  (TextView) findViewById(R.id.terms);
    }
    public void setClickListener(){
        tvSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page outside the app through sentToBrowser().
                sentToBrowser("http://www.rideapp.example/terms-conditions.php");
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnectedMainThred(Registration.this)) {
                    if (check()) {
                        p.show();
                        p.setCancelable(false);
                        p.setCanceledOnTouchOutside(false);
                        HIT_SIGNUP_API();
                    }
                } else {
                    Utils.show(Registration.this, "Internet not available");
                }
            }
        });
    }
    /**
     * startActivity throws ActivityNotFoundException when no installed app can handle ACTION_VIEW
     * for the URL.
     */
    void sentToBrowser(String url){
        // use an intent to handoff the URL to an app of the users choice
        Intent i = new Intent(Intent.ACTION_VIEW);
        // set the data to be sent along with intent
        i.setData(Uri.parse(url));
        // send the intent
        startActivity(i);
    }

    /**
     * Checks run in this order: email empty, email format via Utils.isEmailValid, password empty,
     * password under 6 characters, confirmation empty, trimmed mismatch, name empty, mobile empty,
     * mobile under 10 characters. The first failure shows its toast and returns false. For
     * example, a 5-character password fails before the name is examined, so only that toast
     * appears.
     */
    public Boolean check() {
        Boolean check = false;
        if (etEmail.getText().toString().equals("")) {
            Utils.show(Registration.this, "Please Enter Email Address");
        } else if (!Utils.isEmailValid(etEmail.getText().toString())) {
            Utils.show(Registration.this, "Please Enter Valid Email Address");
        } else if (etPasswrod.getText().toString().equals("")) {
            Utils.show(Registration.this, "Please Enter Your Password");
        }else if (etPasswrod.getText().toString().length() < 6) {
            Utils.show(this, "Please Enter Your Password Atleast 6 Character Long");
        }
        else if (etRePasssword.getText().toString().equals("")) {
            Utils.show(Registration.this, "Please ReEnter Your Password");
        } else if (!etRePasssword.getText().toString().trim().equals(etPasswrod.getText().toString().trim())) {
            Utils.show(Registration.this, "Password did not match");
        } else if (etName.getText().toString().equals("")){
            Utils.show(Registration.this, "Please Enter Your Full Name");
        }
        else if (etMobile.getText().toString().equals("")) {
            Utils.show(Registration.this, "Please Enter Your Mobile No");
        } else if (etMobile.getText().toString().length() < 10) {
            Utils.show(this, "Please Enter Your Valid Mobile No");
        }
        else {
            check = true;
        }
        return check;
    }

    /**
     * Back starts Main without calling super, so the default finish does not run here.
     */
    @Override
    public void onBackPressed() {
        Utils.goAnotherActivity(this, Main.class);
    }

    public void backbtn(View v) {
        onBackPressed();
    }

    private void HIT_SIGNUP_API() {
        // The base address is a literal rather than coming from getCompleteApiUrl. Every
        // user-entered value is trimmed and percent-encoded with Uri.encode before it is appended.
        String url = "http://www.rideapp.example/webservices/customer/customer-signup.php"
                + "?imei=" + "81234569874565456" +
                "&customerEmail=" + Uri.encode(etEmail.getText().toString().trim()) +
                "&customerPassword=" + Uri.encode(etPasswrod.getText().toString().trim()) +
                "&customerName=" + Uri.encode(etName.getText().toString().trim()) +
                "&customerMobile=" + Uri.encode(etMobile.getText().toString().trim());
        // Encoding has already turned spaces in the values into %20, so this replacement only
        // affects the literal part of the URL.
        url = url.replace(" ", "%20");
        RequestQueue queue = Volley.newRequestQueue(Registration.this);
        final JsonObjectRequest jsObjRequest = Utils.formPost
                (url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parse_Json(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.show(Registration.this, "Some Error Found");
                        p.cancel();
                    }
                });

        // One attempt with a 25-second timeout; a failure goes straight to onErrorResponse.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    private void parse_Json(JSONObject response) {
        Log.d("response : ", response.toString());
        try {
            // The decision rests on the wording alone. A message such as "Please enter a valid
            // email" keeps the user here, while any message without "Please" counts as success and
            // opens Login. A missing "message" throws JSONException, which only prints the trace.
            if (response.getString("message").toString().contains("Please")) {
                p.cancel();
                Utils.show(Registration.this, response.getString("message").toString());
            } else {
                p.cancel();
                Utils.show(Registration.this, response.getString("message").toString());
                Utils.goAnotherActivity(Registration.this, Login.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached when a JSONException skips both branches, so the loader closes even when
        // the reply has no "message".
        p.cancel();
    }
}
