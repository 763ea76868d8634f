/*
 * Looks up a query parameter in a URL string by splitting on '?', '&' and '='. The whole URL is
 * lowercased first, so names must be looked up in lowercase and values come back lowercased. A
 * missing or empty parameter yields "".
 */
package com.ralvenex.befriend.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {

    private static String extractQuery(String urlString) {
        String url = urlString.trim().toLowerCase();
        String[] params = url.split("[?]");
        if (url.length() > 1 && params.length > 1 && params[1] != null) {
            return params[1];
        }
        return null;
    }

    private static Map<String, String> parseParams(String urlString) {
        Map<String, String> paramsMap = new HashMap<>();
        String queryString = extractQuery(urlString);
        if (queryString == null) return paramsMap;

        String[] params = queryString.split("[&]");
        for ( String param : params ) {
            // Only the text between the first and second '=' is kept, so "a=b=c" maps a to "b"; a
            // bare "flag" maps to an empty value.
            String[] keyValue = param.split("[=]");
            if (keyValue.length > 1) {
                paramsMap.put(keyValue[0], keyValue[1]);
            } else if (keyValue[0] != "") {
                paramsMap.put(keyValue[0], "");
            }
        }
        return paramsMap;
    }

    public static String getParam(String urlString, String param) {
        Map<String, String> params = parseParams(urlString);
        if (!TextUtils.isEmpty(params.get(param)))
            return params.get(param);
        else
            return "";
    }

}
