/*
 * Signs a customer in. The login view validates the two fields, shows a loader and sends the
 * credentials as URL query parameters through Utils.formPost. On a true "status", parse_Json()
 * stores the returned userCode and u_mobile in Preferences before opening Container. A false
 * status shows the server's message and keeps the user here. The forgot view opens ForgotPassword,
 * and back goes to Main.
 */
package com.calbelio.Registration;

import android.app.Activity;
import android.net.Uri;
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
import com.calbelio.Common.VolleyService;
import com.calbelio.Container;
import com.calbelio.Main.Main;
import com.calbelio.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

    CustomLoader p;
    Preferences pref;
    public static ArrayList<HashMap<String, String>> offersList = new ArrayList<>();

    private EditText etMobile;
    private EditText etPassword;

    private TextView tvLogin, tvForgot;
    private VolleyService mVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        getId();
        setClickListener();
    }

    /**
     * Checks only for empty fields; no length rules apply, so any non-empty values are sent.
     */
    public Boolean check() {
        Boolean check = false;
        if (etMobile.getText().toString().equals("")) {
            Utils.show(Login.this, "Please Enter Email Or Mobile no");
        } else if (etPassword.getText().toString().equals("")) {
            Utils.show(Login.this, "Please Enter Your Password");
        }
        else {
            check = true;
        }
        return check;
    }

    public void getId() {
        pref = new Preferences(Login.this);
        p = new CustomLoader(Login.this, android.R.style.Theme_Translucent_NoTitleBar);
        etMobile = (EditText) findViewById(R.id.et_email_mobile);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvForgot = (TextView) findViewById(R.id.forgot);
    }

    public void setClickListener() {
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnectedMainThred(Login.this)) {
                    if (check()) {
                        p.show();
                        p.setCancelable(false);
                        p.setCanceledOnTouchOutside(false);
                        HIT_Login_API();
                    }
                } else {
                    Utils.show(Login.this, "Internet not available");
                }
            }
        });

        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goAnotherActivity(Login.this, ForgotPassword.class);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts Main and then runs the default back handling, which finishes this activity.
        Utils.goAnotherActivity(this, Main.class);
        super.onBackPressed();
    }

    /**
     * Matches the public void (View) form used by android:onClick and routes to the same back
     * logic.
     */
    public void backbtn(View v) {
        onBackPressed();
    }

    private void HIT_Login_API() {
        // Each value is trimmed and percent-encoded with Uri.encode before it is appended, so "a
        // b" becomes "a%20b".
        String url = Utils.getCompleteApiUrl(Login.this, R.string.login)
                + "?customerMobile=" + Uri.encode(etMobile.getText().toString().trim()) +
                "&customerPassword=" + Uri.encode(etPassword.getText().toString().trim());
        // The parameters are already encoded, so this replacement only affects spaces in the base
        // URL from getCompleteApiUrl.
        url = url.replace(" ", "%20");
        RequestQueue queue = Volley.newRequestQueue(Login.this);
        final JsonObjectRequest jsObjRequest = Utils.formPost
                (url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("reponse", "" + response);
                        parse_Json(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.show(Login.this, "Some Error Found");
                        p.cancel();
                    }
                });

        // One attempt, 25-second timeout; a failure shows the generic toast and closes the loader.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    private void parse_Json(JSONObject response) {
        Log.d("response : ", response.toString());
        try {
            if (response.getBoolean("status")) {
                // The toast is shown before "data" is read. If "data", "userCode" or "u_mobile" is
                // missing, the catch prints the trace and the user sees this message but is not
                // moved to Container.
                Utils.show(Login.this, "Login Successfull.");
                JSONObject userData = response.getJSONObject("data");
                // The key " userCode" is stored exactly as written, leading space included; any
                // reader must use the identical string.
                pref.set(" userCode", userData.getString("userCode"));
                pref.set("u_mobile", userData.getString("u_mobile"));
                // Both values are committed before Container is opened.
                pref.commit();
                Utils.goAnotherActivity(Login.this, Container.class);
            } else {
                Utils.show(Login.this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        p.cancel();
    }
}
