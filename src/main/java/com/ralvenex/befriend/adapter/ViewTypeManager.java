/*
 * Gives each distinct type object a small int view type, numbered 0, 1, 2 in order of first sight.
 */
package com.ralvenex.befriend.adapter;

import android.util.SparseArray;

/*
    布局类型管理器
 */
public class ViewTypeManager {

    // 存放布局类型的集合
    private SparseArray<Object> types = new SparseArray<>();

    public int getViewType(Object item) {
        // 寻找类型是否存在
        int type = types.indexOfValue(item);
        // 如果类型不存在，返回-1，此时以当前数量作为新类型加入
        if (type == -1) {
            // Keys are added as 0 to n-1 in order, so a found index equals its key, and the search
            // compares objects by identity.
            type = types.size();
            types.put(type, item);
        }
        return type;
    }
}
