/*
 * Mutable row model for the friend list: public fields hold the letter, id, name and sex, while
 * type picks the row kind.
 */
package com.ralvenex.befriend.user.bean;

/**
 * One row of the friend list: a friend (type 0), a letter header (type 1) or the manage row (type 2).
 */
public class ChatFriendsModel {

    public String firstLetter;
    public String id;
    public String name;
    public String sex;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
