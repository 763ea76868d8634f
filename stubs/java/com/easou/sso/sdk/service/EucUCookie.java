// Stand-in for the sign-in service SDK's "U" cookie of a signed-in account.
package com.easou.sso.sdk.service;

public class EucUCookie {
    private String u;

    public String getU() { return u; }
    public void setU(String u) { this.u = u; }
}
