/*
 * Splash-ad screen. onCreate fetches the ad list, and the first ad of type 0 is shown and kept as
 * a tag on the image. A countdown built in onResume relabels the skip text every second and at the
 * end calls skipAd, which opens UserCenterActivity or DateRecommendActivity and finishes; tapping
 * the skip text does the same early. Tapping the ad opens its link in WebActivity, or offers a
 * download after a storage permission check. remainingSeconds and clickedAd survive recreation,
 * and the countdown is dropped in onPause and onStop and rebuilt in onResume.
 */
package com.ralvenex.befriend.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralvenex.befriend.R;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.SplashAd;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.util.DateUtils;
import com.ralvenex.befriend.util.DownloadHelper;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.PreferencesHelper;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ADActivity extends BaseActivity {

    @BindView(R.id.tv_ad_skin)
    TextView tvAdSkin;
    @BindView(R.id.ad_img)
    ImageView adImg;

    /**
     * Null while no countdown exists; onResume creates one, and onPause, onStop and skipAd cancel
     * and clear it.
     */
    private CountDownTimer countDownTimer;
    private boolean clickedAd = false;

    /**
     * Assigned in handleAdClick for urlType 2 ads before any path can reach confirmDownload.
     */
    DownloadHelper downloader;
    private void showAd(SplashAd ad) {
        if(isFinishing() || ad == null) return;
        // The ad is kept as a view tag so handleAdClick and confirmDownload can read it back
        // later.
        adImg.setTag(R.id.tag_user_id_card_1, ad);
        if (!isFinishing())
            Glide.with(this).load(ad.getImgUrl()).into(adImg);
    }

    /**
     * Seconds the next countdown runs for. Each tick lowers it, so a countdown rebuilt after a
     * pause resumes where it stopped; for example, paused with 2 left, onResume starts a 2000 ms
     * timer.
     */
    private long remainingSeconds = 4L;
    /**
     * Set when the download is accepted in the dialog; onResume then leaves via skipAd.
     */
    private boolean downloadConfirmed = false;

    /**
     *
     * @Description: 跳转页面
     * @param targetUrl 跳转的链接地址
     **/
    private void openRedirect(final String targetUrl){
        adImg.setClickable(false);
        // The next screen is UserCenterActivity when the stored "redirectUrl" preference equals
        // DateUtils.getCurrentDate(), otherwise DateRecommendActivity; skipAd makes the same
        // choice.
        Class aimClass = PreferencesHelper.getInstance().getString("redirectUrl").equals(DateUtils.getCurrentDate()) ? UserCenterActivity.class : DateRecommendActivity.class;
        navigateTo(aimClass);
        // The 50 ms delay starts WebActivity after the next screen, so it opens on top of it, and
        // only then finishes this activity.
        new Handler().postDelayed(new Runnable() { //跳转链接
            @Override public void run() {
                Bundle bundle = new Bundle();
                //启动一个WebView 加载 targetUrl
                bundle.putString("url", targetUrl);
                    navigateWithData(WebActivity.class, bundle);
                    // 现在去WebActivity
                finish();
            }
        }, 50L);
    }

    private void confirmDownload() {
        // Reads back the ad stored by showAd; callers get here only after handleAdClick found it
        // non-null.
        final String url = ((SplashAd)adImg.getTag(R.id.tag_user_id_card_1)).getUrl();
        if(TextUtils.isEmpty(url)) return;
        // Accepting starts the download and marks it confirmed; declining leaves via skipAd.
        showDialog("是否下载该的应用？","下载", "不下载",
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                downloadConfirmed = true;
                                downloader.download(ADActivity.this, url);
                            }
                        },new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        skipAd();
                    }
                });

    }
    private void loadAd(){
        BefriendApi.getSplashAds(new Callback<BaseRespone<List<SplashAd>>>() {
            @Override public void onFailure(Call<BaseRespone<List<SplashAd>>> call, Throwable t) {
                skipAd();
                Logger.log("获取广告失败！！！！");
            }

            @Override public void onResponse(Call<BaseRespone<List<SplashAd>>> call,
                final Response<BaseRespone<List<SplashAd>>> response) {

                // A null body leaves via skipAd. A body with no rows or no type-0 ad shows
                // nothing, and the screen leaves when the countdown ends.
                if(response.body() != null) {
                    List<SplashAd> ads = response.body().getRows();
                    if (ads != null && ads.size() > 0) {
                        try {
                            // Writes the whole list to a file named "ad" in the cache dir; a
                            // failure is only printed, so the ad is still shown.
                            FileUtils.saveObjectToFile(ads, new File(getCacheDir(), "ad"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (SplashAd ad: ads) {
                            if (ad.getDvertisementType() == 0) {
                                showAd(ad);
                                return;
                            }
                        }
                    }
                } else {
                    Logger.log("获取广告成功但是！！！！没有广告");
                    skipAd();
                }

            }
        });

    }

    private void skipAd(){
        // Already left (skip tapped or countdown ended): a later failed ad request must not open
        // the next screen again.
        if (isFinishing()) return;
        adImg.setEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
            Class aimClass = PreferencesHelper.getInstance().getString("redirectUrl").equals(DateUtils.getCurrentDate()) ? UserCenterActivity.class : DateRecommendActivity.class;
            navigateTo(aimClass);
        finish();
    }

    @OnClick({ R.id.ad_img, R.id.tv_ad_skin })
    public void onViewClicked(View view){
        switch (view.getId()) {
            case R.id.ad_img:
                // Set before handling, so returning from a dialog, WebActivity or the permission
                // prompt does not restart the countdown in onResume.
                clickedAd = true;
                handleAdClick();
                break;
            case R.id.tv_ad_skin:
                skipAd();
                break;
        }
    }

    private void handleAdClick(){
        SplashAd ad = (SplashAd) adImg.getTag(R.id.tag_user_id_card_1);
        if(ad == null) return;
        // urlType 1 opens the ad URL and 2 offers a download; any other value ignores the tap.
        if(ad.getUrlType() == 1) {
            openRedirect(ad.getUrl());
        } else if (ad.getUrlType() == 2) {
            downloader = DownloadHelper.getInstance();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                !=  PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
            } else {
                confirmDownload();
            }
        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves only when both the request code and the result code match; other results are
        // ignored.
        if (requestCode == 1001 && resultCode == 1000) {
            skipAd();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);
        // The countdown starts in onResume whether or not this request has answered, so either one
        // can end the screen first.
        loadAd();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // A denied or cancelled request does nothing here; with clickedAd set, onResume does
            // not restart the countdown either.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                confirmDownload();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (!clickedAd) {
            if (countDownTimer == null) {
                // Counts remainingSeconds * 1000 ms in 1000 ms ticks, e.g. 4000 ms for the default
                // 4; integer division floors each tick, so a tick at 2950 ms shows 2.
                countDownTimer = new CountDownTimer(remainingSeconds * 1000,1000) {
                    @Override public void onTick(final long millisUntilFinished) {

                        remainingSeconds = millisUntilFinished / 1000;
                        // With under 1050 ms left the skip label is disabled, so the last second
                        // can't be tapped through; onFinish leaves instead.
                        if(millisUntilFinished < 1050) {
                            tvAdSkin.setEnabled(false);
                        }
                        tvAdSkin.setText("广告\n"+ remainingSeconds + " 跳过");
                    }

                    @Override public void onFinish() {
                        skipAd();
                    }
                };
            }
            countDownTimer.start();
        } else {
            if (downloadConfirmed) {
                skipAd();
            }
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to 5 when the key is absent, one more than the field's initial 4.
        remainingSeconds = savedInstanceState.getLong("millisUntil", 5);
        clickedAd = savedInstanceState.getBoolean("isClickAd", false);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("millisUntil", remainingSeconds);
        outState.putBoolean("isClickAd", clickedAd);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
