/*
 * Holds the fields of a signed request and turns them into a JSON object. version starts at "2.0"
 * and strictCheck at "0"; the other fields stay null until set. computeSign only returns the MD5,
 * so a caller must pass it to setSign before toJson for the sign key to be filled.
 */
package com.ralvenex.befriend.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedParams {
    private String strictCheck;
    private String version;
    private String msgId;
    private String systemTime;
    private String appId;
    private String token;//非sign的token
    private String sign;

    public SignedParams() {
        version = "2.0";
        strictCheck = "0";
    }

    public String computeSign(String appSigKey) {
        // Fields are joined in this fixed order with the key last; an unset field contributes the
        // text "null", and the result is uppercase hex from Md5Util.
        String signStr = appId + version + msgId + systemTime + strictCheck + token + appSigKey;
        return Md5Util.md5(signStr);
    }

    public JSONObject toJson () {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("strictcheck", strictCheck);
            jsonObject.put("version", version);
            jsonObject.put("msgid", msgId);
            jsonObject.put("systemtime", systemTime);
            jsonObject.put("appid", appId);
            jsonObject.put("token", token);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStrictCheck(String strictCheck) {
        this.strictCheck = strictCheck;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
