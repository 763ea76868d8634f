// Stand-in for the sign-in service SDK's call result: code ("0" = ok), reasons and the result.
package com.easou.sso.sdk.service;

import java.util.Collections;
import java.util.List;

public class EucApiResult<T> {
    private final String resultCode;
    private final List<JReason> descList;
    private final T result;

    public EucApiResult(String resultCode, String reason, T result) {
        this.resultCode = resultCode;
        this.descList = reason == null ? Collections.<JReason>emptyList() : Collections.singletonList(new JReason(reason));
        this.result = result;
    }

    public String getResultCode() { return resultCode; }
    public List<JReason> getDescList() { return descList; }
    public T getResult() { return result; }
}
