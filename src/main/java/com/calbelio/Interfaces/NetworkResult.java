/*
 * Declares a single callback that hands a network response back as a string.
 */
package com.calbelio.Interfaces;

public interface NetworkResult {

    public void NetworkResultSuccess(String response);

}
