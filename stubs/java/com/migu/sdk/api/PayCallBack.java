// Stand-in for the billing SDK's pay callback holder.
package com.migu.sdk.api;

public class PayCallBack {
    public interface IPayCallback {
        /** resultCode: 1 paid, 2 failed, 3 cancelled. */
        void onResult(int resultCode, String statusCode, String message);
    }
}
