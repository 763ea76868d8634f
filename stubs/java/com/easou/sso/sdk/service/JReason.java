// Stand-in for the sign-in service SDK's reason entry of a refused call.
package com.easou.sso.sdk.service;

public class JReason {
    private final String d;

    public JReason(String d) { this.d = d; }

    public String getD() { return d; }
}
