package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMServerStandIn;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.ui.ADActivity;
import com.ralvenex.befriend.ui.DateRecommendActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTest {

    @Test
    public void everyActivityInTheManifestOpensItsLayout() throws Exception {
        String esid = signIn("screens", "pass1234");
        TTApplication.authBean.setTtUser(new Gson().fromJson("{esId:" + esid + ",goldCoin:100}", UserBean.class));
        String groupId = EMServerStandIn.createGroup(esid, "群一", "10001").getGroupId();
        EMServerStandIn.createChatRoom("46609304977411", "聊天室");
        Bundle data = new Bundle();
        data.putString("uid", "10001");
        data.putString("userid", esid);
        data.putString("url", "http://api.example/");
        data.putInt("max", 1);
        data.putInt("type", 1);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            if (!info.name.startsWith(packageName)) {
                continue;
            }
            Intent intent = new Intent().setClassName(packageName, info.name)
                    .putExtra("id", "10001").putExtra("name", "小林").putExtra("groupId", groupId)
                    .putExtra("circleId", 1).putExtra("originalUrl", "http://api.example/")
                    .putStringArrayListExtra("exitingmembers", new ArrayList<String>());
            if (info.name.endsWith("CommunityDetailsActivity")) {
                intent.putExtra("data", new Gson().fromJson("{id:1,circleName:'读书'}", CommunityBean.class));
            } else if (info.name.endsWith("TopicActivity")) {
                intent.putExtra("data", new Gson().fromJson("{id:1,circleId:1,title:'好书',content:'推荐'}", TopicBean.class));
            } else {
                intent.putExtra("data", data);
            }
            if (info.name.endsWith("ActRoomChat")) {
                intent.putExtra("id", "46609304977411");
            }
            Activity activity = Screens.open(intent);
            assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            Screens.goOn(1);
        }
    }

    @Test
    public void startGoesFromSplashThroughTheAdAndDailyPickToTheUserCenter() {
        PreferencesHelper.getInstance().putString2("redirectUrl", "");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Screens.open(launch);
        Activity ad = Screens.goOn(3);
        Screens.goOn(1);
        assertTrue(Screens.texts(ad).toString(), Screens.texts(ad).stream().anyMatch(t -> t.matches("广告\\n\\d 跳过")));
        Activity pick = Screens.goOn(5);
        assertEquals(DateRecommendActivity.class, pick.getClass());
        Screens.goOn(1);
        List<String> texts = Screens.texts(pick);
        assertTrue(texts.toString(), texts.contains("小林") && texts.contains("小雨"));

        pick.findViewById(R.id.tv_change).performClick();
        Activity center = Screens.goOn(1);
        assertNotNull(center);
        assertEquals(UserCenterActivity.class, center.getClass());
    }

    @Test
    public void tappedAdOpensItsPageOrDownloadsItAndOpensTheFinishedFile() {
        Activity ad = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ADActivity.class));
        Screens.goOn(1);
        ad.findViewById(R.id.ad_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/advert/page.html", web.getBundleExtra("data").getString("url"));
        assertEquals(DateRecommendActivity.class.getName(), nextStarted().getComponent().getClassName());

        JsonArray ads = server.data("ads");
        JsonElement first = ads.remove(0);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ad = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ADActivity.class));
            Screens.goOn(1);
            ad.findViewById(R.id.ad_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the download question, then the warning that this is no Wi-Fi
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ads.add(first);
        }
        DownloadManager downloads = (DownloadManager) ad.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals("http://files.example/advert/video.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        ad.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("video.apk"));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
