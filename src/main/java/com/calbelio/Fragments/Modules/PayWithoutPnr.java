/*
 * Collects a payer's name, contact details, address, purpose and amount, sends them to a
 * payment-insert web service, then starts one of two payment flows on the host activity. The
 * submit handler first checks connectivity, then check() validates the form. Only if both pass
 * does it show the loader and call HIT_CreatedBooking_API, which builds the query URL and sends it
 * through Volley. parse_Json handles the reply: on a true status it stores the returned order
 * details in preferences and static fields. It then picks the gateway from paymentGateway, which
 * the two radio buttons set to 1 or 2.
 */
package com.calbelio.Fragments.Modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWithoutPnr extends Fragment {

    EditText tvName, tvMobile, tvEmail, tvCityName, tvStreet, tvState, tvPincode, tvPayFor, tvAmount;
    TextView tvSubmit;
    CustomLoader loader;
    /**
     * Static, so the last submitted amount outlives this fragment instance; it is overwritten on
     * each valid submit, before the request is sent.
     */
    public static String amount = "";
    Preferences pref;
    String type = "1";
    RadioButton radio_btn_paytm, radio_btn_other;
    /**
     * In parse_Json, 1 starts the Paytm flow and 2 starts the other gateway; the value stays 2
     * until a radio button is clicked.
     */
    int paymentGateway = 2;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.form, container, false);
        gettId();
        setListener();
        return rootView;
    }

    void gettId() {

        tvName = (EditText) rootView.findViewById(R.id.n);
        tvMobile = (EditText) rootView.findViewById(R.id.m);
        tvEmail = (EditText) rootView.findViewById(R.id.e);
        tvCityName = (EditText) rootView.findViewById(R.id.c);
        tvStreet = (EditText) rootView.findViewById(R.id.sa);
        tvState = (EditText) rootView.findViewById(R.id.st);
        tvPincode = (EditText) rootView.findViewById(R.id.pn);
        tvPayFor = (EditText) rootView.findViewById(R.id.pf);
        tvAmount = (EditText) rootView.findViewById(R.id.a);
        tvSubmit = (TextView) rootView.findViewById(R.id.search);

        radio_btn_paytm = (RadioButton) rootView.findViewById(R.id.radio_btn_paytm);
        radio_btn_other = (RadioButton) rootView.findViewById(R.id.radio_btn_other);
        paymentGateway = 2;

        pref = new Preferences(getActivity());

        loader = new CustomLoader(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        loader.setCanceledOnTouchOutside(false);
        loader.setCancelable(false);
    }

    void setListener() {

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnectedMainThred(getActivity())) {
                    if (check()) {
                        loader.show();
                        loader.setCancelable(false);
                        loader.setCanceledOnTouchOutside(false);
                        // This copy is taken untrimmed, while the URL and Checkout.AmountToPay use
                        // the trimmed text.
                        amount = tvAmount.getText().toString();
                        HIT_CreatedBooking_API();
                    }
                } else {
                    Utils.show(getActivity(), "Internet not available");
                }
            }
        });

        radio_btn_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentGateway = 1;

            }
        });

        radio_btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentGateway = 2;

            }
        });
    }

    // Encodes a user-entered value for use as a query parameter
    private static String encode(String value) {
        // UTF-8 support is required of every Java platform, so this catch is not expected to run;
        // if it did, the raw value would be sent unencoded.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void HIT_CreatedBooking_API() {
        loader.show();
        // Each field is trimmed and percent-encoded, so a name such as "A&B Co" becomes "A%26B+Co"
        // and cannot split the query into extra parameters.
        String url = "http://api.carhire.example/webservices/customer/customer-direct-payment-insert.php?"
                + "fullname=" + encode(tvName.getText().toString().trim()) +
                "&mobile=" + encode(tvMobile.getText().toString().trim()) +
                "&email=" + encode(tvEmail.getText().toString().trim()) +
                "&cityname=" + encode(tvCityName.getText().toString().trim()) +
                "&statename=" + encode(tvState.getText().toString().trim()) +
                "&streetaddress=" + encode(tvStreet.getText().toString().trim()) +
                "&pincode=" + encode(tvPincode.getText().toString().trim()) +
                "&payfor=" + encode(tvPayFor.getText().toString().trim()) +
                "&amount=" + encode(tvAmount.getText().toString().trim());
        url = url.replace(" ", "%20");
        // Only the endpoint up to '?' is logged, so the user's name, phone, email and amount are
        // not written to the log.
        Log.v("HIT_CreatedBooking: ", url.substring(0, url.indexOf('?')));
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = Utils.formPost(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Volley can deliver after the fragment is detached; getActivity() is then null,
                // and returning early keeps the Container cast and toast calls from failing.
                if (getActivity() == null) return;
                parse_Json(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Log.v("errorhome", error.toString());
                Utils.show(getActivity(), error.toString());
                loader.cancel();
            }
        });
        // A 25000 ms timeout, zero retries and a backoff multiplier of 1 mean a slow server
        // produces one error callback rather than a repeated insert.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    private void parse_Json(JSONObject response) {
        Log.d("response : ", response.toString());
        try {
            Boolean s = response.getBoolean("status");
            // Only a true status goes on; a missing "status" key or a non-boolean value throws
            // JSONException and falls into the catch below.
            if (s == true) {
                JSONObject d = response.getJSONObject("data");


                Map<String, String> insertValues = new HashMap<>();

                pref.set(" orderno", d.getString("orderno"));
                pref.set("PaymentCheck", "3");
                pref.commit();

                Checkout.AmountToPay = tvAmount.getText().toString().trim();
                // The order number, email and mobile come from the server reply, not the form, and
                // are placed in Container's static fields before either start method is called.
                Container.ORDER_ID = d.getString("orderno");
                Container.EMAIL = d.getString("email");
                Container.MOBILE_NO = d.getString("mobile");

                // A value other than 1 or 2 starts neither flow; the loader is still cancelled
                // after the branch.
                if (paymentGateway == 1) {

                    ((Container) getActivity()).startPaymentWithPaytm();

                } else if (paymentGateway == 2) {

                    ((Container) getActivity()).startPayment();
                }

            } else {
                Utils.show(getActivity(), "NO Data Found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.show(getActivity(), "Some Error Found");
        }
        // This is reached after a success, a false status and a parse failure alike, so the loader
        // is dismissed once parse_Json has handled the reply.
        loader.cancel();
    }

    /**
     * Tests the fields in order and stops at the first failure, showing one message and returning
     * false; email, pincode and pay-for are not checked. The mobile number must be non-empty and
     * longer than 9 characters, so "98765" (5) is rejected and "9876543210" (10) passes. It
     * returns true only when every test passes, including one of the two radio buttons being
     * checked.
     */
    public Boolean check() {
        Boolean check = false;
        if (tvName.getText().toString().equals("")) {
            Utils.show(getActivity(), "Please Enter Your Name");
        } else if (tvMobile.getText().toString().equals("")) {
            Utils.show(getActivity(), "Please Enter Your Mobile No");
        } else if (!(tvMobile.getText().toString().length() > 9)) {
            Utils.show(getActivity(), "Please Enter Your Valid Mobile No");
        } else if (tvCityName.getText().toString().equals("")) {
            Utils.show(getActivity(), "Please Enter City name");
        } else if (tvStreet.getText().toString().equals("")) {
            Utils.show(getActivity(), "Please Enter Street Address!");
        } else if (tvState.getText().toString().equals("")) {
            Utils.show(getActivity(), "Please Enter State Name!");
        } else if (tvAmount.getText().toString().equals("")) {
            Utils.show(getActivity(), "Please Enter Amount!");
        } else if (radio_btn_paytm.isChecked() == false && radio_btn_other.isChecked() == false) {
            Utils.show(getActivity(), "Please Choose Payment Option");
        } else {
            check = true;
        }
        return check;
    }
}
