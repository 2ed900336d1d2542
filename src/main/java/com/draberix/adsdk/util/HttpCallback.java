/*
 * Receives either the IOException or the Response of one HTTP call.
 */
package com.draberix.adsdk.util;

import java.io.IOException;

import okhttp3.Response;

public interface HttpCallback {
    void fail(IOException e);

    void success(Response response);

}
