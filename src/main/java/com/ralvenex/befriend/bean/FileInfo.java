/*
 * Mutable holder that pairs a file path with a size; only the path has a getter.
 */
package com.ralvenex.befriend.bean;

/**
 * A file found on storage: its path and size.
 */
public class FileInfo {

    private String filePath;
    private long size;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
