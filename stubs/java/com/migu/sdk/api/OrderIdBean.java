// Stand-in for the billing SDK's order request bean.
package com.migu.sdk.api;

public class OrderIdBean {
    String orderType, appId, channelId, paycode, payType, cpId, operType;

    public void setOrderType(String orderType) { this.orderType = orderType; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setPaycode(String paycode) { this.paycode = paycode; }
    public void setPayType(String payType) { this.payType = payType; }
    public void setCpId(String cpId) { this.cpId = cpId; }
    public void setOperType(String operType) { this.operType = operType; }

    public String validate() {
        return check("orderType appId channelId paycode payType cpId operType",
                orderType, appId, channelId, paycode, payType, cpId, operType);
    }

    /** "SUCCESS", or which of the named values is empty. */
    static String check(String names, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null || values[i].isEmpty()) return names.split(" ")[i] + "不能为空";
        }
        return "SUCCESS";
    }
}
