/*
 * Mutable bean holding an id, a nickname and a sex through plain getters and setters; no field is
 * checked or given a default.
 */
package com.ralvenex.befriend.user.bean;

/**
 * A friend in the cached contact list.
 */
public class Contract {

    /**
     * The id is kept as text, not as a number.
     */
    private String id;
    private String nickName;
    private String sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
