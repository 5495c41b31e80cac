/*
 * Changes the signed-in customer's password after checking the entered mobile number against the
 * one stored in Preferences under "u_mobile". Tapping submit first tests connectivity, then runs
 * check. Only when both pass is the loader shown and a POST sent, with a JSON body that JsonObejct
 * builds from the form. The reply's "status" decides what happens next, and the server's "message"
 * is shown either way. initialise must run before setClickListener, since the listener is attached
 * to a view that initialise binds.
 */
package com.calbelio.Fragments.Modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calbelio.Container;
import com.calbelio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment {


    View v;
    Preferences pref;
    TextView tvSubmit;
    EditText etMobile,etPassword,etRePasssword;
    CustomLoader p;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.change_password, container, false);
        initialise();
        setClickListener();
        ((Container)getActivity()).tvHeading.setText("CHANGE PASSWORD");
        return v;
    }

    private void setClickListener() {

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isNetworkConnectedMainThred(getActivity())) {

                    // The loader is made non-cancellable before the request, so it stays up until
                    // parse_Json or the error listener cancels it.
                    if (check()){
                        p.show();
                        p.setCancelable(false);
                        p.setCanceledOnTouchOutside(false);
                        HIT_ChangePassword_API();

                    }

                }
                else
                    Utils.show(getActivity(),"Internet not available");
            }
        });
    }


    /**
     * Checks run in order; the first failure shows its message and leaves the result false.
     */
    public Boolean check(){

        Boolean check =false;
        if(etMobile.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Email Or Mobile no");
        }

        else if(!etMobile.getText().toString().equals(pref.get("u_mobile"))){
            Utils.show(getActivity(), "Please Enter Your Valid Mobile No");
        }
        else if(etPassword.getText().toString().equals("")){
            Utils.show(getActivity(), "Please Enter Your Password");
        }
        else if (etPassword.getText().toString().length() < 6) {
            Utils.show(getActivity(), "Please Enter Your Password Atleast 6 Character Long");
        }
        else if(etRePasssword.getText().toString().equals("")){
            Utils.show(getActivity(), "Please ReEnter Your Password");
        }

        else if(!etRePasssword.getText().toString().trim().equals(etPassword.getText().toString().trim())){
            Utils.show(getActivity(), "Password did not match");
        }
        else check = true;

        return check;

    }


    private void initialise(){

        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Read in check to fetch the stored mobile number for comparison.
        pref=new Preferences(getActivity());

        tvSubmit=(TextView) v.findViewById(R.id.tv_changePasswo);

        etMobile=(EditText) v.findViewById(R.id.et_email_mobile);
        etPassword=(EditText) v.findViewById(R.id.et_mobile);
        etRePasssword=(EditText) v.findViewById(R.id.et_pwd);

    }

    private void HIT_ChangePassword_API() {
        // The endpoint comes from the changepassword string resource, resolved by Utils.
        String HIT_ChangePassword_API = Utils.getCompleteApiUrl(getActivity(),R.string.changepassword);
        Log.v("HIT_ChangeP_API: ", HIT_ChangePassword_API);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST
                , HIT_ChangePassword_API, JsonObejct(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Skips the reply if the fragment has been detached in the meantime, since
                // getActivity is needed to show messages.
                if (getActivity() == null) return;
                parse_Json(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Utils.show(getActivity(), "Some Error Found");
                p.cancel();
            }
        });
        // A 25-second timeout with no retries, so the password request is sent once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }
    /**
     * Builds {"cab": {"customerMobile", "customerPassword", "customerConfirmPassword"}} from
     * trimmed field values; a JSONException during put is printed and the partly filled object is
     * still returned.
     */
    public JSONObject JsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("customerMobile",etMobile.getText().toString().trim());
            json_data.put("customerPassword", etPassword.getText().toString().trim());
            json_data.put("customerConfirmPassword",etPassword.getText().toString().trim());
            json.put("cab",json_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void parse_Json(JSONObject jsObjRequest) {

        Log.d("response : ", jsObjRequest.toString());
        try {
            // A missing "status" or "message" throws JSONException, which is printed; p.cancel
            // below still runs because it follows the try.
            if (jsObjRequest.getBoolean("status")) {
                Utils.show(getActivity(), jsObjRequest.getString("message"));
                ((Container) getActivity()).displayView(5);
            } else {
                Utils.show(getActivity(), jsObjRequest.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        p.cancel();
    }
}
