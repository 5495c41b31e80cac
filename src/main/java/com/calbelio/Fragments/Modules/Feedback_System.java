/*
 * Collects a trip rating from three rows of five stars (driver, car, service), a PNR number, a
 * remark and a drawn signature, and posts them to a web service. Star taps and the signature pad
 * write into shared fields (d_star, c_star, s_star, base64). createJsonObejct reads those fields
 * when the submit button calls Hit_Feedback_Api. The JSON reply goes to parseJson, which shows the
 * server's message and, on success, clears the stored PNR preference and switches the host screen;
 * every reply then resets the stars and the remark. Hit_get_feedback_api sends the same values as
 * form fields, reading the PNR from the static PNR_No.
 */
package com.calbelio.Fragments.Modules;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.maps.model.LatLng;
import com.calbelio.Common.CustomLoader;
import com.calbelio.Common.Preferences;
import com.calbelio.Common.Utils;
import com.calbelio.Container;
import com.calbelio.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view fields are assigned in onCreateView, and every other method reads them, so none of
 * these methods may run before onCreateView has returned.
 */
public class Feedback_System extends Fragment {


    private OnFragmentInteractionListener mListener;
    View rootview;
    ListView mylistview;
    /**
     * Each rating stays 0 until a star in its row is tapped, and is 1 to 5 afterwards. It is sent
     * as text, so an untouched row goes out as "0".
     */
    int d_star = 0, s_star = 0, c_star = 0;
    /**
     * Five stars per row. Tapping star k paints stars 1 to k green and the rest grey; for example,
     * tapping the third car star gives green, green, green, grey, grey and sets c_star to 3.
     */
    ImageView driver_star_1, driver_star_2, driver_star_3, driver_star_4, driver_star_5, car_star_1, car_star_2, car_star_3, car_star_4, car_star_5, service_star_1, service_star_2, service_star_3, service_star_4, service_star_5;
    String res_msg, url;
    RelativeLayout rl_back;
    EditText etPnr;
    CustomLoader loader;
    String reason = "";
    EditText remark;
    Button submit;
    TextView heading_tv;
    Preferences pref;
    LatLng source, destination;
    ArrayList<HashMap<String, String>> Active_Booking_list = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance of the fragment. Only Hit_get_feedback_api
     * reads it; the submit path takes the PNR from etPnr instead.
     */
    public static String PNR_No = "";
    SignaturePad mSignaturePad;
    Bitmap signatureBitmap;
    Button sign_btn;
    /**
     * Holds the latest signature encoding and stays empty until onSigned first fires.
     */
    String base64 = "";
    String PNR_N0 = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.feedback_system, container, false);
        pref = new Preferences(getActivity());
        // The loader is shown before a request starts and closed by that request's callbacks.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mSignaturePad = (SignaturePad) rootview.findViewById(R.id.signature_pad);
        mSignaturePad.setPenColor(getResources().getColor(R.color.white));
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                Toast.makeText(getActivity(), "signed", Toast.LENGTH_SHORT).show();
                signatureBitmap = mSignaturePad.getTransparentSignatureBitmap();
                base64 = getEncoded64ImageStringFromBitmap(signatureBitmap);
            }

            @Override
            public void onClear() {
            }
        });
        sign_btn = (Button) rootview.findViewById(R.id.sign_btn);
        sign_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing wipes only the pad. onClear is empty, so base64 keeps the previous
                // encoding until a new stroke is drawn.
                mSignaturePad.clear();
            }
        });
        driver_star_1 = (ImageView) rootview.findViewById(R.id.d_star_1);
        // This handler refers to driver_star_2 to driver_star_5, which are assigned further down.
        // That works because a tap can only arrive after onCreateView has assigned all fifteen
        // star fields.
        driver_star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driver_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                driver_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                driver_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                driver_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                d_star = 1;
            }
        });
        driver_star_2 = (ImageView) rootview.findViewById(R.id.d_star_2);
        driver_star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_star = 2;
                driver_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                driver_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                driver_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        driver_star_3 = (ImageView) rootview.findViewById(R.id.d_star_3);
        driver_star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_star = 3;
                driver_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                driver_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        driver_star_4 = (ImageView) rootview.findViewById(R.id.d_star_4);
        driver_star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_star = 4;
                driver_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        driver_star_5 = (ImageView) rootview.findViewById(R.id.d_star_5);
        driver_star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_star = 5;
                driver_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                driver_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
            }
        });
        car_star_1 = (ImageView) rootview.findViewById(R.id.c_star_1);
        // The car row repeats the driver row's pattern but writes c_star and repaints only car
        // stars.
        car_star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_star = 1;
                car_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                car_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                car_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                car_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        car_star_2 = (ImageView) rootview.findViewById(R.id.c_star_2);
        car_star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_star = 2;
                car_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                car_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                car_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        car_star_3 = (ImageView) rootview.findViewById(R.id.c_star_3);
        car_star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_star = 3;
                car_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                car_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        car_star_4 = (ImageView) rootview.findViewById(R.id.c_star_4);
        car_star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_star = 4;
                car_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        car_star_5 = (ImageView) rootview.findViewById(R.id.c_star_5);
        car_star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_star = 5;
                car_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                car_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
            }
        });
        service_star_1 = (ImageView) rootview.findViewById(R.id.s_star_1);
        // The service row repeats the same pattern for s_star and the service stars.
        service_star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_star = 1;
                service_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                service_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                service_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                service_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        service_star_2 = (ImageView) rootview.findViewById(R.id.s_star_2);
        service_star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_star = 2;
                service_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                service_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                service_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        service_star_3 = (ImageView) rootview.findViewById(R.id.s_star_3);
        service_star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_star = 3;
                service_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
                service_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        service_star_4 = (ImageView) rootview.findViewById(R.id.s_star_4);
        service_star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_star = 4;
                service_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
            }
        });
        service_star_5 = (ImageView) rootview.findViewById(R.id.s_star_5);
        service_star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_star = 5;
                service_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
                service_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_green));
            }
        });

        etPnr = (EditText) rootview.findViewById(R.id.pnr);
        remark = (EditText) rootview.findViewById(R.id.remark);
        submit = (Button) rootview.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so the loader never appears when there is no
                // network.
                if (Utils.isNetworkConnectedMainThred(getActivity())) {
                    // Only a PNR field equal to the empty string is refused. Ratings, remark and
                    // signature are not checked, so a submit with every rating at 0 goes through.
                    if (etPnr.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Please Enter Pnr no.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loader is made non-cancelable so the user cannot dismiss it while
                        // the request runs. parseJson or the error listener closes it.
                        loader.show();
                        loader.setCancelable(false);
                        Hit_Feedback_Api();
                    }

                } else {
                    Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootview;
    }

    /**
     * Forwards the uri to the host listener and does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 70 into memory, then Base64-encodes the bytes.
     * NO_WRAP yields a single line without newline characters, which fits in one JSON string
     * value. The bitmap must not be null.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A new RequestQueue is created on every submit and stopped once its request has finished. The
     * response and error callbacks touch the views and getActivity(), so they return at once when
     * the fragment is no longer attached.
     */
    private void Hit_Feedback_Api() {
        // The url field is overwritten with this fixed endpoint on every call.
        url = "http://www.rideservice.example/webservices/customer/customer-rate-us.php";
        Log.v("reponse", "" + url);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, createJsonObejct(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        Log.v("reponse", "" + response);
                        parseJson(response);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // On error the loader closes and the Volley error text is appended to the
                        // toast. The form is not reset, so the user can resubmit the same input.
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Network." + error, Toast.LENGTH_LONG).show();
                    }
                });
        // The timeout is 25000 ms with zero retries: exactly one attempt is made, and a slow
        // server ends in an error after 25 s instead of a repeated POST. With no retries, the
        // backoff multiplier has no effect.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, every submit goes to the server and no stored reply is ever delivered.
        jsObjRequest.setShouldCache(false);
        Utils.addAndStopWhenDone(queue, jsObjRequest);
    }

    /**
     * Wraps the fields in an object under the key "cab". For example, PNR "AB12" with 4 driver
     * stars, no car star and 5 service stars gives
     * {"cab":{"pnrno":"AB12","driverRating":"4","carRating":"0","serviceRating":"5","custRemark":...,"image_base64":...}}.
     */
    public JSONObject createJsonObejct() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            // The PNR is sent exactly as typed, while the remark below is trimmed of surrounding
            // whitespace.
            json_data.put("pnrno", etPnr.getText().toString());
            json_data.put("driverRating", String.valueOf(d_star));
            json_data.put("carRating", String.valueOf(c_star));
            json_data.put("serviceRating", String.valueOf(s_star));
            json_data.put("custRemark", remark.getText().toString().trim());
            // The encoded signature, or an empty string when none was drawn.
            json_data.put("image_base64", base64);
            json.put("cab", json_data);
            Log.v("json", json_data.toString());
        } catch (JSONException e) {
            // After an exception, the outer object is returned with whatever was put before the
            // failure.
            e.printStackTrace();
        }
        return json;
    }

    private void parseJson(org.json.JSONObject response) {
        Log.v("response", response.toString());
        try {
            // When "message" is absent, no toast is shown, but control still falls through to the
            // reset and the loader close below.
            if (response.has("message")) {
                res_msg = response.getString("message");
                // Status is compared as the text "true", so any other value only shows the
                // message. A missing "status" key throws JSONException, which the catch below
                // turns into an error toast.
                if (response.getString("status").equals("true")) {
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                    // Empties the stored pnrno preference and commits it before the host switches
                    // to screen 0.
                    pref.set("pnrno", "");
                    pref.commit();
                    ((Container) getActivity()).displayView(0);
                } else {
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after every branch, including the exception path, so the loader closes and the
        // stars and remark reset whether or not the server accepted the feedback.
        clearFeedbackSystem();
        loader.cancel();


    }

    /**
     * Sends the feedback as a form-encoded POST and shows the raw reply text in a toast. The
     * success path closes the loader with cancel and the error path with dismiss. Nothing in this
     * method shows the loader.
     */
    public void Hit_get_feedback_api() {
        String UPLOAD_URL = "http://tracking.example/tracking/driver-feedback-last.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (getActivity() == null) return;
                        //Dismissing the loader
                        loader.cancel();
                        //Showing toast message of the response
                        Toast.makeText(getActivity(), "on response=" + s, Toast.LENGTH_LONG).show();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) return;
                        //Dismissing the loader
                        loader.dismiss();

                        //Showing toast
                        Toast.makeText(getActivity(), "on error=" + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new Hashtable<String, String>();
                //Adding parameters
                params.put("pnrno", PNR_No);
                // Volley calls getParams when it builds the request body, so these values are read
                // at send time rather than when Hit_get_feedback_api was called.
                params.put("driverRating", String.valueOf(d_star));
                params.put("carRating", String.valueOf(c_star));
                params.put("serviceRating", String.valueOf(s_star));
                params.put("custRemark", remark.getText().toString().trim());
                params.put("image_base64", base64);
                //returning parameters
                Log.v("json", params.toString());
                // The parameter map passes through checkParams before Volley encodes it into the
                // form body.
                return checkParams(params);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as URL-encoded form data, matching the key-value pairs from
                // getParams.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        //Adding request to the queue
        Utils.addAndStopWhenDone(requestQueue, stringRequest);

    }

    // Replaces null values with empty strings
    private Map<String, String> checkParams(Map<String, String> map) {
        // Putting a value under a key that already exists replaces the value without a structural
        // change, so the iterator stays valid while it walks the entries. For example,
        // {"custRemark": null} becomes {"custRemark": ""}.
        Iterator pairs = map.entrySet().iterator();
        while (pairs.hasNext()) {
            Map.Entry pair = (Map.Entry) pairs.next();
            if (pair.getValue() == null) {
                map.put(pair.getKey().toString(), "");
            }
        }
        return map;
    }

    /**
     * Resets all fifteen stars to grey, empties the remark and zeroes the ratings. The PNR field,
     * the signature pad and base64 are left as they are, so a later submit reuses them.
     */
    public void clearFeedbackSystem() {
        driver_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        driver_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        driver_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        driver_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        driver_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        car_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        car_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        car_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        car_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        car_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        service_star_1.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        service_star_2.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        service_star_3.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        service_star_4.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        service_star_5.setImageDrawable(getResources().getDrawable(R.drawable.star_grey));
        remark.setText("");
        // With the ratings back at 0, the next submit without new taps sends "0" for each row.
        d_star = 0;
        s_star = 0;
        c_star = 0;
    }

    /**
     * Callback type for the host activity. Its only caller is onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
