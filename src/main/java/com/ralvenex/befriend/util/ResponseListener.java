/*
 * Callback receiving a request's URL, its description and the parsed JSON response.
 */
package com.ralvenex.befriend.util;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(String url, String requestDescription, JSONObject response);
}
