// Stand-in for the sign-in service SDK's signed-in account bean; also carries the app's own UserBean.
package com.easou.sso.sdk.service;

import com.ralvenex.befriend.bean.UserBean;

public class AuthBean {
    public String esid;
    public Token token;
    public EucUCookie u;
    public User user;
    private UserBean ttUser;

    public String getEsid() { return esid; }
    public Token getToken() { return token; }
    public EucUCookie getU() { return u; }
    public void setU(EucUCookie u) { this.u = u; }
    public User getUser() { return user; }
    public UserBean getTtUser() { return ttUser; }
    public void setTtUser(UserBean ttUser) { this.ttUser = ttUser; }

    public static class Token {
        public String token;
        public int age;

        public String getToken() { return token; }
        public int getAge() { return age; }
    }

    public static class User {
        public String name, nickName, mobile;
        public int sex;

        public String getName() { return name; }
        public String getNickName() { return nickName; }
        public String getMobile() { return mobile; }
        public int getSex() { return sex; }
    }
}
