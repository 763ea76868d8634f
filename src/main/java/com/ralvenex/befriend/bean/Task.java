/*
 * Serializable task record holding a name, a status code, a task id, a download URL and a
 * gold-coin amount. It has plain getters and setters that store values without checking them, so
 * callers must supply valid ids and amounts.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;

public class Task implements Serializable {

    private String name;
    private int status;
    private int taskId;
    private String downloadUrl;
    private int goldCoin;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getGoldCoin() {
        return goldCoin;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
