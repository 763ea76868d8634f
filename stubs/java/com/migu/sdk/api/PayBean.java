// Stand-in for the billing SDK's payment request bean.
package com.migu.sdk.api;

public class PayBean {
    String productId, cpId, channelId, fee, orderId, spCode, operType, platfromCode;
    String reservedParam2, reservedParam3, reservedParam4, reservedParam5;
    boolean syn;

    public void setProductId(String productId) { this.productId = productId; }
    public void setCpId(String cpId) { this.cpId = cpId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setFee(String fee) { this.fee = fee; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setSpCode(String spCode) { this.spCode = spCode; }
    public void setOperType(String operType) { this.operType = operType; }
    public void setSyn(boolean syn) { this.syn = syn; }
    public void setReservedParam2(String p) { reservedParam2 = p; }
    public void setReservedParam3(String p) { reservedParam3 = p; }
    public void setReservedParam4(String p) { reservedParam4 = p; }
    public void setReservedParam5(String p) { reservedParam5 = p; }
    public void setPlatfromCode(String platfromCode) { this.platfromCode = platfromCode; }

    public String validate() {
        String r = OrderIdBean.check("productId cpId channelId fee orderId spCode operType platfromCode",
                productId, cpId, channelId, fee, orderId, spCode, operType, platfromCode);
        return r.equals("SUCCESS") && !fee.matches("\\d+") ? "fee须为整数(分)" : r;
    }
}
