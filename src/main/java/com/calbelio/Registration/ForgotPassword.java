/*
 * Runs a two-step password recovery. First the registered mobile number is posted to request an
 * OTP, then the number and the OTP are posted for verification, and a verified OTP leads to
 * ChangePassworActivity. The string field otpStatus records the step: it starts as "no", and
 * parse_Json() sets it to "yes" after a successful OTP request while also showing the OTP input
 * and resend row. hitApi() reads otpStatus to choose between HIT_GetOtp_API() and
 * HItGetPasswordApi(). Each of these builds its body with its own JsonObejct method and passes the
 * reply to its own parse method. The loader p is shown before each request and cancelled by the
 * matching callback.
 */
package com.calbelio.Registration;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
    TextView tvResend, tvSubmit, tvSignIn;
    RelativeLayout rrback, rrResend;
    EditText etMobile, etOtpp;
    FloatLabeledEditText etOtp;
    CustomLoader p;
    Preferences pref;
    /**
     * Step flag, compared by string equality: "no" until an OTP request succeeds, "yes"
     * afterwards. Nothing here sets it back to "no".
     */
    String otpStatus = "no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getId();
        setClickListener();
    }

    private void setClickListener() {
        rrback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Resend skips the empty-field check that hitApi() applies and posts the OTP request
        // directly with whatever the mobile field holds.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnectedMainThred(ForgotPassword.this)) {
                    p.show();
                    p.setCancelable(false);
                    p.setCanceledOnTouchOutside(false);
                    HIT_GetOtp_API();
                } else {
                    Utils.show(ForgotPassword.this, "Internet not available");
                }
            }
        });

        // The loader is not shown here. hitApi() shows it only after its checks pass, so a failed
        // check leaves no loader open.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnectedMainThred(ForgotPassword.this)) {
                    hitApi();
                } else {
                    Utils.show(ForgotPassword.this, "Internet not available");
                }

            }
        });
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goAnotherActivity(ForgotPassword.this, Login.class);
            }
        });
    }

    public void hitApi() {
        // Before the first successful OTP request, only the mobile field is required. After it,
        // both mobile and OTP must be non-empty. For example, with otpStatus "yes" and an empty
        // OTP box, the toast "Please Enter Otp" appears and no request is made.
        if (otpStatus.equals("no")) {
            if (etMobile.getText().toString().equals("")) {
                Utils.show(ForgotPassword.this, "Please Enter Registered Mobile no");
            } else {
                p.show();
                p.setCancelable(false);
                p.setCanceledOnTouchOutside(false);
                HIT_GetOtp_API();
            }
        } else if (etMobile.getText().toString().equals("")) {
            Utils.show(ForgotPassword.this, "Please Enter Registered Mobile no");
        } else if (etOtpp.getText().toString().equals("")) {
            Utils.show(ForgotPassword.this, "Please Enter Otp");
        } else {
            p.show();
            p.setCancelable(false);
            p.setCanceledOnTouchOutside(false);
            HItGetPasswordApi();
        }
    }


    private void getId() {
        pref = new Preferences(ForgotPassword.this);
        p = new CustomLoader(ForgotPassword.this, android.R.style.Theme_Translucent_NoTitleBar);
        rrback = (RelativeLayout) findViewById(R.id.rl_back);
        tvSignIn = (TextView) findViewById(R.id.ty);
        tvSubmit = (TextView) findViewById(R.id.tv_login);
        rrResend = (RelativeLayout) findViewById(R.id.rrResend);
        tvResend = (TextView) findViewById(R.id.resend);
        etMobile = (EditText) findViewById(R.id.et_email_mobile);
        etOtpp = (EditText) findViewById(R.id.et_otp);
        // etOtp is the FloatLabeledEditText whose visibility parse_Json() changes. etOtpp is the
        // EditText whose text is sent as the OTP.
        etOtp = (FloatLabeledEditText) findViewById(R.id.til2);
    }

    private void HItGetPasswordApi() {

        String HItGetPasswordApi = Utils.getCompleteApiUrl(this, R.string.getPassword);
        Log.v("HItGetPasswordApi: ",HItGetPasswordApi);
        RequestQueue queue = Volley.newRequestQueue(ForgotPassword.this);
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, HItGetPasswordApi, JsonObejct1(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parse_Json1(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.show(ForgotPassword.this, "Some Error Found");
                p.cancel();
            }
        });

        // A single attempt with a 25-second timeout. A failure goes straight to onErrorResponse,
        // which shows a toast and closes the loader.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    /**
     * Body for the verification step: {"cab": {"customerMobile": ..., "otp": ...}}, both values
     * trimmed. The logged JSON is exactly what gets sent.
     */
    public JSONObject JsonObejct1() {
        JSONObject json = new JSONObject();

        JSONObject json_data = new JSONObject();
        try {
            json_data.put("customerMobile", etMobile.getText().toString().trim());
            json_data.put("otp", etOtpp.getText().toString().trim());
            json.put("cab", json_data);
            Log.v("result_getp:", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A true "status" replaces the server's message with a fixed prompt and opens
     * ChangePassworActivity. A false one shows the server's message. A JSONException only prints
     * the trace, so no toast appears, but the loader is still cancelled.
     */
    private void parse_Json1(JSONObject response) {
        Log.d("response : ", response.toString());
        try {
            if (response.getBoolean("status")) {
                Utils.show(ForgotPassword.this, "Please Create a New Password");
                Utils.goAnotherActivity(ForgotPassword.this, ChangePassworActivity.class);
            } else {
                Utils.show(ForgotPassword.this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        p.cancel();
    }

    private void HIT_GetOtp_API() {

        String HIT_GetOtp_API = Utils.getCompleteApiUrl(this, R.string.getOtp);
        Log.v("HIT_GetOtp_API: ",HIT_GetOtp_API);
        RequestQueue queue = Volley.newRequestQueue(ForgotPassword.this);
        // Reached from both the resend view and the first-step submit; the reply always goes to
        // parse_Json().
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, HIT_GetOtp_API, JsonObejct(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parse_Json(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.show(ForgotPassword.this, "Some Error Found");
                p.cancel();
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    /**
     * Body for the OTP request: only the trimmed mobile number, nested under "cab".
     */
    public JSONObject JsonObejct() {
        JSONObject json = new JSONObject();

        JSONObject json_data = new JSONObject();
        try {
            json_data.put("customerMobile", etMobile.getText().toString().trim());
            json.put("cab", json_data);
            Log.v("result_getotp:", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void parse_Json(JSONObject response) {
        Log.d("response : ", response.toString());
        try {
            if (response.getBoolean("status")) {
                Utils.show(ForgotPassword.this, response.getString("message"));
                // Setting the flag here sends the next submit to the verification request. A false
                // status leaves it unchanged, so submit asks for an OTP again.
                otpStatus = "yes";
                // Shows the OTP field and resend row; no path in this class hides them again.
                etOtp.setVisibility(View.VISIBLE);
                rrResend.setVisibility(View.VISIBLE);
            } else {
                Utils.show(ForgotPassword.this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        p.cancel();
    }

    /**
     * Back is replaced by a move to Login. super.onBackPressed() is not called, so the default
     * finish does not run here.
     */
    @Override
    public void onBackPressed() {
        Utils.goAnotherActivity(this, Login.class);
    }
}
