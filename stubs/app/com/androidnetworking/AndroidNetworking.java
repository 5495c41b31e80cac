// Stand-in for the android-networking library (not served): its POST calls over HttpURLConnection.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for the android-networking library (not served by any reachable registry): the calls
 * that the app makes, done with HttpURLConnection. See common.ANRequest.
 */
public class AndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
