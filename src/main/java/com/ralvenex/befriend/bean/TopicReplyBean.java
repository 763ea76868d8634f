/*
 * Read-only, Serializable reply record holding the author id, the text and a creation time stored
 * as a long.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;

/**
 * A reply under a topic.
 */
public class TopicReplyBean implements Serializable {

    private String userId;
    private String messageContent;
    private long createDateTime;

    public String getUserId() {
        return userId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }
}
