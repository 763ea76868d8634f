/*
 * Shows the signed-in user's membership rights and handles taps on the page's banners and rights
 * rows. onCreate binds the views and calls refreshVipState, which reads the global
 * TTApplication.authBean, fills the two rights texts and makes membership badge images visible.
 * Click handling later reads those badge visibilities back through requestRecommend, so the badges
 * act as state shared between the display and the cartoon flow. The cartoon flow checks login and
 * a bound phone, and then openMemberPage builds an encrypted, pipe-separated query and opens it in
 * an external viewer.
 */
package com.ralvenex.befriend.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easou.sso.sdk.service.AuthBean;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.Members;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.util.AesCipher;
import com.ralvenex.befriend.util.AppUtils;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.ui.BaseActivity;

import java.net.URLEncoder;
import java.util.List;

/**
 * 我的会员权益
 */
public class VipRightsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vip_1)
    AppCompatImageView vip1;
    @BindView(R.id.vip_2_dot)
    AppCompatImageView vip2dot;
    @BindView(R.id.vip_2)
    AppCompatImageView vip2;
    @BindView(R.id.vip_3)
    AppCompatImageView vip3;
    @BindView(R.id.vip_2_dot_buy)
    AppCompatImageView vip_2_dot_buy;
    @BindView(R.id.vip_1_dot_buy)
    AppCompatImageView vip_1_dot_buy;
    @BindView(R.id.vip_dot_dot_1_buy)
    AppCompatImageView vip_dot_dot_1_buy;
    @BindView(R.id.tv_migu_rights)
    AppCompatTextView tvMiguRights;
    @BindView(R.id.to_cartoon)
    RelativeLayout toCartoon;
    @BindView(R.id.tv_tt_rights)
    AppCompatTextView tvTtRights;
    @BindView(R.id.to_right_tt_img)
    AppCompatImageView toRightTtImg;

    /**
     * Primary membership from the user bean, set only by refreshVipState; onViewClicked treats any
     * non-null value as being a member.
     */
    private Members members;
    /**
     * True only when the primary level is 1, 2 or 3; while it is false, list entries of levels 4
     * to 6 may replace the rights texts.
     */
    private boolean hasVip;
    /**
     * Primary level read in refreshVipState; the loop there uses a local of the same name for each
     * list entry.
     */
    private int memberLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_rights);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        tvTitle.setText(getString(R.string.tx_migu_title));

        // Must run after ButterKnife.bind because it writes to bound views; click handling relies
        // on the badge visibilities it sets.
        refreshVipState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                this.onBackPressed();
                this.onBackPressed();
                break;
        }
        return true;
    }

    /**
     * One handler serves all five tappable views, and view.getId() tells them apart.
     */
    @OnClick({R.id.ad_1, R.id.ad_2,R.id.to_cartoon, R.id.tv_tt_rights, R.id.to_right_tt_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens a fixed web link in whichever app handles ACTION_VIEW, with NEW_TASK set on
            // the intent.
            case R.id.ad_1:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String strUrl = "http://m.migudm.cn/appLink.html?cc=330000036";
                Uri uri = Uri.parse(strUrl);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ad_2: // 下载咪咕视频安装包

                // Hands a fixed package URL to DownloadHelper, with this activity as context.
                DownloadHelper.getInstance().download(this,"http://file.download.example/gameplatform/ttchat/advert/MiguVideo-miguqq0dongyixinxi.apk");
                break;

            case R.id.to_cartoon:
                // A user who is not logged in gets no message and nothing happens.
                if (!isLoggedIn()) {
                    return;
                }
                if (!isMobileBound()) {
                    showToast("请先绑定手机号码！");

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBind", true);
                    // Opens the phone-binding screen with isBind true and request code 100, and
                    // this tap ends here.
                    navigateWithDataForResult(UserBindPhoneActivity.class, bundle, 100);
                    return;
                }

                // Any visible badge (codes 1 to 6) gives a positive value; with no badge visible,
                // the user is told to buy a membership first.
                int recommend = requestRecommend();
                if (recommend > 0) {
                    openMemberPage();
                } else {
                    showToast("请先购买咪咕圈圈 TT近聊会员..");
                }
                break;

            case R.id.tv_tt_rights:
            case R.id.to_right_tt_img:
                // Checks only whether refreshVipState found a primary membership, not its level,
                // so a level-0 membership also takes the else branch.
                if (members == null) {
                    showToast("你还不是会员，暂时无法领取！");
                } else {
                    showToast("您已经是会员了，去畅玩APP吧！");
                }
                break;
        }
    }

    /**
     * 按已显示的会员标识确定会员类型：依次检查 3、4、2、1、5、6，都未显示时返回 0
     */
    private int requestRecommend() {
        // Reads only the badge visibility that refreshVipState set, so the result depends on the
        // layout's initial visibility until that has run. Example: with the badges for levels 1
        // and 4 both visible, it returns 4, because the level-4 check comes first.
        int cc = 0;
        if (vip3.getVisibility() == View.VISIBLE) {
            cc = 3;
            return cc;
        }
        if (vip_2_dot_buy.getVisibility() == View.VISIBLE) {
            cc = 4;
            return cc;
        }
        if (vip2.getVisibility() == View.VISIBLE) {
            cc = 2;
            return cc;
        }
        if (vip1.getVisibility() == View.VISIBLE) {
            cc = 1;
            return cc;
        }
        if (vip_1_dot_buy.getVisibility() == View.VISIBLE) {
            cc = 5;
            return cc;
        }
        if (vip_dot_dot_1_buy.getVisibility() == View.VISIBLE) {
            cc = 6;
            return cc;
        }
        return cc;
    }

    /**
     * 打开咪咕会员页面
     */
    private void openMemberPage () {
        // Any exception in the try, from reading the user to starting the intent, ends in the same
        // toast about the device id.
        try {
            // Indexed by code minus one; only codes 1 to 3 reach this array.
            String[] product = {"152835139495118245064454571727", "152835139497718245064480879868",
                    "152835139495918245064462019820",
                    "152637660047415662067078259467",
                    "152637660047415662067078259467",
                    "152637660047415662067078259467"};

            String mobile = "mobile=" + TTApplication.authBean.getTtUser().getMobile();
            String imei = "imei=" + AppUtils.getImei();
            String recommend = "";

            List<Members> membersList = TTApplication.authBean.getTtUser().getMembersList();
            // A product code is added only when the user has a membership list. A code of 0 falls
            // back to 1, and codes 4 to 6 add none. Example: only vip2 visible gives 2, so
            // product[1] is appended.
            if (membersList != null && membersList.size() > 0) {
                int cc = requestRecommend();
                if (cc == 0) {
                    cc = 1;
                }
                if (cc <= 3) {
                    recommend = "|productCode=" + product[cc - 1];
                }
            }

            // Pipe-separated key=value pairs; recommend, when set, brings its own leading pipe.
            String stringBuilder = mobile +
                    "|" +
                    imei +
                    "|" +
                    "is_auth_controller=true" +
                    "|" +
                    "is_union=true" +
                    "|" +
                    "watch_num=20" +
                    "|" +
                    "cpId=YOUR_CP_ID" +
                    recommend;

            // Spaces are stripped from the cipher text, then it is URL-encoded twice, so a '+'
            // becomes %2B on the first pass and %252B on the second.
            String encoded = AesCipher.encrypt(stringBuilder, "YOUR_MIGU_KEY");
            String s = encoded.replace(" ", "");
            String url = URLEncoder.encode(URLEncoder.encode(s, "UTF-8"), "UTF-8");
            System.out.println("加密后：" + url);
            String vp_url = "http://m.migudm.cn/menberClient/?content=" + url;
            Logger.log("url-->" + vp_url);

            // The page opens in an external handler, the same way as the ad_1 banner.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(vp_url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取手机IMEI异常，请允许获取手机信息!");
        }
    }

    /**
     * 是否已绑定手机号（空或 "0" 视为未绑定）
     */
    private boolean isMobileBound() {
        UserBean ttUser = TTApplication.authBean.getTtUser();
        if (ttUser != null) {
            if (TextUtils.isEmpty(ttUser.getMobile())) {
                return false;
            }
            return !ttUser.getMobile().equals("0");
        }
        return false;
    }

    /**
     * 是否已登录（有 esid）
     */
    private boolean isLoggedIn() {
        // A null authBean and an empty esid both count as logged out.
        AuthBean authBean = TTApplication.authBean;
        if (authBean == null) {
            return false;
        }
        return !TextUtils.isEmpty(authBean.getEsid());
    }

    /**
     * 刷新会员信息
     */
    private void refreshVipState() {
        // Each early return leaves members, hasVip and the badges untouched and also skips the
        // list loop below.
        if (TTApplication.authBean == null) {
            return;
        }

        if (TTApplication.authBean.getTtUser() == null) {
            return;
        }

        members = TTApplication.authBean.getTtUser().getMembers();
        if (members == null) {
            return;
        }

        memberLevel = members.getMemberLevel();

        // Levels outside 0 to 3 match no case here, which leaves the texts to the list loop.
        switch (memberLevel) {
            case 0:
                tvMiguRights.setText("您不是会员，不能去看漫画！");
                tvTtRights.setText("您不是会员，暂时没有权益！");
                break;
            case 1:
                hasVip = true;
                // The valid time is compared against System.currentTimeMillis, so it is read as
                // epoch milliseconds; a value equal to now still counts as valid.
                long expiredTime = members.getCartoonVaidTime();
                if (expiredTime >= System.currentTimeMillis()) {
                    tvMiguRights.setText(getString(R.string.vip_migu_1));
                } else {
                    tvMiguRights.setText("咪咕圈圈看漫画权益已经过期啦,看漫画请开通其他资费的会员！");
                }
                vip1.setVisibility(View.VISIBLE);
                tvTtRights.setText(getString(R.string.vip_tt_1));
                break;
            case 2:
                hasVip = true;
                vip2.setVisibility(View.VISIBLE);
                tvMiguRights.setText(getString(R.string.vip_migu_2));
                tvTtRights.setText(getString(R.string.vip_tt_2));
                break;
            case 3:
                hasVip = true;
                vip3.setVisibility(View.VISIBLE);
                tvMiguRights.setText(getString(R.string.vip_migu_2));
                tvTtRights.setText(getString(R.string.vip_tt_3));
                break;
        }



        // Badges from the list are added on top of the primary level; the level-6 badge is the
        // only one this loop can hide.
        List<Members> membersList = TTApplication.authBean.getTtUser().getMembersList();
        if (membersList == null) {
            return;
        }
        if (membersList.size() == 0) {
            return;
        }

        // Entries run in list order, and while hasVip is false each level 4 to 6 entry overwrites
        // the texts set by earlier ones. Example: primary level 0 with a level-4 entry shows
        // vip_2_dot_buy and formats vip_migu_4 with "10".
        for (Members member : membersList) {

            int memberLevel = member.getMemberLevel();
            switch (memberLevel) {
                case 1:
                    vip1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    vip2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    vip3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    vip_2_dot_buy.setVisibility(View.VISIBLE);
                    if (!hasVip) {
                        tvMiguRights.setText(String.format(getString(R.string.vip_migu_4), "10"));
                        tvTtRights.setText(getString(R.string.vip_tt_3));
                    }
                    break;
                case 5:
                    vip_1_dot_buy.setVisibility(View.VISIBLE);
                    if (!hasVip) {
                        tvMiguRights.setText(String.format(getString(R.string.vip_migu_4), "20"));
                        tvTtRights.setText(getString(R.string.vip_tt_2));
                    }
                    break;
                case 6: // 仅当天创建时显示
                    if (hasVip) {
                        break;
                    }
                    // Both dates are formatted through DateUtils, and the badge shows only when
                    // the two strings match exactly; when hasVip is true this badge is never
                    // changed.
                    String nowTime = DateUtils.getCurrentDate();
                    String s = DateUtils.formatDate(member.getCreateTime());
                    if (nowTime.equals(s)) {
                        tvMiguRights.setText(getString(R.string.vip_migu_6));
                        tvTtRights.setText("");
                        vip_dot_dot_1_buy.setVisibility(View.VISIBLE);
                    } else {
                        vip_dot_dot_1_buy.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }
}
