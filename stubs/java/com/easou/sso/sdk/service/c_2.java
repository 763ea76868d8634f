// Stand-in for the sign-in service SDK's request config (source, app id, client id, version).
package com.easou.sso.sdk.service;

public class c_2 {
    String source, appId, clientId, version;

    public void a(String source) { this.source = source; }
    public void b(String appId) { this.appId = appId; }
    public void c(String clientId) { this.clientId = clientId; }
    public void d(String version) { this.version = version; }
}
