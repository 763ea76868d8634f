/*
 * Entity for one row of the FRIENDS table, as mapped by FriendsDao. The name acts as the primary
 * key and every other field is optional.
 */
package com.ralvenex.befriend.user.bean;

/**
 * Entity mapped to table "FRIENDS".
 */
public class Friends {

    /**
     * Primary key: FriendsDao binds it without a null check and returns it as the key after
     * insert, so it must be set before saving.
     */
    private String name;
    private String nick;
    private String sex;
    private String own;
    /**
     * Boxed so SQL NULL round-trips. FriendsDao leaves the column unbound when this is null and
     * reads NULL back as null rather than 0.
     */
    private Integer isFriends;

    public Friends(){
    }

    public Friends(String name){
        this.name = name;
    }

    public Friends(String name, String nick, String sex, String own, Integer isFriends){
        this.name = name;
        this.nick = nick;
        this.sex = sex;
        this.own = own;
        this.isFriends = isFriends;
    }

    public Integer getIsFriends(){
        return this.isFriends;
    }

    public String getName(){
        return this.name;
    }

    public String getNick(){
        return this.nick;
    }

    public String getOwn(){
        return this.own;
    }

    public String getSex(){
        return this.sex;
    }

    public void setIsFriends(Integer isFriends){
        this.isFriends = isFriends;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setNick(String nick){
        this.nick = nick;
    }

    public void setOwn(String own){
        this.own = own;
    }

    public void setSex(String sex){
        this.sex = sex;
    }

}
