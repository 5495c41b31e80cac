// Stand-in for the android-networking library (not served): a request error.
package com.androidnetworking.error;

/**
 * Stand-in for android-networking's error: the HTTP status and body when the server answered with
 * an error status (code 0 when it did not answer), and a detail such as "connectionError".
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
