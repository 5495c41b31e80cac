/*
 * Static helpers that hold no state, so any screen can call them in any order. A network request
 * is built in three steps: getCompleteApiUrl joins the base URL and the path, formPost moves the
 * URL's query into a form body, and addAndStopWhenDone queues the request and stops its queue once
 * a request finishes. getDate and getTime print the current moment in the same text that the
 * pickers write, which lets screens compare picked text with today.
 */
package com.calbelio.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calbelio.R;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers that the screens share: moving between activities, short messages, the network
 * check, API addresses, email checks and the current date and time in the forms that the date and
 * time pickers write.
 */
public class Utils {

    /** Opens the given activity and closes the current one. */
    public static void goAnotherActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
        // finish after startActivity removes the current screen, so the back key in the target
        // does not return to it.
        activity.finish();
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnectedMainThred(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The API path held by the string resource, after the base URL. */
    public static String getCompleteApiUrl(Context context, int pathResource) {
        // This is plain concatenation, so the base URL string must supply any slash between the
        // two parts.
        return context.getString(R.string.base_url) + context.getString(pathResource);
    }

    /**
     * A POST that carries its URL's query in a form-encoded body instead, so that the values stay
     * out of the URL, and so out of server and proxy logs. The answer is read as a JSON object.
     */
    public static JsonObjectRequest formPost(String url, Response.Listener<JSONObject> listener,
                                             Response.ErrorListener errorListener) {
        int query = url.indexOf('?');
        // Everything after the first question mark becomes the UTF-8 body, already in key=value
        // form because it was written as a query; for "base/login?a=1&b=2" the body is "a=1&b=2".
        final byte[] form = url.substring(query + 1).getBytes(Charset.forName("UTF-8"));
        // The target URL drops the query, and the null JSON body is overridden by getBody, which
        // returns the bytes computed once above.
        return new JsonObjectRequest(Request.Method.POST, url.substring(0, query), null, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                return form;
            }
        };
    }

    /** Adds the request to its queue, whose threads stop once the request has finished. */
    public static void addAndStopWhenDone(final RequestQueue queue, Request<?> request) {
        // The listener is registered before the request is added, so its finish cannot be missed;
        // any request that finishes on this queue stops the whole queue, so a queue shared by
        // several requests stops after the first one finishes.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> finished) {
                queue.stop();
            }
        });
        queue.add(request);
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The null check makes null an invalid address instead of passing it to the matcher, which
     * isEmailValid does.
     */
    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Today as "MMM dd yyyy", the form the date pickers write. */
    public static String getDate() {
        return new SimpleDateFormat("MMM dd yyyy").format(new Date());
    }

    /** Now as "hh:mm AM", the form the time pickers write. */
    public static String getTime() {
        // This uses the default locale; where that locale prints lowercase markers, the
        // replacements turn "09:05 pm" into "09:05 PM", matching the text that TimePickerFragment
        // writes.
        return new SimpleDateFormat("hh:mm aaa").format(new Date()).replace("pm", "PM").replace("am", "AM");
    }
}
