/*
 * Shows a member-centre screen with three rank rows, three hidden purchase rows and a one-time
 * gift claim. onCreate binds the views, hides the purchase rows and labels the gift as claimed
 * when the stored flag for the logged-in account is set. A tap on a rank or purchase row opens
 * VipInfoActivity with a Bundle describing the choice. A tap on the gift row calls receiveGiftBag;
 * on success it stores the flag, relabels the row and adds coins to the in-memory user.
 */
package com.ralvenex.befriend.user.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.ui.BaseActivity;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipCenterActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.get_gifs)
    AppCompatTextView tvGetGifs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vip_gift)
    RelativeLayout vipGift;
    // Per account (keyed by esid): whether the newbie gift was already claimed
    SharedPreferences giftPrefs;
    @BindView(R.id.vip_rank1)
    RelativeLayout vipRank1;
    @BindView(R.id.user_rank2)
    RelativeLayout userRank2;
    @BindView(R.id.user_rank3)
    RelativeLayout user_rank3;
    @BindView(R.id.user_buy10)
    RelativeLayout userBuy10;
    @BindView(R.id.user_buy20)
    RelativeLayout userBuy20;
    @BindView(R.id.user_buy30)
    RelativeLayout userBuy30;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        // Binding has to come after setContentView, because it looks up the annotated views in the
        // layout just set. Every bound field used below is null before this call.
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        tvTitle.setText("会员中心");
        vipRank1.setVisibility(View.VISIBLE);
        user_rank3.setVisibility(View.VISIBLE);
        userRank2.setVisibility(View.VISIBLE);
        // The three purchase rows are hidden here, so their click cases below can fire only if
        // something makes the rows visible again.
        userBuy10.setVisibility(View.GONE);
        userBuy20.setVisibility(View.GONE);
        userBuy30.setVisibility(View.GONE);
        // Opens a private preferences file named "gifts". The check below runs only when a user is
        // logged in; otherwise the label keeps its layout text.
        giftPrefs = getSharedPreferences("gifts", MODE_PRIVATE);
        if (TTApplication.authBean != null)
            if (giftPrefs.getBoolean(TTApplication.authBean.getEsid(), false)) {
                tvGetGifs.setText("已领取");
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled; only the home arrow triggers back navigation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return true;
    }

    @OnClick({R.id.user_buy10, R.id.user_buy20,  R.id.vip_gift, R.id.vip_rank1, R.id.user_rank2, R.id.user_rank3, R.id.user_buy30})
    public void onViewClicked(View view) {
        // A fresh Bundle is built for each click, and the gift case never uses it.
        Bundle data = new Bundle();
        switch (view.getId()) {

            case R.id.vip_gift:
                if (TTApplication.authBean != null) {
                    // The local flag is checked first, so a gift already claimed on this device
                    // skips the network call entirely.
                    if (giftPrefs.getBoolean(TTApplication.authBean.getEsid(), false)) {
                        showToast("您已经获取过新手礼包了！");

                    } else {
                        LoadingDialogHelper.show(this, "正在获取新手礼包，\n请稍等！");
                        BefriendApi.receiveGiftBag(TTApplication.authBean.getEsid(), new Callback<BaseRespone>() {
                            @Override
                            public void onFailure(Call<BaseRespone> call, Throwable t) {
                                LoadingDialogHelper.dismiss();
                                showToast("获取新手礼包失败！");

                            }

                            @Override
                            public void onResponse(Call<BaseRespone> call,
                                                   Response<BaseRespone> response) {
                                // The dialog is dismissed in both callbacks. When the body is
                                // null, nothing else happens and no toast is shown.
                                LoadingDialogHelper.dismiss();
                                if (response.body() != null) {

                                    // A result code of 0 is reported as a failure; any other code
                                    // is taken as a successful claim.
                                    if (response.body().getResultCode() == 0) {
                                        showToast("获取新手礼包失败！");

                                    } else {

                                        tvGetGifs.setText(("已领取"));
                                        // commit writes synchronously. The key is the esid read
                                        // again at response time, not the value captured when the
                                        // request was sent.
                                        giftPrefs.edit().putBoolean(TTApplication.authBean.getEsid(), true)
                                                .commit();
                                        // Coins are added only to the cached user: 200 when the
                                        // member level string is non-empty, 50 when it is null or
                                        // empty. For example, a user with 120 coins and any member
                                        // level ends up with 320.
                                        if (!TextUtils.isEmpty(TTApplication.authBean.getTtUser().getMemberLevel())) {


                                            TTApplication.authBean.getTtUser().setGoldCoin(TTApplication.authBean.getTtUser().getGoldCoin() + 200);
                                            showToast("恭喜你获得 200 金币！");

                                        } else {

                                            TTApplication.authBean.getTtUser().setGoldCoin(TTApplication.authBean.getTtUser().getGoldCoin() + 50);
                                            showToast("恭喜你获得 50 金币！");


                                        }


                                    }
                                }

                            }
                        });
                    }
                } else {
                    showToast("请先登录");
                }
                break;

            // Rank rows send both a rank and a type; for example, user_rank2 sends rank "vip2"
            // with type 2. Purchase rows send only type 3, 4 or 5, so user_rank3 and user_buy10
            // share type 3 and differ only by the rank key.
            case R.id.user_rank3:
                data.putString("rank", "vip3");
                data.putInt("type", 3);
                navigateWithData(VipInfoActivity.class, data);
                break;
            case R.id.user_rank2:
                data.putString("rank", "vip2");
                data.putInt("type", 2);
                navigateWithData(VipInfoActivity.class, data);
                break;
            case R.id.vip_rank1:
                data.putString("rank", "vip1");
                data.putInt("type", 1);
                navigateWithData(VipInfoActivity.class, data);
                break;

            case R.id.user_buy10:
                data.putInt("type", 3);
                navigateWithData(VipInfoActivity.class, data);
                break;
            case R.id.user_buy20:
                data.putInt("type", 4);
                navigateWithData(VipInfoActivity.class, data);
                break;

            case R.id.user_buy30:
                data.putInt("type", 5);
                navigateWithData(VipInfoActivity.class, data);
                break;

        }
    }
}
