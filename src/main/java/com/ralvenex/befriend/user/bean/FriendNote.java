/*
 * Plain data holder for a note about a friend: a row id, the friend's id and nickname, a reason, a
 * numeric type and an owner string. It offers no-argument, id-only and full constructors, plain
 * getters and setters, and a toString for logging. Nothing is validated.
 */
package com.ralvenex.befriend.user.bean;

public class FriendNote {

    /**
     * Boxed so that a note not yet stored can carry a null id; the id-only constructor leaves
     * every other field null.
     */
    private Long id;
    private String friendid;
    private String friendname;//好友昵称
    private String reason;
    /**
     * Boxed Integer: it may be null, and unboxing a null value into an int throws.
     */
    private Integer type;
    private String own;

    public FriendNote(){
    }

    public FriendNote(Long id){
        this.id = id;
    }

    public FriendNote(Long id, String friendid, String friendname, String reason, Integer type, String own){
        this.id = id;
        this.friendid = friendid;
        this.friendname = friendname;
        this.reason = reason;
        this.type = type;
        this.own = own;
    }

    public String getFriendid(){
        return this.friendid;
    }

    public String getFriendname(){
        return this.friendname;
    }

    public Long getId(){
        return this.id;
    }

    public String getOwn(){
        return this.own;
    }
    public String getReason(){
        return this.reason;
    }

    public Integer getType(){
        return this.type;
    }

    public void setFriendid(String friendid){
        this.friendid = friendid;
    }

    public void setFriendname(String friendname){
        this.friendname = friendname;
    }

    public void setId(Long id){
        this.id = id;
    }

    public void setOwn(String own){
        this.own = own;
    }

    public void setReason(String reason){
        this.reason = reason;
    }

    public void setType(Integer type){
        this.type = type;
    }

    /**
     * String fields are quoted and numbers are not; nulls print as text. Example: new
     * FriendNote(5L) gives FriendNote{id=5, friendid='null', friendname='null', reason='null',
     * type=null, own='null'}.
     */
    @Override
    public String toString(){
        return "FriendNote{" +
                "id=" + id +
                ", friendid='" + friendid + '\'' +
                ", friendname='" + friendname + '\'' +
                ", reason='" + reason + '\'' +
                ", type=" + type +
                ", own='" + own + '\'' +
                '}';
    }
}
