/*
 * Serializable, so it can be put in a Bundle; its fields have getters only.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;

/**
 * A user's question that others answer to send a friend request.
 */
public class Question implements Serializable {

    private int id;
    private String question;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
