/*
 * Shows one purchase option picked by the launch type, either a VIP rank or a coin recharge, and
 * runs the paid flow for it. A buy click checks login and membership. A worker thread then builds
 * an order request for the payment SDK. The order callback stores the order and boss ids and posts
 * to the handler, which starts the pay step. On a successful pay result, the server is asked for
 * the updated user, and that user is stored in the global auth object. rankIndex picks the entry
 * of the three parallel arrays for both the order and the payment, so it must be set before buy is
 * pressed.
 */
package com.ralvenex.befriend.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.view.LoadingDialogHelper;
import com.migu.sdk.api.MiguSdk;
import com.migu.sdk.api.OrderIdBean;
import com.migu.sdk.api.OrderIdCallBack;
import com.migu.sdk.api.PayBean;
import com.migu.sdk.api.PayCallBack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 会员购买界面
 */
public class VipInfoActivity extends BaseActivity implements PayCallBack.IPayCallback, OrderIdCallBack.IOrderIdCallback {
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.top)
    Toolbar toolbar;
    @BindView(R.id.vip_rank)
    AppCompatTextView vipRank;
    @BindView(R.id.vip_money)
    AppCompatTextView vipMoney;
    @BindView(R.id.buy)
    AppCompatButton buy;
    @BindView(R.id.vip_type)
    AppCompatTextView vipType;
    @BindView(R.id.tv_goods_name)
    AppCompatTextView tvGoodsName;
    @BindView(R.id.tv_goods_money)
    AppCompatTextView tvGoodsMoney;
    @BindView(R.id.tv_goods_pay)
    AppCompatTextView tvGoodsPay;
    @BindView(R.id.vip_right)
    AppCompatTextView vipRight;

    /**
     * Parallel arrays read at rankIndex: appIds and payCodes go into the order request and fees
     * into the payment, so all three must keep the same order and length.
     */
    private String[] appIds = new String[]{"YOUR_APP_ID_1", "YOUR_APP_ID_2", "YOUR_APP_ID_3", "YOUR_APP_ID_4"};
    private String[] payCodes = new String[]{"1300200915", "1300200916", "1300200917", "15LP0009001"};
    private String[] fees = new String[]{"10", "1000", "2000","0"}; //分

    /**
     * Filled by the order callback and read by pay(), so a successful order result must set both
     * before payment starts.
     */
    private String bossId;
    private String orderId;
    /**
     * Set from the launch type in onCreate. Types 4 to 6 leave it at 1, so a recharge uses the
     * second entry of each array.
     */
    private int rankIndex = 1;
    /**
     * Read only by the 10102 result query. showRecharge and the three rank screens each overwrite
     * it.
     */
    int rechargeAmount = 10;

    /**
     * Carries the order step's outcome back from the worker thread that runs requestRecommend to
     * the thread that created the activity. Every message closes the loading dialog first. Code
     * 100 starts payment, 101 reports bad order parameters, and 102 reports an order failure with
     * the text suffix held in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialogHelper.dismiss();
            switch (msg.what) {
                case 100:
                    showToast("orderId" + orderId + "mBossid=" + bossId);
                    pay();
                    break;
                case 101:
                    showToast("getOrder 参数错误");
                    break;
                case 102:
                    showToast("获取订单号失败" + msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 会员充值界面
     *
     * @param rechargeAmount 充值金额
     */
    private void showRecharge(int rechargeAmount) {
        // Coins are the amount times 100, so showRecharge(20) sets both coin labels to 2000 and
        // the price to ￥ 20.00元. Storing the amount lets the 10102 result query send it later.
        vipRank.setText(rechargeAmount * 100 + "金币");
        this.rechargeAmount = rechargeAmount;
        tvTitle.setText("充值");
        vipMoney.setText(String.format("￥ %d.00元", rechargeAmount));
        vipType.setText(rechargeAmount * 100 + "金币");
        tvGoodsName.setText("金币数量：");
        tvGoodsMoney.setText("充值金额：");
        tvGoodsPay.setText("支付方式：");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A branch runs only when the request code and result code match. 10101 posts a VIP change
        // and closes the screen. 10102 asks the server for the user by rechargeAmount.
        if (requestCode == 10101
                && resultCode == 10101) {
            EventSender.getInstance().postVipChange();
            finish();
        }else if(requestCode == 10102
                && resultCode == 10102){
            LoadingDialogHelper.show(VipInfoActivity.this,"订单查询中....");
            BefriendApi.getUserByNumber(TTApplication.authBean.getEsid(), rechargeAmount, new Callback<BaseRespone<UserBean>>() {
                @Override
                public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                    LoadingDialogHelper.dismiss();
                    // A response without a body only closes the dialog and shows no message.
                    if (response != null && response.body() != null) {
                        // This local hides the method's resultCode parameter. A server code of 0
                        // counts as failure, and any other value counts as success.
                        int resultCode = response.body().getResultCode();
                        final UserBean user = response.body().getData();
                        if(resultCode == 0){
                            showToast("获取订单信息失败！");
                            return;
                        }
                        // On success, a null user leaves the stored user unchanged, but the
                        // success toast still shows.
                        if (user != null) {
                            TTApplication.authBean.setTtUser(user);
                        }
                        showToast("充值成功，获得"+rechargeAmount*100+"金币！");
                    }
                }

                @Override
                public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                    LoadingDialogHelper.dismiss();
                    showToast("获取订单信息失败,网络异常！");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The launch intent must carry a data bundle. Types 1 to 3 select ranks with rankIndex 0
        // to 2, and types 4 to 6 select recharges of 10, 20 or 30. Any other type leaves every
        // label as the layout set it.
        Bundle bundle = getIntent().getBundleExtra("data");
        String rank = bundle.getString("rank");
        int fromType = bundle.getInt("type");
        switch (fromType) {
            case 1:
                rankIndex = 0;
                showVipRank1();
                break;
            case 2:
                rankIndex = 1;
                showVipRank2();
                break;
            case 3:
                rankIndex = 2;
                showVipRank3();
                break;
            case 4:
                showRecharge(10);
                break;
            case 5:
                showRecharge(20);
                break;
            case 6:
                showRecharge(30);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true marks every menu item as handled, not just home.
        return true;
    }

    @Override
    public void onResult(int payresult, String errorcode, String message) {
        // Every pay result is logged and shown raw before the case handling. Code 1 leads to the
        // server query. Code 2 appends the message after a comma, or an exclamation mark when the
        // message is empty. Other codes beyond 3 do nothing more.
        String messageStr = String.format(
                "支付结果: resultCode=%d ,statusCode = %s , message = %s  ", payresult,
                errorcode, message);
        Logger.debug(messageStr);
        showToast(messageStr);
        switch (payresult) {
            case 1:
                // 支付成功
                queryOrderAfterPay();
                break;
            case 2:
                // 支付失败
                showToast("支付失败"
                        + (TextUtils.isEmpty(message) ? "!" : (","
                        + message)));
                break;
            case 3:
                // 用户取消
                showToast("支付失败，用户取消");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(int resultCode, String statusCode, String message, String mBossid) {
        // Code 1 with a non-empty message takes the message as the order id and mBossid as the
        // boss id, then posts 100 so payment starts through the handler. An empty message stops
        // with a toast and posts nothing. Any other code posts 102 with a comma plus the message,
        // or an exclamation mark, as the suffix.
        Logger.debug(String.format("获取订单结果：resultCode=%d ,statusCode = %s , message = %s ,bossid = %s  ", resultCode, statusCode, message, mBossid));
        switch (resultCode) {
            case 1:
                // 成功
                if(TextUtils.isEmpty(message)){
                    showToast("获取订单号失败");
                    return;
                }
                bossId = mBossid;
                orderId = message;
                handler.sendEmptyMessage(100);
                break;
            default:
                // 失败
                Message msg = Message.obtain();
                msg.what = 102;
                msg.obj = TextUtils.isEmpty(message) ? "!" : ("," + message);
                handler.sendMessage(msg);
                break;
        }
    }

    @OnClick(R.id.buy)
    public void onViewClicked() {
        // Both the auth object and its user must exist. A member is turned away before any order
        // is requested.
        if (TTApplication.authBean == null) {
            showToast("请先登录!");
            return;
        }
        if (TTApplication.authBean.getTtUser() == null) {
            showToast("请先登录!");
            return;
        }
        if (isMember()) {
            showToast("您已经是会员了...");
            return;
        }
        startOrderRequest();
    }

    /**
     * Reads the global user. A missing user or members object counts as not a member, so only a
     * member level above 0 returns true.
     */
    private boolean isMember() {
        UserBean user = TTApplication.authBean.getTtUser();
        if (user == null) {
            return false;
        }
        if (user.getMembers() == null) {
            return false;
        }
        return user.getMembers().getMemberLevel() > 0;
    }

    private void startOrderRequest() {
        // The dialog opened here is closed by the handler once the order outcome is posted back.
        LoadingDialogHelper.show(this, "获取订单中,请稍等....");
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestRecommend();
            }
        }).start();
    }


    private void requestRecommend() {
        // 组装参数
        OrderIdBean orderIdBean = new OrderIdBean();
        orderIdBean.setOrderType("1");
        orderIdBean.setAppId(appIds[rankIndex]);
        orderIdBean.setChannelId("310000008");
        orderIdBean.setPaycode(payCodes[rankIndex]);
        orderIdBean.setPayType("1002");

        orderIdBean.setCpId("LP0009");
        orderIdBean.setOperType("0");
        // The order request goes out only when validate() returns SUCCESS, with this activity as
        // the order callback. Otherwise code 101 tells the handler to close the dialog and report,
        // and the log repeats the validation text.
        if (orderIdBean.validate().equals("SUCCESS")) {
            MiguSdk.getOrderId(this, orderIdBean, "cpp", "res", this);
        } else {
            // 参数错误
            handler.sendEmptyMessage(101);
            Logger.error("get order fail, check the param please ! "
                    + orderIdBean.validate());
        }

    }

    private void showVipRank1() {
        vipRank.setText(getString(R.string.vip_rank1));
        // Rank 1 sets rechargeAmount to 100, which only the 10102 result query reads.
        rechargeAmount = 100;
        tvTitle.setText(getString(R.string.vip_rank1));
        vipMoney.setText("0.1元 / 月");
        vipRight.setText(getString(R.string.vip_rank_1));
        vipType.setText("vip2");
    }

    private void showVipRank2() {
        vipRank.setText(getString(R.string.vip_rank2));
        tvTitle.setText(getString(R.string.vip_rank2));
        vipMoney.setText("10元 / 月");
        // Rank 2 sets rechargeAmount to 10000, used only by the 10102 query.
        rechargeAmount = 10000;
        vipRight.setText(getString(R.string.vip_rank_2));
        vipType.setText("vip2");
    }

    private void showVipRank3() {
        vipRank.setText(getString(R.string.vip_rank3));
        tvTitle.setText(getString(R.string.vip_rank3));
        vipMoney.setText("20元 / 月");
        // Rank 3 sets rechargeAmount to 20000, used only by the 10102 query.
        rechargeAmount = 20000;
        vipRight.setText(getString(R.string.vip_rank_3));
        vipType.setText("vip2");
    }

    /**
     * Builds the payment from the order step: bossId becomes the product id, orderId passes
     * through, and the fee is fees[rankIndex], so launch type 2 pays 1000. It is called only from
     * the handler after a successful order result.
     */
    private void pay() {
        PayBean payBean = new PayBean();

        // 产品上传的BossId
        payBean.setProductId(bossId);

        payBean.setCpId("LP0009");

        payBean.setChannelId("310000008");

        payBean.setFee(fees[rankIndex]);

        payBean.setOrderId(orderId);

        payBean.setSpCode("698043");

        payBean.setOperType("0");

        payBean.setSyn(false);

        payBean.setReservedParam2("");
        payBean.setReservedParam3("");
        payBean.setReservedParam4("");
        payBean.setReservedParam5("");
        payBean.setPlatfromCode("698043NLPT");

        // Payment starts only when validate() returns SUCCESS, with this activity receiving the
        // pay result. Otherwise the validation text is shown in a toast.
        if (payBean.validate().equals("SUCCESS")) {
            MiguSdk.pay(this, payBean, "qwert", "300009 ", this);
        } else {
            // 参数错误
            showToast("pay 参数错误" + payBean.validate());
            Logger.debug("pay called --->参数错误....");
        }
    }

    /**
     * Sends the one-based rank to the server. Success requires a body with data and resultCode == 1. Only
     * then is the stored user replaced and the VIP change posted.
     */
    private void queryOrderAfterPay() {
        LoadingDialogHelper.show(VipInfoActivity.this, "支付成功，正在查询订单中...");
        // rankIndex + 1 maps back to the launch type for ranks, so type 3 sends 3.
        BefriendApi.getUserInfo(TTApplication.authBean.getEsid(), rankIndex + 1, new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                LoadingDialogHelper.dismiss();
                // A null body or null data fails here, before the result code is checked.
                if (response.body() == null || response.body().getData() == null) {
                    showToast("订单查询失败!");
                    return;
                }
                if(response.body().getResultCode() == 1){
                    UserBean userBean = response.body().getData();
                    showToast("会员购买成功，恭喜你成为" + tvTitle.getText().toString());
                    if(userBean !=null) {
                        TTApplication.authBean.setTtUser(userBean);
                        EventSender.getInstance().postVipChange();
                    }
                }else{
                    showToast("订单查询失败");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("订单查询失败，请检查网络设置!");
            }
        });
    }
}
