/*
 * Shows six membership tiers, marks the ones the cached user already owns, and starts payment for
 * the tier the user taps. A click sets vipLevelIndex, payMode and selectedItemIndex; startPurchase
 * then checks login, profile and phone binding before routing to the Migu member page, the rights
 * screen or startWebPay. startWebPay encrypts an order and opens WebMiguAct for result 1007, and
 * onActivityResult confirms the order through queryOrderResult. The SDK order-id callback stores
 * productId and orderId and posts message 100, which the handler turns into an SDK payment chosen
 * by payMode. Badge visibility doubles as the "owned" flag, so refreshVipButtons must run before
 * hasPurchasedLevel or getPurchasedLevel can give a true answer.
 */
package com.ralvenex.befriend.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.Members;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.bean.WebPayBean;
import com.ralvenex.befriend.config.ApiConfig;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.util.AesCipher;
import com.ralvenex.befriend.util.AppUtils;
import com.ralvenex.befriend.util.AssetReader;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.XmlNode;
import com.ralvenex.befriend.util.XmlParser;
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.ui.WebMiguAct;
import com.ralvenex.befriend.view.LoadingDialogHelper;
import com.migu.sdk.api.MiguSdk;
import com.migu.sdk.api.OrderIdCallBack;
import com.migu.sdk.api.PayBean;
import com.migu.sdk.api.PayCallBack;

import java.io.File;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two onResult overloads are told apart by their parameters: four arguments carry the order-id
 * result, three carry the payment result.
 */
public class VIPMiGuActivity extends BaseActivity implements PayCallBack.IPayCallback, OrderIdCallBack.IOrderIdCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.btn_vip_1_buy)
    AppCompatTextView btn_vip_1_buy;
    @BindView(R.id.btn_vip_2_buy)
    AppCompatTextView btn_vip_2_buy;
    @BindView(R.id.btn_vip_3_buy)
    AppCompatTextView btn_vip_3_buy;
    @BindView(R.id.btn_vip_4_buy)
    AppCompatTextView btn_vip_4_buy;
    @BindView(R.id.btn_vip_5_buy)
    AppCompatTextView btn_vip_5_buy;
    @BindView(R.id.btn_vip_6_buy)
    AppCompatTextView btn_vip_6_buy;

    /**
     * Badges per tier: vip1 is tier 1, vip2 tier 2, vip3 tier 3, vip2Dot tier 4, vip1DotBuy tier 5
     * and vip_dot_dot_1_buy tier 6; INVISIBLE means the tier is owned.
     */
    @BindView(R.id.vip_1_buy)
    AppCompatImageView vip1;
    @BindView(R.id.vip_1_1)
    AppCompatImageView vip11;
    @BindView(R.id.vip_2_buy)
    AppCompatImageView vip2;
    @BindView(R.id.vip_2_2)
    AppCompatImageView vip22;
    @BindView(R.id.vip_3_buy)
    AppCompatImageView vip3;
    @BindView(R.id.vip_3_3)
    AppCompatImageView vip33;
    @BindView(R.id.vip_4_4)
    AppCompatImageView vip44;
    @BindView(R.id.vip_2_dot_buy)
    AppCompatImageView vip2Dot;
    @BindView(R.id.vip_1_dot_buy)
    AppCompatImageView vip1DotBuy;
    @BindView(R.id.vip_dot_dot_1_buy)
    AppCompatImageView vip_dot_dot_1_buy;

    /**
     * Replaced by the user's member list on each refreshVipButtons call.
     */
    private List<Members> members;
    /**
     * Filled from channel.xml in onCreate when a profile is already cached; while empty,
     * startWebPay and payWithSdk call requestRecommend again.
     */
    private String channelCode = "";

    /**
     * Set by onViewClicked: tiers 1-3 use mode 0, tiers 4-6 use mode 1.
     */
    private int payMode = 0; // 0 产品包支付，1 使用 Charge20.xml 中的计费点支付
    /**
     * Zero-based tier index; the level handed to startPurchase and the backend is vipLevelIndex +
     * 1, so index 4 means tier 5.
     */
    private int vipLevelIndex = 1;

    /**
     * productId and orderId come from the order-id callback and are read by payWithSdk and
     * payWithSdkOrder after message 100.
     */
    private String productId;
    private String orderId;
    /**
     * Parallel arrays filled by loadChargeConfig; entry i of itemIds matches entry i of
     * itemPrices, and selectedItemIndex (0-2) picks the entry.
     */
    private String[] itemIds;
    private String[] itemPrices;
    private int selectedItemIndex;
    /**
     * Indexed by vipLevelIndex in pay mode 0, like webServiceCodes; fees is indexed the same way
     * by payWithSdk.
     */
    private String[] webProductCodes = {"152835139495118245064454571727", "152835139497718245064480879868", "152835139495918245064462019820", "152637660047415662067078259467"};
    private String[] webServiceCodes = {"1300200915", "1300200916", "1300200917", "15LP0009004", "15LP0009005", "15LP0009006"};
    private String[] fees = {"10", "1000", "2000", "0"};


    /**
     * Fetches the profile by esid and caches it; with isBack false it resumes the purchase the
     * user tapped, with isBack true (from onCreate) it only refreshes the buttons.
     */
    private void loadUserProfile(boolean isBack) {
        LoadingDialogHelper.show(this, "初始化中，请稍等...");
        BefriendApi.findMmUser(TTApplication.authBean.getEsid(), new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                LoadingDialogHelper.dismiss();
                // Retrofit gives a null body for non-2xx replies, so those fall through to the
                // failure toast as well.
                if (response != null && response.body() != null) {
                    TTApplication.authBean.setTtUser(response.body().getData());
                    refreshVipButtons();
                    if (!isBack) startPurchase(vipLevelIndex + 1);
                } else showToast("请求个人资料失败！");
            }

            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("获取个人资料失败!");
            }
        });
    }

    /**
     * 点击卡片时发起购买。
     *
     * @param index 1-6 为会员档位，7 跳转至咪咕会员界面
     */
    private void startPurchase(int index) {
        // Guards run in order: login, cached profile, bound phone. Each failed guard returns, so
        // no payment starts until all three pass.
        if (TTApplication.authBean == null) {
            showToast("请先登录!");
            return;
        }

        UserBean userBean = TTApplication.authBean.getTtUser();
        if (userBean == null) {
            // With an esid but no profile, loadUserProfile(false) fetches it and calls
            // startPurchase again, so these checks repeat with the profile present.
            if (TextUtils.isEmpty(TTApplication.authBean.getEsid())) {
                showToast("请先登录!");
            } else loadUserProfile(false);
            return;
        }
        // An unbound user is sent to the bind screen with isBind set, and the purchase is dropped
        // rather than resumed.
        if (!isMobileBound()) {
            showToast("请先绑定手机号码！");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBind", true);
            navigateWithData(UserBindPhoneActivity.class, bundle);
            return;
        }

        // Only the Migu button passes 7; tier clicks pass 1-6.
        if (index > 6) { //跳转至咪咕会员页面
            openMiguMemberPage();
        } else if (hasPurchasedLevel(index)) {
            // Tiers 4-6 can be bought again after a confirm dialog; tiers 1-3 only lead to the
            // rights screen.
            if (index > 3) {
                showDialog("温馨提示：\n您已经购买过此业务，可以享受相应的权益；是否再次购买？", "再次购买", "去领权益", (dialog, which) -> {
                    startWebPaySafely();
                }, (dialog, which) -> {
                    navigateTo(VipRightsActivity.class);
                });
            } else {
                showToast("您已经是该等级的会员了，去享受权益吧！");
                navigateTo(VipRightsActivity.class);
            }
        } else startWebPaySafely();
    }

    /**
     * 生成交易号
     */
    private String generateTradeNo(int number) {
        // 51 symbols; random picks may repeat a symbol.
        String[] chars = new String[]{"q", "Q", "w", "W", "e", "2",
                "E", "R", "r", "T", "t", "Y", "y", "3", "O", "o", "P",
                "p", "A", "a", "D", "d", "F", "f", "4", "G", "g", "H",
                "h", "J", "j", "K", "k", "L", "l", "Z", "z", "X", "x",
                "5", "C", "c", "V", "v", "B", "b", "N", "n", "M", "m",
                "1"};
        SecureRandom random = new SecureRandom();
        StringBuilder out = new StringBuilder();
        out.append("esapp_tt");
        // The loop runs number + 1 times, so generateTradeNo(16) yields "esapp_tt" plus 17 random
        // symbols (25 characters), and generateTradeNo(5) yields 14 characters.
        for (int i = 0; i <= number; i++) {
            out.append(chars[random.nextInt(chars.length)]);
        }
        return out.toString();
    }

    /**
     * 用户等级是否已经购买过相应服务
     *
     * @param level 会员档位 1-6
     */
    private boolean hasPurchasedLevel(int level) {
        // Returns false when there is no profile, no member record or a member level of 0 or less;
        // otherwise the answer comes from the tier's badge visibility.
        UserBean userBean = TTApplication.authBean.getTtUser();
        if (userBean == null) return false;
        if (userBean.getMembers() == null) return false;
        if (userBean.getMembers().getMemberLevel() > 0) {
            if (level == 1) {
                return vip1.getVisibility() == View.INVISIBLE;
            } else if (level == 2) {
                return vip2.getVisibility() == View.INVISIBLE;
            } else if (level == 3) {
                return vip3.getVisibility() == View.INVISIBLE;
            } else if (level == 4) {
                return vip2Dot.getVisibility() == View.INVISIBLE;
            } else if (level == 5) {
                return vip1DotBuy.getVisibility() == View.INVISIBLE;
            } else if (level == 6) {
                return vip_dot_dot_1_buy.getVisibility() == View.INVISIBLE;
            } else {
                return true;
            }
        } else return false;
    }

    /**
     * Any exception from startWebPay is printed and swallowed, so the user gets no message and no
     * payment screen opens.
     */
    private void startWebPaySafely() {
        try {
            startWebPay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before anything reads them; without a login the screen stays in its
        // layout defaults.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipmi_gu);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        tvTitle.setText(getString(R.string.tx_migu_title));
        if (TTApplication.authBean == null) return;
        if (TTApplication.authBean.getTtUser() == null) {
            // No profile and no esid: nothing to fetch, so the buttons stay as laid out.
            if (TextUtils.isEmpty(TTApplication.authBean.getEsid())) return;
            loadUserProfile(true);
        } else {
            channelCode = requestRecommend();
            refreshVipButtons();
        }
    }

    /**
     * 读取 Charge20.xml 计费配置
     */
    private void loadChargeConfig() {
        // Parses the Charge20.xml asset and sizes both arrays to the number of children under
        // itemList. Any exception, including a missing itemList node, is logged and leaves the
        // arrays as they were; a null root also leaves them untouched.
        try {
            String sc = AssetReader.readAssetText(this, "Charge20.xml");
            XmlNode root = XmlParser.parse(sc);
            if (root != null) {
                XmlNode list = root.findNode("itemList");
                itemIds = new String[list.getChildren().size()];
                itemPrices = new String[list.getChildren().size()];
                int i = 0;
                for (XmlNode node : list.getChildren()) {
                    itemIds[i] = node.getChildText("itemId");
                    itemPrices[i] = node.getChildText("itemPrice");
                    i++;
                    // i was already advanced, so i - 1 is the entry just stored.
                    Logger.debug(String.format("getPayCode--itemId =%s, productId = %s ", itemIds[i - 1], ""));
                }
            }
        } catch (Exception ex) {
            Logger.info(ex.getMessage());
        }
    }

    /**
     * Finishing after opening the rights screen keeps Back from returning to this purchase page.
     */
    private void showPurchaseSuccess() {
        showToast("会员购买成功，恭喜你成为" + tvTitle.getText().toString());
        navigateTo(VipRightsActivity.class);
        this.finish();
    }

    /**
     * @return 当前已经购买会员级别。
     */
    private int getPurchasedLevel() {
        // Checks badges in the fixed order 3, 4, 2, 1, 5, 6 and returns the first hidden one, or 0
        // when none is hidden; with tiers 1 and 3 owned the result is 3.
        if (vip3.getVisibility() == View.INVISIBLE) {
            return 3;
        } else if (vip2Dot.getVisibility() == View.INVISIBLE) {
            return 4;
        } else if (vip2.getVisibility() == View.INVISIBLE) {
            return 2;
        } else if (vip1.getVisibility() == View.INVISIBLE) {
            return 1;
        } else if (vip1DotBuy.getVisibility() == View.INVISIBLE) {
            return 5;
        } else if (vip_dot_dot_1_buy.getVisibility() == View.INVISIBLE) {
            return 6;
        } else {
            return 0;
        }
    }

    /**
     * 打开咪咕会员 H5 页面
     */
    private void openMiguMemberPage() {
        // Builds a pipe-separated string of mobile, IMEI, fixed flags and an optional product
        // code, AES-encrypts it, URL-encodes it twice and opens the result in an external viewer.
        try {
            String[] productCodes = {"152835139495118245064454571727", "152835139497718245064480879868", "152835139495918245064462019820", "152637660047415662067078259467"
                    , "152637660047415662067078259467", "152637660047415662067078259467"};

            String parameter;
            String mobile = "mobile=" + TTApplication.authBean.getTtUser().getMobile();
            String imei = "imei=" + AppUtils.getImei();
            List<Members> membersList = TTApplication.authBean.getTtUser().getMembersList();
            String gopdInfo = ""; //默认不订购产品包
            if (membersList != null && membersList.size() > 0) {
                // A non-empty member list with no hidden badge still picks tier 1; a result of 2
                // selects productCodes[1], while tiers 4-6 add no product code.
                int index = getPurchasedLevel();
                if (index == 0) { // 没有购买
                    index = 1;
                }
                if (index <= 3) gopdInfo = "|productCode=" + productCodes[index - 1];
            }

            String cs = "is_auth_controller=true|is_union=true|watch_num=20|cpId=LP0009";
            String part = mobile + "|" + imei + "|" + cs + gopdInfo;
            String key = "MIGU_CONTENT_KEY";
            String result = AesCipher.encrypt(part, key);
            // Spaces are stripped from the cipher text before encoding.
            result = result.replace(" ", "");
            // Encoding twice escapes the first round's percent signs, so '/' becomes %2F and then
            // %252F.
            String tmp = URLEncoder.encode(result, "UTF-8");
            String s = URLEncoder.encode(tmp, "UTF-8");

            parameter = "http://m.migudm.cn/menberClient/?content=" + s;
            Logger.log("url-->" + parameter);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(parameter);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("获取手机IMEI异常，请允许获取手机信息!");
        }
    }

    /**
     * True only when the cached profile has a non-empty mobile; callers have already checked
     * authBean for null.
     */
    private boolean isMobileBound() {
        UserBean userBean = TTApplication.authBean.getTtUser();
        if (userBean != null) {
            return !TextUtils.isEmpty(userBean.getMobile());
        } else return false;
    }

    @OnClick({R.id.vip_1, R.id.vip_2, R.id.vip_3, R.id.vip_1_1, R.id.vip_2_2, R.id.vip_3_3,
            R.id.ad_1, R.id.ad_2, R.id.img_migu_btn, R.id.vip_4_4, R.id.vip_2_dot, R.id.vip_1_dot,
            R.id.vip_5_5, R.id.vip_dot_dot_1, R.id.vip_6_6
    })
    public void onViewClicked(View view) {
        // Each tier case sets vipLevelIndex, payMode and, for tiers 4-6, selectedItemIndex before
        // startPurchase reads them; for example vip_5_5 gives index 4, item 1 and
        // startPurchase(5).
        switch (view.getId()) {
            case R.id.vip_1_1:
            case R.id.vip_1:
            case R.id.btn_vip_1_buy:
                vipLevelIndex = 0;
                payMode = 0;
                startPurchase(vipLevelIndex + 1);
                break;
            case R.id.vip_3_3:
            case R.id.vip_3:
            case R.id.btn_vip_3_buy:
                vipLevelIndex = 2;
                payMode = 0;
                startPurchase(vipLevelIndex + 1);
                break;
            case R.id.vip_2_dot:
            case R.id.btn_vip_4_buy:
            case R.id.vip_4_4:
                vipLevelIndex = 3;
                payMode = 1;
                selectedItemIndex = 0;
                startPurchase(vipLevelIndex + 1);
                break;
            case R.id.vip_1_dot:
            case R.id.btn_vip_5_buy:
            case R.id.vip_5_5:
                vipLevelIndex = 4;
                payMode = 1;
                selectedItemIndex = 1;
                startPurchase(vipLevelIndex + 1);
                break;
            case R.id.vip_dot_dot_1:
            case R.id.vip_6_6:
                vipLevelIndex = 5;
                payMode = 1;
                selectedItemIndex = 2;
                startPurchase(vipLevelIndex + 1);
                break;
            case R.id.img_migu_btn:
                startPurchase(7);
                break;
            // The two ad tiles leave the purchase flow: ad_1 opens a fixed page in an external
            // viewer, and ad_2 downloads an APK through DownloadHelper.
            case R.id.ad_1:
                String parameter = "http://m.migudm.cn/appLink.html?cc=330000036";
                Intent in = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(parameter);
                in.setData(content_url);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
            case R.id.ad_2:
                DownloadHelper.getInstance().download(this, "http://files.example/gameplatform/ttchat/advert/MiguVideo-miguqq0dongyixinxi.apk");
                break;
            case R.id.vip_2_2:
            case R.id.vip_2:
            case R.id.btn_vip_2_buy:
                vipLevelIndex = 1;
                payMode = 0;
                startPurchase(vipLevelIndex + 1);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as Back; returning true marks every menu item as handled.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return true;
    }

    /**
     * Pay mode 1: pays the Charge20.xml item at selectedItemIndex against the orderId stored by
     * the order-id callback, using the item id and price filled in by loadChargeConfig.
     */
    private void payWithSdkOrder() {
        MiguSdk.pay(this, orderId, itemIds[selectedItemIndex], itemPrices[selectedItemIndex], "698043NLPT", "qwert", "LP0009", this);
    }

    /**
     * Pay mode 0: fills a PayBean from the stored productId and orderId, the channel (read again
     * if channelCode is empty) and fees[vipLevelIndex], then pays only if validate() returns
     * "SUCCESS".
     */
    private void payWithSdk() {
        PayBean payBean = new PayBean();
        payBean.setProductId(productId);
        payBean.setCpId("LP0009");
        payBean.setChannelId(TextUtils.isEmpty(channelCode) ? requestRecommend() : channelCode);
        payBean.setFee(fees[vipLevelIndex]);
        payBean.setOrderId(orderId);
        payBean.setSpCode("698043");
        payBean.setOperType("0");
        payBean.setSyn(false);
        payBean.setReservedParam2("");
        payBean.setReservedParam3("");
        payBean.setReservedParam4("");
        payBean.setReservedParam5("");
        payBean.setPlatfromCode("698043NLPT");

        if (payBean.validate().equals("SUCCESS")) {
            // The trade number here has 14 characters (the prefix plus 6 random symbols).
            MiguSdk.pay(this, payBean, generateTradeNo(5), "300009 ", this);
        } else {
            showToast("pay 参数错误" + payBean.validate());
            Logger.info("pay called --->参数错误....");
        }
    }

    /**
     * @param requestCode 1007
     * @param resultCode  -1 成功 0 或其他 失败
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1007 with RESULT_OK (-1) goes on to confirm the order; every other
        // combination, including other request codes, shows the failure toast.
        if (requestCode == 1007 && resultCode == RESULT_OK) {
            queryOrderResult();
        } else {
            showToast("支付失败!");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResult(int resultCode, String statusCode, String message, String bossid) {
        Logger.info(String.format("获取订单结果：resultCode=%d ,statusCode = %s , message = %s ,bossid = %s  ", resultCode, statusCode, message, bossid));
        // On success the callback's message is the order id and bossid the product id. Both are
        // stored before message 100 so the handler's pay call reads them on the handler's thread.
        if (resultCode == 1) {
            if (TextUtils.isEmpty(message)) {
                showToast("获取订单号失败");
                return;
            }
            this.productId = bossid;
            this.orderId = message;
            messageHandler.sendEmptyMessage(100);
        } else {
            Message msg = Message.obtain();
            msg.what = 102;
            // The suffix is "!" when there is no message, otherwise a comma and the message,
            // appended to the handler's toast.
            msg.obj = TextUtils.isEmpty(message) ? "!" : "," + message;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * @param resultCode 1支付成功， 2支付失败， 3用户取消
     * @param statusCode 状态码
     * @param des1       失败时为失败原因
     */
    @Override
    public void onResult(int resultCode, String statusCode, String des1) {
        Logger.info(String.format("支付结果: resultCode=%d ,statusCode = %s , message = %s  ", resultCode, statusCode, des1));

        // Result codes other than 1, 2 and 3 are logged only.
        switch (resultCode) {
            case 1:
                queryOrderResult();
                break;
            case 3:
                showToast("支付失败，用户取消");
                break;
            case 2:
                showToast("支付失败" + (TextUtils.isEmpty(des1) ? "!" : "," + des1));
                break;
        }
    }

    /**
     * 支付回调
     */
    private void queryOrderResult() {
        // If the tier's badge already shows it as owned, success is shown without a network call.
        if (getPurchasedLevel() == vipLevelIndex + 1) {
            showPurchaseSuccess();
        } else {
            LoadingDialogHelper.show(this, "支付成功，正在查询订单中...");
            BefriendApi.getUserInfo(TTApplication.authBean.getEsid(), vipLevelIndex + 1, new Callback<BaseRespone<UserBean>>() {
                @Override
                public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                    LoadingDialogHelper.dismiss();
                    try {
                        if (response.body() != null) {
                            // With no user data, a result info containing 已经订购 still counts as
                            // success; any other text is shown with the failure toast.
                            if (response.body().getData() == null) {
                                String des = response.body().getResultInfo();
                                if (TextUtils.isEmpty(des)) {
                                    showToast("订单查询失败！");
                                } else {
                                    if (des.contains("已经订购")) {
                                        showPurchaseSuccess();
                                    } else {
                                        showToast("订单查询失败，" + des);
                                    }
                                }
                                return;
                            }
                            // A result code of 1 replaces the cached user and posts a VIP-change
                            // event before the success screen, so other listeners see the new
                            // level.
                            if (response.body().getResultCode() == 1) {
                                UserBean userBean = response.body().getData();
                                if (userBean != null) {
                                    TTApplication.authBean.setTtUser(userBean);
                                    EventSender.getInstance().postVipChange();
                                    showPurchaseSuccess();
                                }
                            } else {
                                if (response.body().getResultInfo().contains("已经订购")) showPurchaseSuccess();
                                else
                                    showToast("订单查询失败" + (TextUtils.isEmpty(response.body().getResultInfo()) ? "!" : "，" + response.body().getResultInfo()));
                            }
                        } else showToast("订单查询失败!");
                    } catch (Exception e) {
                        showToast("订单查询失败,数据异常！");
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

    /**
     * 读取渠道号，读取失败时使用默认渠道。
     *
     * @return 返回通道号
     */
    public String requestRecommend() {
        // Reads CHANNEL/channel.xml from assets and returns its channelId text; when the file,
        // root or text is missing it posts message 105 and returns the fallback code. Callers
        // other than onCreate do not store this result, so each of them reads the asset again.
        String xml = AssetReader.readAssetText(this, "CHANNEL" + File.separator + "channel.xml");
        XmlNode root = XmlParser.parse(xml);
        if (root != null) {
            XmlNode xmlNode = root.findNode("channelId");
            if (xmlNode != null && !TextUtils.isEmpty(xmlNode.getText())) {
                Logger.info("使用渠道 " + xmlNode.getText());
                return xmlNode.getText();

            }
        }
        messageHandler.sendEmptyMessage(105);
        return "310000008";
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first closes any loading dialog, including the 105 sent on channel
            // fallback.
            LoadingDialogHelper.dismiss();
            switch (msg.what) {
                case 100:
                    // Message 100 means an order id was stored; payMode picks the PayBean path (0)
                    // or the Charge20.xml item path (1).
                    if (payMode == 0) {
                        payWithSdk();
                    } else payWithSdkOrder();
                    break;
                case 101:
                    showToast("getOrder 参数错误");
                    break;
                case 102:
                    showToast("获取订单号失败" + msg.obj.toString());
                    break;
                case 104:
                    showToast("获取订单号失败" + msg.obj.toString());
                    break;
                case 105:
                    showToast("获取渠道号失败，使用默认渠道！");
                    break;
            }
        }
    };

    /**
     * 根据已购会员档位禁用对应购买按钮，并标记已购档位
     */
    private void refreshVipButtons() {
        // Needs a cached profile. Owned tiers 1-5 get their button disabled and badge hidden;
        // nothing here re-enables them, so marks only build up across calls, and a repeated level
        // just repeats the same step.
        members = TTApplication.authBean.getTtUser().getMembersList();
        if (members == null) return;
        if (members.size() == 0) return;
        for (Members member : members) {
            ImageView badge;
            switch (member.getMemberLevel()) {
                case 1:
                    btn_vip_1_buy.setEnabled(false);
                    badge = vip1;
                    break;
                case 2:
                    btn_vip_2_buy.setEnabled(false);
                    badge = vip2;
                    break;
                case 3:
                    btn_vip_3_buy.setEnabled(false);
                    badge = vip3;
                    break;
                case 4:
                    btn_vip_4_buy.setEnabled(false);
                    badge = vip2Dot;
                    break;
                case 5:
                    btn_vip_5_buy.setEnabled(false);
                    badge = vip1DotBuy;
                    break;
                case 6:
                    // 档位 6 只在购买日期与当天一致时视为已购买
                    if (DateUtils.getCurrentDate().equals(DateUtils.formatDate(member.getCreateTime()))) {
                        btn_vip_6_buy.setEnabled(false);
                        badge = vip_dot_dot_1_buy;
                        break;
                    }
                    // GONE rather than INVISIBLE, so the INVISIBLE checks read tier 6 as not
                    // owned.
                    btn_vip_6_buy.setEnabled(true);
                    vip_dot_dot_1_buy.setVisibility(View.GONE);
                    continue;
                default:
                    continue;
            }
            // INVISIBLE keeps the badge's layout space and is the exact value hasPurchasedLevel
            // and getPurchasedLevel compare against.
            badge.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds the web order: mobile, channel and a 25-character transaction id, then tier codes. It
     * encrypts bean.toString() with AES, URL-encodes twice, appends the result to
     * ApiConfig.mobilePayUrl and opens WebMiguAct for result 1007; exceptions go up to
     * startWebPaySafely.
     */
    private void startWebPay() throws Exception {
        WebPayBean bean = new WebPayBean();
        bean.setMobile(TTApplication.authBean.getTtUser().getMobile());
        bean.setChannelCode(TextUtils.isEmpty(this.channelCode) ? requestRecommend() : channelCode);  // 渠道号
        bean.setTransactionId(generateTradeNo(16));
        String serviceCode;
        // Mode 0 takes product and service codes by vipLevelIndex with order type 2; mode 1 uses
        // the selected item id for both codes with order type 1.
        if (payMode == 0) {
            bean.setOrderType(2);
            bean.setProductCode(webProductCodes[vipLevelIndex]);
            serviceCode = webServiceCodes[vipLevelIndex];
        } else { // If pay mode equals 1
            // Charge20.xml is read lazily on the first mode-1 web order, which also fills the
            // arrays later used by payWithSdkOrder.
            if (itemIds == null || itemIds.length == 0) loadChargeConfig();
            bean.setProductCode(itemIds[selectedItemIndex]);
            bean.setOrderType(1);
            serviceCode = itemIds[selectedItemIndex];
        }
        bean.setServiceCode(serviceCode);
        // The payload is whatever WebPayBean.toString produces, so changing that method changes
        // what is encrypted.
        String content = bean.toString();
        String key = "MIGU_CONTENT_KEY";

        content = AesCipher.encrypt(content, key);
        content = java.net.URLEncoder.encode(content, "UTF-8");
        content = java.net.URLEncoder.encode(content, "UTF-8");
        String url = ApiConfig.mobilePayUrl + content;
        Logger.debug("url ==" + url);
        Intent intent = new Intent(this, WebMiguAct.class);
        intent.putExtra("originalUrl", url);
        this.startActivityForResult(intent, 1007);
    }
}
