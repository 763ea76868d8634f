/*
 * Mutable status record with public display fields, plus a count reachable only through its getter
 * and setter.
 */
package com.ralvenex.befriend.bean;

public class StatusBean {

    public boolean active; //状态是否激活
    public String label;
    private int count;
    public String description;
    public String iconUrl;

    public int getCount() {
        return count;
    }

    /**
     * 更新数量
     */
    public void setCount(int count) {
        this.count = count;
    }

}
