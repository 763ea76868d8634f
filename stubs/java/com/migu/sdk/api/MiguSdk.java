// Stand-in for the billing SDK: orders ids, but every payment answers unpaid unless a test sets it paid.
package com.migu.sdk.api;

import android.app.Activity;

import java.util.UUID;

public class MiguSdk {
    /** Set only by a test: payments then answer paid. */
    public static boolean paid;

    public static void getOrderId(Activity activity, OrderIdBean bean, String cpParam, String reserved,
                                  OrderIdCallBack.IOrderIdCallback callback) {
        callback.onResult(1, "0", UUID.randomUUID().toString().replace("-", ""), bean.paycode);
    }

    public static void pay(Activity activity, PayBean bean, String tradeNo, String reserved, PayCallBack.IPayCallback callback) {
        answer(callback);
    }

    public static void pay(Activity activity, String orderId, String itemId, String itemPrice, String platformCode,
                           String tradeNo, String cpId, PayCallBack.IPayCallback callback) {
        answer(callback);
    }

    private static void answer(PayCallBack.IPayCallback callback) {
        if (paid) callback.onResult(1, "0", "");
        else callback.onResult(2, "1", "未完成支付");
    }

    public static void notifyPermissionGetResult(Activity activity, String[] permissions, int[] grantResults) {
    }
}
