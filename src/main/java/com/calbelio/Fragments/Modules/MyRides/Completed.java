/*
 * Shows the signed-in customer's finished bookings as a list. onCreateView checks connectivity,
 * shows a loader the user cannot dismiss and sends one request built by Utils.formPost. The
 * success callback hands the JSON to parse_Json, which refills CompletedList and then rebinds the
 * ListView through setOffersAdapter. The loader is closed on both the success and the error path,
 * so any new exit from this flow must also cancel it.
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

public class Completed extends Fragment implements View.OnClickListener {

    private ListView completelistview;

    Preferences pref;
    private CompletedAdapter completedAdapter;
    /**
     * One map per booking, keyed by the names written in parse_Json. It is cleared at the start of
     * every parse, so a second response replaces the rows instead of adding to them.
     */
    private ArrayList<HashMap<String, String>> CompletedList = new ArrayList<HashMap<String, String>>();
    CustomLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.completed, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        completelistview = (ListView) view.findViewById(R.id.listview);
        // When offline, no request is sent and the loader is never shown, so the screen keeps an
        // empty list and only a toast explains why.
        if (Utils.isNetworkConnectedMainThred(getContext())) {
            loader.show();
            // The loader cannot be closed by touch or back, so only the response or error
            // callbacks below can close it.
            loader.setCanceledOnTouchOutside(false);
            loader.setCancelable(false);
            HIT_GetCompleted_API();
        } else {
            Toast.makeText(getActivity(), "Internet not awailable", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Switches the host to its screen 4. The host activity must be a Container, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((Container) getActivity()).displayView(4);
    }

    /**
     * Builds a new adapter on every call rather than updating the old one. The empty anonymous
     * subclass adds no overrides.
     */
    void setOffersAdapter() {
        completedAdapter = new CompletedAdapter(getActivity(), CompletedList) {

        };
        completelistview.setAdapter(completedAdapter);

    }


    private void HIT_GetCompleted_API() {
        // The stored "u_mobile" value is the only query parameter. Only spaces are escaped on the
        // next line; no other URL encoding is applied.
        String url = "http://www.cabs.example/webservices/customer/customer-booking-completed.php?customerMobile=" + pref.get("u_mobile");

        url = url.replace(" ", "%20");
        // Only the part before '?' is logged, so the mobile number stays out of the log. indexOf
        // always finds '?' because the literal contains it.
        Log.v("HIT_GetCompleted_API: ", url.substring(0, url.indexOf('?')));
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = Utils.formPost
                (url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The fragment may have been detached by the time the response arrives.
                        // This guard stops parse_Json from running with a null activity.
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
        // A 25-second timeout with zero retries, so a slow server yields a single error callback
        // rather than a repeated POST.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjRequest.setShouldCache(false);
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    private void parse_Json(JSONObject response) {
        CompletedList.clear();
        HashMap<String, String> map;
        Log.d("response : ", response.toString());
        JSONObject data;
        JSONArray dataArray;
        try {
            // A missing or non-boolean "status" throws into the catch, which only prints the
            // trace. The user then sees an empty list with no message.
            if (response.getBoolean("status")) {
                dataArray = response.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    data = dataArray.getJSONObject(i);
                    map = new HashMap<String, String>();
                    // The server key "PNR" is stored as lowercase "pnr". Every other key keeps the
                    // server's spelling.
                    map.put("pnr", data.getString("PNR"));
                    map.put("travellerName", data.getString("travellerName"));
                    map.put("pickUpAddress", data.getString("pickUpAddress"));
                    map.put("DropOffAddress", data.getString("DropOffAddress"));
                    map.put("distance", data.getString("distance"));
                    map.put("pickUpDate", data.getString("pickUpDate"));
                    map.put("pickUpTime", data.getString("pickUpTime"));
                    map.put("noOfPassenger", data.getString("noOfPassenger"));
                    map.put("t_amount", data.getString("t_amount"));
                    map.put("drivername", data.getString("drivername"));
                    map.put("DriverMobile", data.getString("DriverMobile"));
                    map.put("VehicleNo", data.getString("VehicleNo"));
                    CompletedList.add(map);
                }
            } else {
                // When "status" is false, the server's own "message" is shown. If that key is
                // absent, getString throws and the catch swallows it.
                Utils.show(getActivity(), response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after either branch and after a caught exception. If element 2 of three lacks
        // "VehicleNo", rows 0 and 1 are kept and still bound below.
        loader.cancel();
        setOffersAdapter();
    }


}
