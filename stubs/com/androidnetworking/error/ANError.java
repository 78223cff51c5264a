/* Replacement for Fast Android Networking: see com.androidnetworking.AndroidNetworking. */
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
