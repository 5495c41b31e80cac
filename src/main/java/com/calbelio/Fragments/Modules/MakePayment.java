/*
 * Fetches one booking by its PNR and shows it in a list with a pay action. gettId runs the request
 * only when a network is present; the response is turned into a single map in ForList and handed
 * to a BookingAdapter. The static pnrno must be set before the fragment is created, because it is
 * appended to the request URL. A tap on the booking stores its amount and PNR statically and, if
 * its calculation is "clear", puts order data into Container and Checkout and starts the gateway
 * picked by paymentGateway.
 */
package com.calbelio.Fragments.Modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbelio.Adapters.bookAdaper.BookingAdapter;
import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MakePayment extends Fragment {

    View view;
    ListView llList;
    CustomLoader p;

    /**
     * Static and shared: onBookClick overwrites amount and pnrno with the tapped booking's values.
     */
    public static String amount;
    public static String pnrno;
    BookingAdapter adapter;
    Preferences pref;

    ArrayList<HashMap<String, String>> ForList = new ArrayList<HashMap<String, String>>();
    /**
     * 0 asks the user to choose an option, 1 starts the Paytm flow, 2 starts the other payment
     * flow; any other value does nothing.
     */
    public static int paymentGateway=2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.make_payment, container, false);
        ((Container) getActivity()).tvHeading.setText("Make Payment");

        gettId();
        return view;
    }
    void gettId() {
        pref = new Preferences(getActivity());

        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // The loader cannot be dismissed by the user; only p.cancel() in the response handlers
        // closes it.
        p.setCanceledOnTouchOutside(false);
        p.setCancelable(false);
        llList = (ListView) view.findViewById(R.id.ll);

        if (Utils.isNetworkConnectedMainThred(getActivity())) {

            HIT_CreatedBooking_API();
        } else {
            // Without a network no request is sent and the loader is never shown.
            Toast.makeText(getActivity(), "No Internet Available", Toast.LENGTH_SHORT).show();

        }


    }


    private void HIT_CreatedBooking_API() {
        p.show();
        String url = Utils.getCompleteApiUrl(getActivity(), R.string.payment_with_pnr) + pnrno;

        // Only spaces are escaped; all other characters in the PNR go into the URL unchanged.
        url = url.replace(" ", "%20");
        Log.v("HIT_CreatedBooking: ", url);
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The response may arrive after the fragment has left its activity;
                        // returning here skips parsing, and the loader is not cancelled.
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Log.v("errorhome", error.toString());
                        Utils.show(getActivity(), error.toString());

                        p.cancel();
                    }
                });

        // 25-second timeout with zero retries, so the POST is sent only once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);


    }


    private void parse_Json(JSONObject response) {
        Log.d("response : ", response.toString());
        // Set the values in list view
        ForList.clear();
        try {


            // A true status yields one booking map. If any of the ten keys is missing, getString
            // throws before ForList.add, so the list stays empty.
            if (response.getBoolean("status")) {


                JSONObject jsnobj = response.getJSONObject("data");
                final HashMap<String, String> map = new HashMap<String, String>();


                map.put("email", jsnobj.getString("email"));
                map.put("pnr", jsnobj.getString("pnr"));
                map.put("mobile", jsnobj.getString("mobile"));
                map.put("name", jsnobj.getString("name"));
                map.put("noOfPassenger", jsnobj.getString("noOfPassenger"));
                map.put("pickUpAddress", jsnobj.getString("pickUpAddress"));
                map.put("DropOffAddress", jsnobj.getString("DropOffAddress"));
                map.put("amount", jsnobj.getString("amount"));
                map.put("calculation", jsnobj.getString("calculation"));
                map.put("comment", jsnobj.getString("comment"));


                ForList.add(map);


            } else {
                if(!response.getBoolean("status")) {
                    // On a false status, only data whose calculation is "pending" in any case
                    // shows its comment and leaves the screen; other failures leave an empty list.
                    if (response.getJSONObject("data").has("calculation")) {
                        String calculation = response.getJSONObject("data").getString("calculation");
                        String comment = response.getJSONObject("data").getString("comment");

                        if (calculation.equalsIgnoreCase("pending")) {
                            Toast.makeText(getActivity(), "" + comment, Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }

                    }
                }else {
                    Utils.show(getActivity(), "NO Data Found");

                }


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs after every outcome, including a JSONException, so the loader closes once any
        // response has been parsed.
        setAdapter();

        p.cancel();


    }

    void setAdapter() {
        adapter = new BookingAdapter(getActivity(), ForList) {

            @Override
            public void onBookClick(View v, String id) {
                // The adapter's id is parsed as an index into ForList; with the single booking
                // here it must be "0".
                amount=ForList.get(Integer.parseInt(id)).get("amount");
                pnrno=ForList.get(Integer.parseInt(id)).get("pnr");
                // The PaymentCheck preference is set to "2" and committed on each tap, before the
                // calculation check.
                pref.set("PaymentCheck", "2");
                pref.commit();
                // Only a "clear" calculation, in any case, proceeds to payment; otherwise the
                // booking's comment is shown.
                if (ForList.get(Integer.parseInt(id)).get("calculation").equalsIgnoreCase("clear")) {
                    Container.ORDER_ID= ForList.get(Integer.parseInt(id)).get( "pnr");
                    Container.EMAIL= ForList.get(Integer.parseInt(id)).get("email");
                    Container.MOBILE_NO= ForList.get(Integer.parseInt(id)).get("mobile");
                    Checkout.AmountToPay = ForList.get(Integer.parseInt(id)).get("amount");
                    if (paymentGateway == 0) {
                        Toast.makeText(getActivity(), "First Choose Payment Option.", Toast.LENGTH_SHORT).show();
                    } else if (paymentGateway == 1) {
                        ((Container) getActivity()).startPaymentWithPaytm();
                    } else if (paymentGateway == 2) {
                        ((Container) getActivity()).startPayment();
                    }

                } else {

                    Toast.makeText(getActivity(), ForList.get(Integer.parseInt(id)).get("comment"), Toast.LENGTH_SHORT).show();
                }


            }
        };
        llList.setAdapter(adapter);
    }



}
