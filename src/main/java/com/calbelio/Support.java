/*
 * Shows company contact details fetched from the server. onCreateView inflates the layout and
 * caches the views. When a network is available, it shows a non-cancelable loader and sends one
 * GET request. On success, parse_Json copies fields of the response's data object into the text
 * views. The loader is dismissed on every response outcome, including errors.
 */
package com.calbelio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Support extends Fragment {

    /**
     * Several views show the same server field: company feeds two views, and OfficeAddress, email
     * and officeMobileNo also feed the combined address text.
     */
    TextView tvOfficeMobile, tvPersonalMobile, tvAddressOffice, tvAdddressPersonal, tvEmail, tvCompany, tvCompanys, tvAdderss;
    CustomLoader loader;
    LinearLayout ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.support, container, false);
        init(v);
        // Without a network no request is sent and no loader is shown, so the views keep their
        // layout text.
        if (Utils.isNetworkConnectedMainThred(getActivity())) {
            loader.show();
            // The loader cannot be dismissed by the user; only a response or an error closes it.
            loader.setCancelable(false);
            loader.setCanceledOnTouchOutside(false);
            HitGetAddress();
        }
        return v;
    }

    /**
     * The ll container is hidden from the start.
     */
    void init(View v) {
        ll = (LinearLayout) v.findViewById(R.id.ll);
        ll.setVisibility(View.GONE);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        tvOfficeMobile = (TextView) v.findViewById(R.id.o);
        tvPersonalMobile = (TextView) v.findViewById(R.id.p);
        tvAddressOffice = (TextView) v.findViewById(R.id.af);
        tvAdddressPersonal = (TextView) v.findViewById(R.id.ap);
        tvEmail = (TextView) v.findViewById(R.id.e);
        tvCompanys = (TextView) v.findViewById(R.id.company);
        tvAdderss = (TextView) v.findViewById(R.id.address);
        tvCompany = (TextView) v.findViewById(R.id.c);

    }

    private void HitGetAddress() {
        // Spaces in the built URL are encoded as %20 so the GET URL stays valid.
        String url = Utils.getCompleteApiUrl(getActivity(), R.string.contact_detail).replace(" ", "%20");
        Log.v("HitGetAddress: ", url);
        // A new request queue is made on every call and stopped once its request has finished.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after the fragment is detached is ignored, since
                        // views and the context are no longer usable.
                        if (getActivity() == null) return;
                        parse_Json(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // On a network or server error the user sees a generic message and the
                        // loader is closed.
                        Utils.show(getActivity(), "Some Error Found");
                        loader.cancel();
                    }
                });
        // The request waits up to 25000 ms and is never retried.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    private void parse_Json(JSONObject response) {
        Log.d("response : ", response.toString());
        try {
            // A false status shows the server's message instead of filling the views.
            if (response.getBoolean("status")) {
                JSONObject userData = response.getJSONObject("data");
                // getString throws on the first missing key. Views set before that keep their new
                // text, and the rest stay unchanged.
                tvOfficeMobile.setText(userData.getString("officeMobileNo"));
                tvPersonalMobile.setText(userData.getString("personalmobileNo"));
                tvCompany.setText(userData.getString("company"));
                tvEmail.setText(userData.getString("email"));
                tvAdddressPersonal.setText(userData.getString("permanentAdd"));
                tvAddressOffice.setText(userData.getString("OfficeAddress"));
                tvCompanys.setText(userData.getString("company"));
                tvAdderss.setText(userData.getString("OfficeAddress") + "\n" + userData.getString("email") + " , " + userData.getString("officeMobileNo"));

            } else {
                Utils.show(getActivity(), response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loader is closed outside the try, so it is dismissed whether parsing succeeds,
        // reports a false status or throws.
        loader.cancel();
    }

}
