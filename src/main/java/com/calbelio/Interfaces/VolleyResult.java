/*
 * Declares success and error callbacks for Volley requests; both receive a request type string so
 * one listener can handle several requests.
 */
package com.calbelio.Interfaces;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * <h2>Declaration of Volley Result</h2>
 * Interface for fetching result from server using volley library<br/>
 */
public interface VolleyResult {

    public void volleySuccess(String requestType, JSONObject jsonObject);

    public void volleyError(String requestType, VolleyError jsonObject);

}
