/*
 * Lets a signed-in user buy one of six membership tiers, or open an external member page, by
 * building an encrypted order string and loading it in an in-app web screen. onCreate and buyVip
 * both need the profile held in TTApplication.authBean; when it is missing they fetch it through
 * loadUserInfo, which refreshes the tier views and, for a purchase, resumes buyVip with
 * pendingLevel. Click handlers set payMode, selectedVipLevel and selectedItemIndex before calling
 * buyVip, and launchPayWebPage reads those fields to pick its codes. The web screen's result
 * returns through onActivityResult, where queryOrderStatus confirms the order from the views or
 * from the server. refreshVipButtons records owned tiers as invisible badge views, and
 * getCurrentVipLevel and isVipLevelOwned read ownership back from those views.
 */
package com.ralvenex.befriend.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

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
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.ui.WebMiguAct;
import com.ralvenex.befriend.util.AesCipher;
import com.ralvenex.befriend.util.AppUtils;
import com.ralvenex.befriend.util.AssetReader;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.XmlNode;
import com.ralvenex.befriend.util.XmlParser;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.io.File;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VIPMiGuWebActivity extends BaseActivity
{

    /**
     * Empty until onCreate fills it from requestRecommend; launchPayWebPage calls requestRecommend
     * itself while it is still empty.
     */
    private String channelCode = "";

    /**
     * Indexed by selectedVipLevel when payMode is 0; the click handlers only pair payMode 0 with
     * indices 0 to 2.
     */
    private String[] productCodes = new String[]{"152835139495118245064454571727", "152835139497718245064480879868", "152835139495918245064462019820", "152637660047415662067078259467"};
    /**
     * Read with the same index as productCodes, so entry i here goes with product entry i in one
     * order.
     */
    private String[] serviceCodes = new String[]{"1300200915", "1300200916", "1300200917", "15LP0009004", "15LP0009005", "15LP0009006"};
    /**
     * Filled lazily by loadChargeItems in the order the asset lists its items; for payMode 1 an
     * entry serves as both product and service code.
     */
    private String[] itemIds;
    private String[] itemPrices;
    /**
     * Set to 0, 1 or 2 by tiers 4, 5 and 6 and used to index itemIds.
     */
    private int selectedItemIndex;
    /**
     * 0 builds an order of type 2 from productCodes and serviceCodes; 1 builds an order of type 1
     * from itemIds.
     */
    private int payMode = 0;
    /**
     * Zero-based tier: the tier N views set it to N - 1, and queryOrderStatus compares
     * getCurrentVipLevel with this value plus one.
     */
    private int selectedVipLevel = 1;
    /**
     * The level buyVip was asked for while the profile was still loading.
     */
    private int pendingLevel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.vip_1_buy)
    AppCompatImageView vip1;
    @BindView(R.id.vip_1_1)
    AppCompatImageView vip11;
    @BindView(R.id.vip_1_dot_buy)
    AppCompatImageView vip1DotBuy;
    @BindView(R.id.vip_2_buy)
    AppCompatImageView vip2;
    @BindView(R.id.vip_2_2)
    AppCompatImageView vip22;
    @BindView(R.id.vip_2_dot_buy)
    AppCompatImageView vip2Dot;
    @BindView(R.id.vip_3_buy)
    AppCompatImageView vip3;
    @BindView(R.id.vip_dot_dot_1_buy)
    AppCompatImageView vip_dot_dot_1_buy;
    @BindView(R.id.vip_3_3)
    AppCompatImageView vip33;
    @BindView(R.id.vip_4_4)
    AppCompatImageView vip44;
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
     * With no auth object nothing loads. With an esid but no profile it fetches the profile with
     * init true, so no purchase resumes. With a profile it resolves the channel and marks owned
     * tiers at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipmi_gu);
        // Must follow setContentView; until then every @BindView field is null and
        // refreshVipButtons would fail.
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        tvTitle.setText(getString(R.string.tx_migu_title));
        if (null == TTApplication.authBean) {
            return;
        }
        if (null == TTApplication.authBean.getTtUser()) {
            if (!TextUtils.isEmpty(TTApplication.authBean.getEsid()))
                loadUserInfo(true);
        } else {
            channelCode = requestRecommend();
            refreshVipButtons();
        }
    }

    /**
     * Shows a blocking dialog while the profile loads. With init false, the purchase or member
     * page that triggered the fetch is retried for pendingLevel once the profile arrives.
     */
    private void loadUserInfo(boolean init) {
        LoadingDialogHelper.show(this, "初始化中，请稍等...");
        BefriendApi.findMmUser(TTApplication.authBean.getEsid(), new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                LoadingDialogHelper.dismiss();
                // On any failure the profile stays null, so the next buyVip call starts another
                // fetch.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    TTApplication.authBean.setTtUser(response.body().getData());
                    refreshVipButtons();
                    if (!init) {
                        // The click fields were set before the fetch began, so the purchase
                        // resumes with the same tier and pay mode.
                        buyVip(pendingLevel);
                    }
                } else {
                    showToast("请求个人资料失败！");
                }
            }

            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                showToast("获取个人资料失败!");
            }
        });
    }

    /**
     * Each group of three views maps to one tier. Tiers 1 to 3 use payMode 0; tiers 4 to 6 use
     * payMode 1 with selectedItemIndex = tier - 4. Example: btn_vip_5_buy sets selectedVipLevel 4,
     * payMode 1, item index 1, then calls buyVip(5). img_migu_btn passes 7, which opens the member
     * page.
     */
    @OnClick({R.id.btn_vip_1_buy,
            R.id.btn_vip_2_buy,
            R.id.btn_vip_3_buy,
            R.id.btn_vip_4_buy,
            R.id.btn_vip_5_buy,
            R.id.btn_vip_6_buy,
            R.id.vip_1,
            R.id.vip_1_1,
            R.id.vip_2,
            R.id.vip_2_2,
            R.id.vip_2_dot,
            R.id.vip_3,
            R.id.vip_4_4,
            R.id.vip_1_dot,
            R.id.vip_5_5,
            R.id.ad_1,
            R.id.ad_2,
            R.id.vip_3_3,
            R.id.vip_dot_dot_1,
            R.id.img_migu_btn,
            R.id.vip_6_6})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ad_1:
                // ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK hands the link to an outside app such as
                // a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://m.migudm.cn/appLink.html?cc=330000036"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ad_2:
                DownloadHelper.getInstance().download(VIPMiGuWebActivity.this, "http://downloads.example/gameplatform/ttchat/advert/MiguVideo-miguqq0dongyixinxi.apk");
                break;
            case R.id.btn_vip_1_buy:
            case R.id.vip_1:
            case R.id.vip_1_1: {
                payMode = 0;
                selectedVipLevel = 0;
                buyVip(1);
            }
            break;
            case R.id.btn_vip_2_buy:
            case R.id.vip_2:
            case R.id.vip_2_2: {
                payMode = 0;
                selectedVipLevel = 1;
                buyVip(2);
            }
            break;
            case R.id.btn_vip_3_buy:
            case R.id.vip_3:
            case R.id.vip_3_3: {
                selectedVipLevel = 2;
                payMode = 0;
                buyVip(3);
            }
            break;
            case R.id.btn_vip_4_buy:
            case R.id.vip_2_dot:
            case R.id.vip_4_4: {
                selectedVipLevel = 3;
                payMode = 1;
                selectedItemIndex = 0;
                buyVip(4);
            }
            break;
            case R.id.btn_vip_5_buy:
            case R.id.vip_1_dot:
            case R.id.vip_5_5: {
                selectedVipLevel = 4;
                payMode = 1;
                selectedItemIndex = 1;
                buyVip(5);
            }
            break;
            case R.id.btn_vip_6_buy:
            case R.id.vip_dot_dot_1:
            case R.id.vip_6_6: {
                selectedVipLevel = 5;
                payMode = 1;
                selectedItemIndex = 2;
                buyVip(6);
            }
            break;
            case R.id.img_migu_btn: {
                buyVip(7);
            }
            break;
        }
    }

    /**
     * Gates run in a fixed order: login, profile (deferred through loadUserInfo), bound phone,
     * member page for levels above 6, ownership, then payment. Example: buyVip(2) with tier 2
     * owned shows a toast and opens the rights screen; buyVip(5) with tier 5 owned asks whether to
     * buy again.
     */
    private void buyVip(int userLevel) {
        if (null == TTApplication.authBean) {
            showToast("请先登录!");
            return;
        }
        if (null == TTApplication.authBean.getTtUser()) {
            if (TextUtils.isEmpty(TTApplication.authBean.getEsid())) {
                showToast("请先登录!");
                return;
            }
            // Kept in a field so the loadUserInfo callback can call buyVip again with it.
            pendingLevel = userLevel;
            loadUserInfo(false);
            return;
        }
        // Both launchPayWebPage and openMemberWeb put the profile's mobile into their requests.
        if (!hasBoundPhone()) {
            showToast("请先绑定手机号码！");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBind", true);
            navigateWithData(UserBindPhoneActivity.class, bundle);
            return;
        }
        // Levels above 6 open the Migu member page instead of a single purchase
        if (userLevel > 6) {
            openMemberWeb();
            return;
        }
        if (isVipLevelOwned(userLevel)) {
            // Tiers 4 to 6 may be bought again after the dialog; tiers 1 to 3 go straight to the
            // rights screen.
            if (userLevel > 3) {
                showDialog("温馨提示：\n您已经购买过此业务，可以享受相应的权益；是否再次购买？", "再次购买", "去领权益", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPayment();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateTo(VipRightsActivity.class);
                    }
                });
            } else {
                showToast("您已经是该等级的会员了，去享受权益吧！");
                navigateTo(VipRightsActivity.class);
            }
            return;
        }
        startPayment();
    }


    /**
     * Any exception from launchPayWebPage is only printed, so a failed launch shows the user
     * nothing.
     */
    private void startPayment() {
        try {
            launchPayWebPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Charge20.xml asset, sizes both arrays by the children of itemList, and copies each
     * child's itemId and itemPrice by position. Parse errors are only logged, and a null parse
     * result leaves the arrays unchanged.
     */
    private void loadChargeItems() {
        try {
            String strRuleTxt = AssetReader.readAssetText(this, "Charge20.xml");
            XmlNode node = null;
            node = XmlParser.parse(strRuleTxt);
            if (node != null) {
                XmlNode node1 = node.findNode("itemList");
                itemIds = new String[node1.getChildren().size()];
                itemPrices = new String[node1.getChildren().size()];
                int index = 0;
                for (XmlNode child : node1.getChildren()) {
                    itemIds[index] = child.getChildText("itemId");
                    itemPrices[index] = child.getChildText("itemPrice");
                    Logger.debug(String.format("getPayCode--itemId =%s, productId = %s ", itemIds[index], ""));
                    ++index;
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void onItemChargeResult() {
    }

    private void onMonthlyChargeResult() {
    }

    /**
     * Serializes a WebPayBean with toString, AES-encrypts it with AesCipher, URL-encodes the
     * cipher text twice and appends it to ApiConfig.mobilePayUrl. Example: tier 2 sets
     * selectedVipLevel 1, so it uses productCodes[1] and serviceCodes[1] with order type 2; tier 6
     * uses itemIds[2] for both codes with order type 1.
     */
    private void launchPayWebPage() throws Exception {
        WebPayBean webPayBean = new WebPayBean();
        webPayBean.setMobile(TTApplication.authBean.getTtUser().getMobile());
        // Covers the case where onCreate returned before resolving the channel.
        webPayBean.setChannelCode(TextUtils.isEmpty(channelCode) ? requestRecommend() : channelCode);
        String transactionId = generateTransactionId(16);
        webPayBean.setTransactionId(transactionId);
        String sId = "";
        if (payMode == 0) {
            webPayBean.setOrderType(2);
            webPayBean.setProductCode(productCodes[selectedVipLevel]);
            sId = serviceCodes[selectedVipLevel];
        } else {
            // The item list is loaded only on the first item purchase and reused afterwards.
            if (itemIds == null || itemIds.length == 0) {
                loadChargeItems();
            }
            webPayBean.setProductCode(itemIds[selectedItemIndex]);
            webPayBean.setOrderType(1);
            sId = itemIds[selectedItemIndex];
        }

        webPayBean.setServiceCode(sId);
        String data = webPayBean.toString();
        // Two encoding passes mean a '+' in the cipher text becomes %2B after the first pass and
        // %252B after the second.
        data = URLEncoder.encode(URLEncoder.encode(AesCipher.encrypt(data, "YOUR_MIGU_KEY"), "UTF-8"), "UTF-8");
        String url = ApiConfig.mobilePayUrl + data;
        Logger.debug("url ==" + url);
        Intent intent = new Intent(this, WebMiguAct.class);
        intent.putExtra("originalUrl", url);
        // The request code 1007 is the one onActivityResult checks before querying the order.
        startActivityForResult(intent, 1007);
    }

    // Fixed prefix followed by length + 1 random characters
    private String generateTransactionId(int length) {
        String[] chars = new String[]{"q", "Q", "w", "W", "e", "2", "E", "R", "r", "T", "t", "Y", "y", "3", "O", "o",
                "P", "p", "A", "a", "D", "d", "F", "f", "4", "G", "g", "H", "h", "J", "j", "K", "k", "L", "l",
                "Z", "z", "X", "x", "5", "C", "c", "V", "v", "B", "b", "N", "n", "M", "m", "1"};
        // SecureRandom draws each character uniformly from the table.
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        builder.append("esapp_tt");
        // The loop bound is inclusive, so generateTransactionId(16) appends 17 characters to the
        // 8-character prefix, giving 25 characters.
        for (int i = 0; i <= length; i++) {
            int index = random.nextInt(chars.length);
            builder.append(chars[index]);
        }
        return builder.toString();
    }

    /**
     * Checks the badges in the order 3, 4, 2, 1, 5, 6 and returns the first invisible one. With
     * tiers 1 and 3 both owned it returns 3, and with none owned it returns 0. A tier 6 badge set
     * to GONE does not count.
     */
    private int getCurrentVipLevel() {
        if (vip3.getVisibility() == View.INVISIBLE) return 3;
        if (vip2Dot.getVisibility() == View.INVISIBLE) return 4;
        if (vip2.getVisibility() == View.INVISIBLE) return 2;
        if (vip1.getVisibility() == View.INVISIBLE) return 1;
        if (vip1DotBuy.getVisibility() == View.INVISIBLE) return 5;
        if (vip_dot_dot_1_buy.getVisibility() == View.INVISIBLE) return 6;
        return 0;
    }

    /**
     * Needs a members object with a level above 0, then reads the tier's badge visibility. Any
     * level outside 1 to 6 counts as owned, but buyVip returns before this for levels above 6.
     */
    private boolean isVipLevelOwned(int vipLevel) {
        UserBean user = TTApplication.authBean.getTtUser();
        if (null == user) {
            return false;
        }
        if (null == user.getMembers()) {
            return false;
        }
        if (user.getMembers().getMemberLevel() > 0) {
            if (vipLevel == 1) {
                return vip1.getVisibility() == View.INVISIBLE;
            }
            if (vipLevel == 2) {
                return vip2.getVisibility() == View.INVISIBLE;
            }
            if (vipLevel == 3) {
                return vip3.getVisibility() == View.INVISIBLE;
            }
            if (vipLevel == 4) {
                return vip2Dot.getVisibility() == View.INVISIBLE;
            }
            if (vipLevel == 5) {
                return vip1DotBuy.getVisibility() == View.INVISIBLE;
            }
            if (vipLevel == 6) {
                return vip_dot_dot_1_buy.getVisibility() == View.INVISIBLE;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false when the profile is null or its mobile is null, empty or the unbound mark "0".
     */
    private boolean hasBoundPhone() {
        String phone = null;
        UserBean ttUser = TTApplication.authBean.getTtUser();
        if (ttUser != null) {
            phone = ttUser.getMobile();
        }
        return !TextUtils.isEmpty(phone) && !phone.equals("0");
    }

    /**
     * Finishing the activity means Back from the rights screen does not return to this purchase
     * page.
     */
    private void onPaySuccess() {
        showToast("会员购买成功，恭喜你成为" + tvTitle.getText().toString());
        navigateTo(VipRightsActivity.class);
        finish();
    }

    private List<Members> membersList;
    private String[] producePrice = new String[]{"10", "1000", "2000", "0"};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true for every item, so the bar consumes all menu events; only home acts, by going
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    /**
     * Joins mobile, IMEI, fixed flags and an optional product code with '|', encrypts the result,
     * strips spaces, URL-encodes it twice and opens it outside the app. Any exception, including
     * one from reading the IMEI, shows the phone-info permission toast.
     */
    private void openMemberWeb() {
        try {
            String productCode = "";
            // This local array hides the field; only its first three entries are reached here,
            // because level is limited to 1 to 3.
            String[] productCodes = new String[]{"152835139495118245064454571727", "152835139497718245064480879868", "152835139495918245064462019820", "152637660047415662067078259467", "152637660047415662067078259467", "152637660047415662067078259467"};
            String tel = "mobile=" + TTApplication.authBean.getTtUser().getMobile();
            String imei = "imei=" + AppUtils.getImei();
            List<Members> memberses = TTApplication.authBean.getTtUser().getMembersList();
            if (memberses != null && memberses.size() > 0) {
                int level = getCurrentVipLevel();
                // No owned tier is treated as tier 1. Example: owning tier 2 only gives level 2
                // and productCodes[1]; owning tier 4 gives level 4, which adds no product code.
                if (level == 0) level = 1;
                if (level <= 3) {
                    productCode = "|productCode=" + productCodes[level - 1];
                }
            }
            String url_formal = "http://m.migudm.cn/menberClient/?" +
                    "content=" +
                    URLEncoder.encode(
                            URLEncoder.encode(
                                    AesCipher.encrypt(tel + "|" + imei +
                                            "|is_auth_controller=true" +
                                            "|is_union=true" +
                                            "|watch_num=20" +
                                            "|cpId=LP0009" + productCode, "YOUR_MIGU_KEY").replace(" ", ""), "UTF-8"), "UTF-8");

            Logger.info("url-->" + url_formal);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url_formal));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取手机IMEI异常，请允许获取手机信息!");
        }
    }

    /**
     * For each membership record it disables that tier's button and hides its badge; records with
     * other levels are ignored. Tiers 1 to 5 are never re-enabled here, so a later call can only
     * add ownership.
     */
    private void refreshVipButtons() {
        membersList = TTApplication.authBean.getTtUser().getMembersList();
        if (membersList == null) return;
        if (membersList.size() == 0) return;
        for (int i = 0; i < membersList.size(); i++) {
            int level = membersList.get(i).getMemberLevel();
            switch (level) {
                case 1:
                    btn_vip_1_buy.setEnabled(false);
                    vip1.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    btn_vip_2_buy.setEnabled(false);
                    vip2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    btn_vip_3_buy.setEnabled(false);
                    vip3.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    btn_vip_4_buy.setEnabled(false);
                    vip2Dot.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    btn_vip_5_buy.setEnabled(false);
                    vip1DotBuy.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    // Level 6 only counts as owned on the day it was bought
                    if (DateUtils.getCurrentDate().equals(DateUtils.formatDate(membersList.get(i).getCreateTime()))) {
                        btn_vip_6_buy.setEnabled(false);
                        vip_dot_dot_1_buy.setVisibility(View.INVISIBLE);
                    } else {
                        btn_vip_6_buy.setEnabled(true);
                        // GONE instead of INVISIBLE means getCurrentVipLevel and isVipLevelOwned,
                        // which test only INVISIBLE, treat tier 6 as not owned.
                        vip_dot_dot_1_buy.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Any other request code, or any result other than RESULT_OK, shows the payment-failed toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1007 && resultCode == RESULT_OK) {
            queryOrderStatus();
        } else {
            showToast("支付失败!");
        }
    }

    /**
     * Skips the server when the views already show the bought tier. Otherwise it asks the server
     * about tier selectedVipLevel + 1. Success comes from result code 1 with data, which stores
     * the profile and posts a VIP change event, or from result info containing the already-ordered
     * text. Every other outcome shows a failure toast.
     */
    private void queryOrderStatus() {
        // Example: buying tier 4 sets selectedVipLevel 3, so this expects 4, which
        // getCurrentVipLevel returns when vip2Dot is invisible and vip3 is not.
        if (getCurrentVipLevel() == selectedVipLevel + 1) {
            onPaySuccess();
            return;
        }
        LoadingDialogHelper.show(this, "支付成功，正在查询订单中...");
        BefriendApi.getUserInfo(TTApplication.authBean.getEsid(), selectedVipLevel + 1, new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                LoadingDialogHelper.dismiss();
                try {
                    if (response.body() == null) {
                        showToast("订单查询失败!");
                    } else if (response.body().getData() == null) {
                        String info = response.body().getResultInfo();
                        if (!TextUtils.isEmpty(info)) {
                            if (info.contains("已经订购")) {
                                onPaySuccess();
                            } else {
                                showToast("订单查询失败，" + info);
                            }
                        } else {
                            showToast("订单查询失败！");
                        }
                    } else if (response.body().getResultCode() == 1) {
                        UserBean bean = response.body().getData();
                        if (bean != null) {
                            TTApplication.authBean.setTtUser(bean);
                            EventSender.getInstance().postVipChange();
                            onPaySuccess();
                        }
                    } else {
                        // A null result info throws here, and the catch below then shows the
                        // data-error toast.
                        if (response.body().getResultInfo().contains("已经订购")) {
                            onPaySuccess();
                        } else {
                            showToast("订单查询失败" + (TextUtils.isEmpty(response.body().getResultInfo()) ? "!" : "，" + response.body().getResultInfo()));
                        }
                    }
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


    /**
     * Reads channelId from the CHANNEL/channel.xml asset and returns it when non-empty. Otherwise
     * it returns the built-in default and posts message 105 so the user sees a default-channel
     * toast.
     */
    public String requestRecommend() {
        String channelCode = "310000008";
        String channelPath = "CHANNEL" + File.separator + "channel.xml";
        String strRuleTxt = AssetReader.readAssetText(VIPMiGuWebActivity.this, channelPath);
        XmlNode node = null;
        node = XmlParser.parse(strRuleTxt);
        if (node != null) {
            XmlNode node1 = node.findNode("channelId");
            if (node1 != null) {
                if (!TextUtils.isEmpty(node1.getText())) {
                    channelCode = node1.getText();
                    Logger.error("使用渠道 " + channelCode);
                    return channelCode;
                }
            }
        }
        // Posting to the handler shows the toast on the main looper after the current work
        // finishes.
        handler15.sendEmptyMessage(105);
        return channelCode;
    }

    /**
     * Created during construction, so it runs on the main looper. Every message first dismisses
     * the loading dialog. Cases 102 and 104 call msg.obj.toString(), so those messages need a
     * non-null obj. Within this class only message 105 is sent.
     */
    private Handler handler15 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialogHelper.dismiss();
            switch (msg.what) {
                case 100:
                    if (payMode == 0) {
                        onMonthlyChargeResult();
                    } else {
                        onItemChargeResult();
                    }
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

}
