/*
 * Plain data holder for a group notice: a row id, the group id and group name, a reason, a person,
 * a numeric type and an owner string. It offers no-argument, id-only and full constructors with
 * plain getters and setters. Nothing is validated, and there is no toString.
 */
package com.ralvenex.befriend.user.bean;

public class Notice {

    /**
     * Boxed so an unsaved notice can hold a null id; the id-only constructor leaves every other
     * field null.
     */
    private Long id;
    private String groupid;//群组id
    private String groupname;//群昵称
    private String reason;
    private String person;
    /**
     * Boxed Integer, so it may be null; unboxing a null value into an int throws.
     */
    private Integer type;
    private String own;

    public Notice(){
    }

    public Notice(Long id){
        this.id = id;
    }

    public Notice(Long id, String groupid, String groupname, String reason, String person, Integer type, String own){
        this.id = id;
        this.groupid = groupid;
        this.groupname = groupname;
        this.reason = reason;
        this.person = person;
        this.type = type;
        this.own = own;
    }

    public String getGroupid(){
        return this.groupid;
    }

    public String getGroupname(){
        return this.groupname;
    }

    public Long getId(){
        return this.id;
    }

    public String getOwn(){
        return this.own;
    }

    public String getPerson(){
        return this.person;
    }

    public String getReason(){
        return this.reason;
    }

    public Integer getType(){
        return this.type;
    }

    public void setGroupid(String groupid){
        this.groupid = groupid;
    }

    public void setGroupname(String groupname){
        this.groupname = groupname;
    }

    public void setId(Long id){
        this.id = id;
    }

    public void setOwn(String own){
        this.own = own;
    }

    public void setPerson(String person){
        this.person = person;
    }

    public void setReason(String reason){
        this.reason = reason;
    }

    public void setType(Integer type){
        this.type = type;
    }

}
