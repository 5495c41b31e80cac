/*
 * Shows the customer's upcoming bookings as a list. onCreateView checks connectivity, shows a
 * loader the user cannot dismiss and sends one request built by Utils.formPost. The success
 * callback runs parse_Json, which refills UpcomingList and binds it through setOffersAdapter with
 * the same adapter class the completed list uses. Rows with no driver name get a fixed placeholder
 * in the three driver fields. The loader is closed on both the success and the error path.
 */
package com.calbelio.Fragments.Modules.MyRides;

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
import com.calbelio.Adapters.MyRides.CompletedAdapter;
import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Upcoming extends Fragment implements View.OnClickListener {

    private ListView upcominglistview;

    Preferences pref;
    private CompletedAdapter upcomingAdapter;
    /**
     * One map per booking, cleared at the start of each parse, so a second response replaces the
     * rows instead of adding to them.
     */
    private ArrayList<HashMap<String, String>> UpcomingList = new ArrayList<HashMap<String, String>>();
    CustomLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.upcoming, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        upcominglistview = (ListView) view.findViewById(R.id.listview);
        // When offline, no request is sent and the loader is never shown; only a toast appears
        // over an empty list.
        if (Utils.isNetworkConnectedMainThred(getContext())) {
            loader.show();
            // The loader cannot be closed by the user; only the network callbacks below close it.
            loader.setCanceledOnTouchOutside(false);
            loader.setCancelable(false);
            HIT_GetUpcoming_API();
        } else {
            Toast.makeText(getActivity(), "Internet not awailable", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Switches the host to its screen 4. The host activity must be a Container, or the cast
     * throws.
     */
    @Override
    public void onClick(View view) {

        ((Container) getActivity()).displayView(4);
    }

    /**
     * Uses CompletedAdapter, so each row must carry the same keys that the completed list writes.
     * A new adapter is built on every call.
     */
    void setOffersAdapter() {
        upcomingAdapter = new CompletedAdapter(getActivity(), UpcomingList) {

        };
        upcominglistview.setAdapter(upcomingAdapter);

    }


    private void HIT_GetUpcoming_API() {
        // The stored "u_mobile" value is the only query parameter. Only spaces are escaped on the
        // next line.
        String url = "http://www.cabs.example/webservices/customer/customer-booking-upcoming.php?customerMobile=" + pref.get("u_mobile");

        url = url.replace(" ", "%20");
        // Logs only the part before '?', which keeps the mobile number out of the log.
        Log.v("HIT_GetUpcoming_API: ", url.substring(0, url.indexOf('?')));
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = Utils.formPost
                (url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Skips parsing when the fragment is no longer attached, so parse_Json
                        // never runs without an activity.
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Utils.show(getActivity(), "Some Error Found");
                        loader.cancel();
                    }
                });
        // A 25-second timeout with zero retries; caching is also turned off, so each visit fetches
        // fresh data.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    private void parse_Json(JSONObject response) {
        HashMap<String, String> map;
        Log.d("response : ", response.toString());
        UpcomingList.clear();
        JSONObject data;
        JSONArray dataArray;
        try {
            // A missing or non-boolean "status" throws into the catch, which shows a generic
            // error.
            if (response.getBoolean("status")) {
                dataArray = response.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    data = dataArray.getJSONObject(i);
                    map = new HashMap<String, String>();
                    map.put("pnr", data.getString("PNR"));
                    map.put("travellerName", data.getString("travellerName"));
                    map.put("pickUpAddress", data.getString("pickUpAddress"));
                    map.put("DropOffAddress", data.getString("DropOffAddress"));
                    map.put("distance", data.getString("distance"));
                    map.put("pickUpDate", data.getString("pickUpDate"));
                    map.put("pickUpTime", data.getString("pickUpTime"));
                    map.put("noOfPassenger", data.getString("noOfPassenger"));
                    map.put("t_amount", data.getString("t_amount"));

                    // All three checks test "drivername". If it is blank after trimming, for
                    // example "  ", then drivername, DriverMobile and VehicleNo all become
                    // "(Driver not assigned yet)", even when the server sent a mobile or vehicle
                    // number. A missing "drivername" key throws instead.
                    if(!data.getString("drivername").trim().isEmpty()){
                        map.put("drivername", data.getString("drivername"));
                    }else {
                        map.put("drivername", "(Driver not assigned yet)");
                    }

                    if(!data.getString("drivername").trim().isEmpty()){
                        map.put("DriverMobile", data.getString("DriverMobile"));
                    }else {
                        map.put("DriverMobile", "(Driver not assigned yet)");
                    }

                    if(!data.getString("drivername").trim().isEmpty()){
                        map.put("VehicleNo", data.getString("VehicleNo"));
                    }else {
                        map.put("VehicleNo", "(Driver not assigned yet)");
                    }

                    UpcomingList.add(map);

                }

            } else {
                // A false status shows the server's "message". A missing "message" key falls into
                // the catch.
                Utils.show(getActivity(), response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.show(getActivity(), "Some Error Found");
        }
        // Runs after every outcome. If parsing fails at element 2, the rows parsed before it are
        // still bound.
        loader.cancel();
        setOffersAdapter();

    }


}
