/*
 * Loads coupon offers from the offers endpoint and lists them; tapping an offer copies its code to
 * the clipboard. onCreateView shows a blocking loader and posts the request when a network is
 * present. parse_Json turns each element of "data" into a map, binds the adapter and closes the
 * loader. onClick asks Container to show view 4.
 */
package com.calbelio.Fragments.Modules;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.calbelio.Adapters.OffersZoneAdapter;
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

public class Offerszone extends Fragment implements View.OnClickListener {


    private ListView offerslistview;
    private OffersZoneAdapter offersZoneAdapter;
    CustomLoader p;
    private ArrayList<HashMap<String, String>> offersList = new ArrayList<HashMap<String, String>>();
    private Preferences pref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offerszone, container, false);
        p = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        offerslistview = (ListView) view.findViewById(R.id.listview);
        // The request is made only when connected; otherwise a message is shown and the list stays
        // empty.
        if (Utils.isNetworkConnectedMainThred(getActivity())) {
            p.show();
            // The loader is made non-cancelable only after it is shown; only the response handlers
            // close it.
            p.setCancelable(false);
            p.setCanceledOnTouchOutside(false);
            HIT_getOffer_API();
        } else {

            p.cancel();
            Utils.show(getActivity(), "Internet not available");

        }

        ((Container) getActivity()).tvHeading.setText("OFFER ZONE");

        return view;
    }


    /**
     * Any click on a view using this listener switches the Container to view 4.
     */
    @Override
    public void onClick(View view) {

        ((Container) getActivity()).displayView(4);

    }


    void setOffersAdapter() {
        offersZoneAdapter = new OffersZoneAdapter(getActivity(), offersList) {

            // The id passed by the adapter is used directly as the clipboard text.
            @Override
            public void onViewClick(View v, String id) {


                Toast.makeText(getActivity(), "Coupon code Copied.", Toast.LENGTH_SHORT).show();

                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // "label" is only the clip's description; the copied text is id.
                ClipData clip = ClipData.newPlainText("label", id);
                clipboard.setPrimaryClip(clip);


            }
        };
        offerslistview.setAdapter(offersZoneAdapter);
    }

    private void parse_Json(JSONObject response) {

        Log.d("response : ", response.toString());
        // Set the values in list view
        offersList.clear();
        try {


            // Each offer needs all eight keys. If the third offer lacks "percentage", the loop
            // stops there, but the first two offers stay in offersList and are still shown.
            if (response.getBoolean("status")) {


                JSONArray jsnArray = response.getJSONArray("data");
                for (int i = 0; i < jsnArray.length(); i++) {
                    JSONObject jsnobj = jsnArray.getJSONObject(i);
                    final HashMap<String, String> map = new HashMap<String, String>();


                    map.put("couponCode", jsnobj.getString("couponCode"));
                    map.put("couponType", jsnobj.getString("couponType"));
                    map.put("couponValidity", jsnobj.getString("couponValidity"));
                    map.put("tripType", jsnobj.getString("tripType"));
                    map.put("minAmount", jsnobj.getString("minAmount"));
                    map.put("maxDiscount", jsnobj.getString("maxDiscount"));
                    map.put("percentage", jsnobj.getString("percentage"));
                    map.put("moneyType", jsnobj.getString("moneyType"));


                    offersList.add(map);
                    Log.v("Table", "Source");


                }
            } else {

                Utils.show(getActivity(), "NO Offer Found");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after any outcome, so the adapter is rebuilt and the loader closes even after a
        // JSONException.
        setOffersAdapter();
        p.cancel();

    }


    private void HIT_getOffer_API() {

        String url = Utils.getCompleteApiUrl(getActivity(), R.string.offers);
        Log.v("HIT_getOffer_API", url);

        // POST without a body at high priority; both callbacks return early once the fragment has
        // left its activity.
        AndroidNetworking.post(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        p.cancel();
                        Utils.show(getActivity(), "Some error found");
                        // A non-zero code means the server replied, so its body is logged as well;
                        // with code 0 only the detail is logged.
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }


}
