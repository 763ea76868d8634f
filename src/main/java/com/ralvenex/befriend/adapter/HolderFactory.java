/*
 * Contract for returning the ItemBinder that matches a given view type object.
 */
package com.ralvenex.befriend.adapter;

/*
   根据item创建对应的ItemBinder
 */
public interface HolderFactory<T> {
    ItemBinder createHolder(Object type);
}
