package com.calbelio.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

import com.calbelio.R;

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
        activity.finish();
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnectedMainThred(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The API path held by the string resource, after the base URL. */
    public static String getCompleteApiUrl(Context context, int pathResource) {
        return context.getString(R.string.base_url) + context.getString(pathResource);
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Today as "MMM dd yyyy", the form the date pickers write. */
    public static String getDate() {
        return new SimpleDateFormat("MMM dd yyyy").format(new Date());
    }

    /** Now as "hh:mm AM", the form the time pickers write. */
    public static String getTime() {
        return new SimpleDateFormat("hh:mm aaa").format(new Date()).replace("pm", "PM").replace("am", "AM");
    }
}
