// Stand-in for the card-recognition cloud request (its server can't be had): no key is valid here, so every request is refused.
package com.gardanex.crypto;

import com.gardanex.ErrorCode;

public class Encryptor {
    /** Answers as the service's JSON: a missing parameter, else the key refused. */
    public static String encrypt(String data, String extra, String secret, String signature) {
        ErrorCode error = data == null || extra == null || secret == null || signature == null
                ? ErrorCode.PARAM_HAS_NULL : ErrorCode.KEY_NUM_IS_ERROE;
        return "{\"code\":\"" + error.getCode() + "\",\"message\":\"" + error.getMessage() + "\"}";
    }
}
