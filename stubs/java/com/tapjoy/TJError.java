// Stand-in for the Tapjoy offerwall SDK (see Tapjoy.java): the error a failed request reports.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TJError(" + code + ", " + message + ")";
    }
}
