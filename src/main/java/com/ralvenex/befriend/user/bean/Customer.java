/*
 * Simple bean for an id and a name, built either empty or with both values.
 */
package com.ralvenex.befriend.user.bean;

public class Customer {

    /**
     * A boxed Long, so the no-argument constructor leaves the id null.
     */
    private Long id;
    private String name;

    public Customer(){
    }

    public Customer(Long id, String name){
        this.id = id;
        this.name = name;
    }

    public Long getId(){
        return this.id;
    }

    public String getName(){
        return this.name;
    }

    public void setId(Long id){
        this.id = id;
    }

    public void setName(String name){
        this.name = name;
    }
}
