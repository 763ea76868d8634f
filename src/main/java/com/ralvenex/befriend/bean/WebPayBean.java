/*
 * Serializable payment request holding a transaction id, channel, product and service codes, a
 * mobile number and an order type. toString renders these six fields as a JSON object rather than
 * a debug dump.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;

public class WebPayBean implements Serializable{

    private String transactionId;
    private String channelCode;
    private String mobile;
    private String productCode;
    private String serviceCode;
    private int orderType;


    public String getChannelCode() {
        return channelCode;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public String toString() {
        // Each string value is placed verbatim between quotes, so a null field prints as "null" in
        // quotes, while orderType alone is written as a bare number. E.g. mobile null and
        // orderType 2 give "mobile":"null", … "orderType":2.
        return  "{" +
                    "\"transactionId\":\"" + transactionId + "\", " +
                    "\"channelCode\":\"" + channelCode + "\", " +
                    "\"mobile\":\"" + mobile + "\", " +
                    "\"productCode\":\"" + productCode + "\", " +
                    "\"serviceCode\":\"" + serviceCode + "\", " +
                    "\"orderType\":" + orderType +
                "}";
    }
}
