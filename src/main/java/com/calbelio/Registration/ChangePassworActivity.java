/*
 * Lets a user set a new password: a tap on the submit view checks connectivity, runs check() over
 * the three fields, shows a blocking loader and posts the form as JSON. JsonObejct() builds the
 * request body from the same fields, and the reply goes to parse_Json(), which shows the server's
 * message and opens Login when "status" is true. Every path that ends the request (success, server
 * failure, JSON error or network error) cancels the shared loader p, so the loader must be shown
 * before HIT_ChangePassword_API() is called.
 */
package com.calbelio.Registration;

import android.app.Activity;
import android.os.Bundle;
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
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassworActivity extends Activity {
    TextView tvSubmit;
    EditText etMobile, etPassword, etRePasssword;
    /**
     * Loader dialog for the in-flight request; created in initialise() and cancelled only from the
     * response and error paths.
     */
    CustomLoader p;
    Preferences pref;
    View v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwor);
        initialise();
        // initialise() must run before setClickListener(), because the listener uses tvSubmit,
        // which is null until findViewById has filled it.
        setClickListener();
    }

    private void setClickListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap only shows a toast; neither validation nor the request
                // runs.
                if (Utils.isNetworkConnectedMainThred(ChangePassworActivity.this)) {
                    if (check()) {
                        p.show();
                        // The loader is made non-cancellable so it cannot be dismissed and submit
                        // tapped again while the POST is pending.
                        p.setCancelable(false);
                        p.setCanceledOnTouchOutside(false);
                        HIT_ChangePassword_API();
                    }
                } else {
                    Utils.show(ChangePassworActivity.this, "Internet not available");
                }
            }
        });
    }

    /**
     * Returns true only when every rule passes. The checks run in order, and the first failing one
     * shows its toast and stops. For example, "12345" in the mobile field fails the length rule,
     * so the password rules are never reached.
     */
    public Boolean check() {
        Boolean check = false;
        if (etMobile.getText().toString().equals("")) {
            Utils.show(ChangePassworActivity.this, "Please Enter Email Or Mobile no");
        } else if (etMobile.getText().toString().length() < 10) {
            Utils.show(this, "Please Enter Your Valid Mobile No");
        } else if (etPassword.getText().toString().equals("")) {
            Utils.show(ChangePassworActivity.this, "Please Enter Your Password");
        }else if (etPassword.getText().toString().length() < 6) {
        Utils.show(this, "Please Enter Your Password Atleast 6 Character Long");
    } else if (etRePasssword.getText().toString().equals("")) {
            Utils.show(ChangePassworActivity.this, "Please ReEnter Your Password");
        } else if (!etRePasssword.getText().toString().trim().equals(etPassword.getText().toString().trim())) {
                    Utils.show(ChangePassworActivity.this, "Password did not match");
                }
                else {
            check = true;
        }
        return check;
    }

    private void initialise() {
        p = new CustomLoader(ChangePassworActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(ChangePassworActivity.this);
        tvSubmit = (TextView) findViewById(R.id.tv_changePasswo);
        etMobile = (EditText) findViewById(R.id.et_email_mobile);
        etPassword = (EditText) findViewById(R.id.et_mobile);
        etRePasssword = (EditText) findViewById(R.id.et_pwd);
    }


    private void HIT_ChangePassword_API() {

        String HIT_ChangePassword_API = Utils.getCompleteApiUrl(this, R.string.changepassword);
        Log.v("HIT_ChangeP_API: ", HIT_ChangePassword_API);
        RequestQueue queue = Volley.newRequestQueue(ChangePassworActivity.this);
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, HIT_ChangePassword_API, JsonObejct(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parse_Json(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.show(ChangePassworActivity.this, "Some Error Found");
                p.cancel();
            }
        });

        // 25-second timeout with zero retries, so a slow or failed POST is sent once and ends in
        // onErrorResponse.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    /**
     * Nests the trimmed values under the key "cab", giving {"cab": {"customerMobile": ...,
     * "customerPassword": ..., "customerConfirmPassword": ...}}. On JSONException the trace is
     * printed and the outer object is returned as filled so far.
     */
    public JSONObject JsonObejct() {
        JSONObject json = new JSONObject();

        JSONObject json_data = new JSONObject();
        try {
            json_data.put("customerMobile", etMobile.getText().toString().trim());
            json_data.put("customerPassword", etPassword.getText().toString().trim());
            json_data.put("customerConfirmPassword", etPassword.getText().toString().trim());
            json.put("cab", json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void parse_Json(JSONObject response) {
        Log.d("response : ", response.toString());
        try {
            // getBoolean throws JSONException when "status" is missing or not a boolean, which
            // lands in the catch and shows the generic error toast.
            if (response.getBoolean("status")) {
                Utils.show(ChangePassworActivity.this, response.getString("message"));
                Utils.goAnotherActivity(ChangePassworActivity.this, Login.class);
            } else {
                Utils.show(ChangePassworActivity.this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.show(ChangePassworActivity.this, "Some Error Found");
        }
        // Runs after either branch and after the catch, so the loader always closes once a
        // response arrives.
        p.cancel();
    }
}
