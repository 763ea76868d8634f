package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.hyphenate.chat.EMServerStandIn;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.ui.DateRecommendActivity;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
}
