/*
 * Fetches the cabs available for the trip held in Container's static search fields and lists them
 * with their fares. onCreateView calls init, which shows a SpotsDialog the user cannot dismiss and
 * starts HIT_Search_API. That call's success callback runs parse_Json, which refills ResultList
 * and binds it through setResultsAdapter. A row's summary button opens fareSummaryPopup for that
 * row. Its book button stores the row index in Preferences and asks Container for screen 8.
 * ResultList is static, so it outlives this fragment and is shared by every instance.
 */
package com.calbelio.Fragments.Modules.MyRides;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbelio.Adapters.CarTypeAdapter.OutstationAdapter;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.FareSummaryModel;
import com.calbelio.R;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearcchResult extends Fragment implements View.OnClickListener {


    /**
     * Kept as a field because init finds its widgets through this inflated view.
     */
    private View view;
    private OutstationAdapter outstationAdapter;

    private LinearLayout llOneway;

    private LinearLayout llRound;

    private LinearLayout llMulti;

    private ImageView ivOneway;

    private ImageView ivRound;
    /**
     * One map per search result, keyed by the JSON names copied in parse_Json. The position
     * strings from the adapter are indexes into this list.
     */
    public static ArrayList<HashMap<String, String>> ResultList = new ArrayList<>();

    private ImageView ivMulti;
    private ListView resultListView;
    TextView tvDetail;
    /**
     * Holds a SpotsDialog. It is shown in init and cancelled by either network callback.
     */
    AlertDialog progressDialog;

    Preferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.outstation, container, false);
        init();
        // Hides the activity's tab strip through Container's static field and sets the header. The
        // host must be a Container, or the cast throws.
        Container.llTab.setVisibility(View.GONE);
        ((Container) getActivity()).tvHeading.setText("SEARCHED CABS");
        return view;
    }


    void init()

    {
        pref = new Preferences(getActivity());

        // Must be created before HIT_Search_API runs, because both of its callbacks cancel this
        // dialog.
        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);

        resultListView = (ListView) view.findViewById(R.id.listview);
        // Must be found before HIT_Search_API, which writes the trip summary into this view.
        tvDetail = (TextView) view.findViewById(R.id.tvdetail);


        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        HIT_Search_API();
        // Sets the stored "couponCheck" value to an empty string every time the screen is built,
        // and commits it on the next line.
        pref.set("couponCheck", "");
        pref.commit();
    }

    /**
     * The three layout ids all go to changeId, which decides which check image is turned on.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_pick_up:
                changeId(view.getId());
                break;
            case R.id.ll_drop_off:
                changeId(view.getId());
                break;
            case R.id.ll_round_trip:
                changeId(view.getId());
                break;
        }
    }

    /**
     * The position arrives as a String from the adapter and is parsed into an index into
     * ResultList. A non-numeric value throws NumberFormatException, and an index outside the list
     * throws IndexOutOfBoundsException.
     */
    void fareSummaryPopup(String position) {
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        // Android requires this call before setContentView; in the other order
        // requestWindowFeature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fare_summary_popup);
        RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.rrcancel);

        FareSummaryModel fareSummaryModel = new FareSummaryModel(dialog, ResultList.get(Integer.parseInt(position)));
        // Container.tripType must be non-null, because equals is called on it. For a value other
        // than the four listed, no popUp method runs but the dialog is still shown.
        if (Container.tripType.equals("outstation")) {
            fareSummaryModel.popUpOutstation();
        } else if (Container.tripType.equals("local")) {
            fareSummaryModel.popUpLocal();
        } else if (Container.tripType.equals("oneway")) {
            fareSummaryModel.popUpOneway();
        } else if (Container.tripType.equals("transfer")) {
            fareSummaryModel.popUpTransfer();
        }
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Builds a fresh adapter over the shared ResultList and supplies the two row callbacks, each
     * of which receives the row index as a String.
     */
    void setResultsAdapter() {
        outstationAdapter = new OutstationAdapter(getActivity(), ResultList) {
            @Override
            public void onSummaryClick(View v, String position) {
                fareSummaryPopup(position);
            }

            @Override
            public void onBookClick(View v, String position) {

                // Commits the row index and an empty "FinalPayment" before asking for screen 8.
                // Both values are therefore stored by the time that screen is created.
                pref.set(" position", position);
                pref.commit();
                pref.set("FinalPayment", "");
                pref.commit();

                ((Container) getActivity()).displayView(8);
            }
        };
        resultListView.setAdapter(outstationAdapter);
    }


    /**
     * Appends seven rows that carry only a "price" key, without clearing the list first.
     */
    void setValues() {
        HashMap<String, String> map = new HashMap<>();
        map.put("price", "200");
        ResultList.add(map);

        map = new HashMap<>();
        map.put("price", "2000");
        ResultList.add(map);

        map = new HashMap<>();
        map.put("price", "300");
        ResultList.add(map);

        map = new HashMap<>();
        map.put("price", "400");
        ResultList.add(map);

        map = new HashMap<>();
        map.put("price", "500");
        ResultList.add(map);

        map = new HashMap<>();
        map.put("price", "600");
        ResultList.add(map);

        map = new HashMap<>();
        map.put("price", "200");
        ResultList.add(map);
    }


    /**
     * Turns on exactly one check image: ll_pick_up turns on ivOneway, ll_drop_off turns on
     * ivRound, and ll_round_trip turns on ivMulti.
     */
    void changeId(int id) {

        if (id == R.id.ll_pick_up) {
            ivOneway.setImageResource(R.drawable.check_btn_on);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_off);
        } else if (id == R.id.ll_round_trip) {
            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_off);
            ivMulti.setImageResource(R.drawable.check_btn_on);
        } else if (id == R.id.ll_drop_off) {
            ivOneway.setImageResource(R.drawable.check_btn_off);
            ivRound.setImageResource(R.drawable.check_btn_on);
            ivMulti.setImageResource(R.drawable.check_btn_off);
        }
    }


    private void HIT_Search_API() {
        // Builds the summary line; with source "A", destination "B", tripType "local", date "D"
        // and day "1", it reads "A to B(local) D for 1 days".
        tvDetail.setText(Container.source + " to " + Container.destination + "(" + Container.tripType + ") " + Container.date + " for " + Container.day + " days");
        // Every value passes through Uri.encode, which turns spaces into %20 but leaves
        // parentheses as they are. The replacements below therefore escape ( and ) as well.
        String url = "http://www.cabs.example/webservices/customer/customer-vehicle-search-2.php?tripType=" + Uri.encode(Container.tripType) + "&package=" + Uri.encode(Container.packge) + "&pickupdropType=" + Uri.encode(Container.pickupdropType) +
                "&source=" + Uri.encode(Container.source) + "&area1=" + Uri.encode(Container.area1) + "&destination=" +
                Uri.encode(Container.destination) + "&area2=" + Uri.encode(Container.area2) + "&date=" + Uri.encode(Container.date) + "&time=" + Uri.encode(Container.time) + "&day=" + Uri.encode(Container.day) + "&via[]=" + Uri.encode(Container.via);
        url = url.replace(" ", "%20");
        url = url.replace("(", "%28");
        url = url.replace(")", "%29");
        Log.v("HIT_Search_API: ", url);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // A POST whose JSON body is null, as JsonObejct returns; the search parameters travel only
        // in the URL built above.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, JsonObejct(), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // Every Volley error, not only a timeout, is reported to the user as a
                        // slow connection.
                        Utils.show(getActivity(), "Internet is slow");
                        progressDialog.cancel();
                    }
                });
        // A 25-second timeout with zero retries, so the search POST is never sent twice by Volley.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    // The search sends no request body; all parameters travel in the URL.
    public JSONObject JsonObejct() {
        return null;
    }


    /**
     * Clears the shared list first. If element 2 lacks "fareTableId", rows 0 and 1 stay in the
     * list, the catch shows "NO Data Found", and those two rows are still bound.
     */
    private void parse_Json(JSONObject response) {
        ResultList.clear();
        HashMap<String, String> map;
        Log.d("response : ", response.toString());
        JSONObject data;
        JSONArray dataArray;
        try {
            // A missing or non-boolean "status" throws into the catch below. That catch shows the
            // same message as a false status.
            if (response.getBoolean("status")) {
                dataArray = response.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    data = dataArray.getJSONObject(i);
                    map = new HashMap<String, String>();
                    map.put("advance", data.getString("advance"));
                    map.put("onlineCharge", data.getString("onlineCharge"));
                    map.put("vehicleModel", data.getString("vehicleModel"));
                    map.put("vehicleCategory", data.getString("vehicleCategory"));
                    map.put("farePerKm", data.getString("farePerKm"));
                    map.put("minKm", data.getString("minKm"));
                    map.put("fixedFare", data.getString("fixedFare"));
                    map.put("vehicleImage", data.getString("vehicleImage"));
                    map.put("segment", data.getString("segment"));
                    map.put("bag", data.getString("bag"));
                    map.put("driverCharge", data.getString("driverCharge"));
                    map.put("stateEntryTax", data.getString("stateEntryTax"));
                    map.put("waitingTime", data.getString("waitingTime"));
                    map.put("waitingTimeCharge", data.getString("waitingTimeCharge"));
                    map.put("nightCharge", data.getString("nightCharge"));
                    map.put("minHours", data.getString("minHours"));
                    map.put("perHourCharge", data.getString("perHourCharge"));
                    map.put("serviceTax", data.getString("serviceTax"));
                    map.put("perMinuteCharge", data.getString("perMinuteCharge"));
                    map.put("tolltax", data.getString("tolltax"));
                    map.put("startTime", data.getString("startTime"));
                    map.put("endTime", data.getString("endTime"));
                    map.put("estimatedKm", data.getString("estimatedKm"));
                    map.put("estimatedTime", data.getString("estimatedTime"));
                    map.put("estimatedFare", data.getString("estimatedFare"));
                    map.put("farePerKm", data.getString("farePerKm"));
                    map.put("minKm", data.getString("minKm"));
                    map.put("fixedFare", data.getString("fixedFare"));
                    map.put("fareTableId", data.getString("fareTableId"));
                    ResultList.add(map);
                    Log.v("Table", "ResultList");
                }

            } else {
                Utils.show(getActivity(), "NO Data Found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.show(getActivity(), "NO Data Found");
        }
        // Runs after every outcome, so the dialog always closes and the list is rebound, possibly
        // empty.
        progressDialog.cancel();
        setResultsAdapter();
    }
}
