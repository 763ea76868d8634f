/*
 * Membership record for a user, ordered and compared purely by memberLevel. compareTo puts higher
 * levels first, and equals treats any two records of the same level as equal. List lookups such as
 * contains and indexOf therefore find a record by level alone, whatever its id or other fields.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;

public class Members implements Serializable,Comparable<Members> {

    private int memberLevel;
    private String esId;
    private String memberName;
    private long cartoonVaidTime;
    private int pointNum;
    private long circleNum;
    private int subjectNum;
    private long createTime;
    private long id;
    private int lookCartoonStatus;

    public int getMemberLevel() {
        return memberLevel;
    }

    public String getEsId() {
        return esId;
    }

    public String getMemberName() {
        return memberName;
    }

    public long getCartoonVaidTime() {
        return cartoonVaidTime;
    }

    public int getPointNum() {
        return pointNum;
    }

    public long getCircleNum() {
        return circleNum;
    }

    public int getSubjectNum() {
        return subjectNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getLookCartoonStatus() {
        return lookCartoonStatus;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setEsId(String esId) {
        this.esId = esId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setCartoonVaidTime(long cartoonVaidTime) {
        this.cartoonVaidTime = cartoonVaidTime;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public void setCircleNum(long circleNum) {
        this.circleNum = circleNum;
    }

    public void setSubjectNum(int subjectNum) {
        this.subjectNum = subjectNum;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLookCartoonStatus(int lookCartoonStatus) {
        this.lookCartoonStatus = lookCartoonStatus;
    }


    // 只按会员等级判断是否相等
    @Override
    public boolean equals(Object obj) {

        // obj is cast without a type check, so it must be a non-null Members.
        return this.getMemberLevel() == ((Members)obj).getMemberLevel();
    }

    // 按会员等级从高到低排序
    @Override
    public int compareTo(Members another) {

        // A positive result means this record sorts after another, so the higher level comes
        // first. For this=2 and another=5 it returns 5-2=3, placing 5 before 2, and it returns 0
        // exactly when equals reports a match.
        return another.getMemberLevel() - this.getMemberLevel();
    }
}
