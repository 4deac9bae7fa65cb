/* Stand-in for Fast Android Networking's ANError, which is not served here: an exception carrying an error code and a short error detail. */
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {

    private int errorCode;
    private String errorDetail;
    private Response response;

    /** An error for a response that arrived but could not be used. */
    public ANError(Response response) {
        this.response = response;
    }

    /** An error for a request that failed before a usable response arrived. */
    public ANError(Throwable cause) {
        super(cause);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Sets the error detail, a short tag such as "connectionError" or "parseError". */
    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    /** The error detail; may be null. */
    public String getErrorDetail() {
        return errorDetail;
    }

    /** The HTTP status, or 0 when there was none. */
    public int getErrorCode() {
        return errorCode;
    }
}
