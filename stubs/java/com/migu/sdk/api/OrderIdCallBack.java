// Stand-in for the billing SDK's order id callback holder.
package com.migu.sdk.api;

public class OrderIdCallBack {
    public interface IOrderIdCallback {
        /** resultCode 1: ordered; message is the order id, bossId the product id. */
        void onResult(int resultCode, String statusCode, String message, String bossId);
    }
}
