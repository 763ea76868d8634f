/*
 * Read-only holder pairing a title with a nested ContentItem whose data field carries the body
 * text; neither class has setters or constructors that assign these fields.
 */
package com.ralvenex.befriend.bean;

public class ContentHolder {

    private ContentItem content;

    private String title;

    public ContentItem getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public static class ContentItem {

        private String data;

        public String getData() {
            return data;
        }

    }

}
