/*
 * Serializable topic post with title, content, creator and circle ids, a creation time, its own id
 * and a focus flag, stored next to page and rows values. All fields use plain getters and setters
 * that store values unchecked.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;

public class TopicBean implements Serializable{

    private String content;
    private int page;
    private int rows;
    private long createDateTime;
    private int creatorId;
    private int circleId;
    private String title;
    private boolean isUserFocus;//是否关注的标志
    private long id;

    public int getCircleId() {
        return circleId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public long getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public int getRows() {
        return rows;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUserFocus() {
        return isUserFocus;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDateTime(long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserFocus(boolean userFocus) {
        isUserFocus = userFocus;
    }

    /**
     * Prints content, page, rows, creation time, creator, circle and title but leaves out id and
     * isUserFocus. Two topics that differ only in those two fields therefore print the same text.
     */
    @Override
    public String toString() {
        return "TopicBean{" +
                "content='" + content + '\'' +
                ", page=" + page +
                ", rows=" + rows +
                ", createDateTime=" + createDateTime +
                ", creatorId=" + creatorId +
                ", circleId=" + circleId +
                ", title='" + title + '\'' +
                '}';
    }
}
