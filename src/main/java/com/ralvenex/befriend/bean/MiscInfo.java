/*
 * Plain record with public fields for flags, a code, title, summary, url, timestamp and level; it
 * has no behavior.
 */
package com.ralvenex.befriend.bean;

public class MiscInfo
{

    public boolean enabled;
    public String code;
    public String title;
    public String summary;
    public String url;
    public Long timestamp;
    public int level;
    public boolean visible;

}
