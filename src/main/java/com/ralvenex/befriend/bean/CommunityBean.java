/*
 * Circle entry carrying display fields, an owner id, a page value and a per-user focus flag.
 * markFocused sets that flag across a full list by matching it against a followed list. All
 * matching goes through equals, which compares only id.
 */
package com.ralvenex.befriend.bean;

import com.ralvenex.befriend.util.Logger;

import java.io.Serializable;
import java.util.List;

public class CommunityBean implements Serializable{


    private String circleIcon;
    private String circleLabel;
    private String circleName;

    private int circleType;

    private int userId;

    private int id;

    private String page;

    private boolean isUserFocus;//是否关注的标志

    /**
     * Flags each dataSrc entry that also appears in dataDesc and returns dataSrc itself, changed
     * in place; a null dataSrc throws RuntimeException. Each match is removed from dataDesc, so
     * the caller's list shrinks and a repeated id is flagged only as many times as dataDesc holds
     * it: dataSrc ids [1,1,2] against dataDesc [1] flags only the first 1. A null or empty
     * dataDesc returns dataSrc untouched.
     */
    public static List<CommunityBean> markFocused(List<CommunityBean> dataSrc, List<CommunityBean> dataDesc) {
        if (dataSrc == null) {
            throw new RuntimeException("the dataSrc can't be null");
        }

        if (null == dataDesc ||
                dataDesc.size() == 0) {
            return dataSrc;
        }
        int size = dataSrc.size();
        Logger.log("关注的》开始"+System.currentTimeMillis());
        for (int i = 0; i < size; i++) {
            CommunityBean communityBean = dataSrc.get(i);

            if (dataDesc.contains(communityBean)) {
                dataDesc.remove(communityBean);
                dataSrc.get(i).setUserFocus(true);
            }
        }
        Logger.log("关注的》结束"+System.currentTimeMillis());
        return dataSrc;
    }

    // 只按 id 判断是否相等
    @Override
    public boolean equals(Object obj) {
        // obj is cast without a type check, so it must be a non-null CommunityBean for this to
        // return rather than throw.
        return this.getId() == ((CommunityBean)obj).getId();
    }


    public String getCircleIcon() {
        return circleIcon;
    }

    public String getCircleLabel() {
        return circleLabel;
    }

    public String getCircleName() {
        return circleName;
    }

    public int getCircleType() {
        return circleType;
    }

    public int getId() {
        return id;
    }

    public String getPage() {
        return page;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isUserFocus() {
        return isUserFocus;
    }

    public void setCircleIcon(String circleIcon) {
        this.circleIcon = circleIcon;
    }

    public void setCircleLabel(String circleLabel) {
        this.circleLabel = circleLabel;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setUserFocus(boolean userFocus) {
        isUserFocus = userFocus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
