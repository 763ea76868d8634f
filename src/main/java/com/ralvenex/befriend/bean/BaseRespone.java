/*
 * Generic wrapper for a server reply, holding a result code, a message, a payload that may arrive
 * in either data or rows, and a total count. getData falls back to rows when data is an empty
 * list, so callers can read either shape through one getter.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;
import java.util.List;

public class BaseRespone<T> implements Serializable{

    private int resultCode;
    private String resultInfo;
    private T data;
    private T rows;
    private int total;

    /**
     * Returns rows instead of data only when data is a List with no elements; a null or non-List
     * data is returned as is without looking at rows. E.g. data=[] and rows=[a,b] gives [a,b],
     * while data=null gives null even if rows is filled.
     */
    public T getData() {
        T data = this.data;
        if (data != null) {
            if (data instanceof List) {
                List list = (List) data;
                if (list == null || list.size() <= 0) {
                    data = getRows();
                }
            }
        }
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public T getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setRows(T rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "BaseRespone{" +
                "resultCode=" + resultCode +
                ", resultInfo='" + resultInfo + '\'' +
                ", data=" + data +
                '}';
    }
}
