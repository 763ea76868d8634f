/*
 * Robolectric tests that drive the app's screens end to end, built on AppTest's signIn, server and
 * waitUntil helpers and on Screens for opening activities and letting time pass. One test opens
 * every activity the app itself declares in its manifest. The others follow the launch from the
 * splash screen through the ad to the daily pick and the user center. Further tests cover ad taps,
 * skips and failed ad requests, how finished downloads are opened, and whether closed screens or
 * double profile loads leave listeners or dialogs behind. Activities started by the app are read
 * from the shadow application's queue, either by Screens.goOn, which opens explicit ones, or by
 * nextStarted.
 */
package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMServerStandIn;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.ui.ADActivity;
import com.ralvenex.befriend.ui.DateRecommendActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.user.chat.ActChat;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTest {

    @Test
    public void everyActivityInTheManifestOpensItsLayout() throws Exception {
        // The signed-in esid is also written into TTApplication.authBean as the user's esId, so
        // screens that read the current user there find one.
        String esid = signIn("screens", "pass1234");
        TTApplication.authBean.setTtUser(new Gson().fromJson("{esId:" + esid + ",goldCoin:100}", UserBean.class));
        // The group and the chat room are created before any screen opens; the room id is the same
        // one given to ActRoomChat below.
        String groupId = EMServerStandIn.createGroup(esid, "群一", "10001").getGroupId();
        EMServerStandIn.createChatRoom("46609304977411", "聊天室");
        // This one bundle is passed as "data" to every activity except the two handled below, so a
        // screen reading any of these keys gets a value.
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
            // Manifest entries from libraries carry other package prefixes and are skipped, so
            // only the app's own activities are opened.
            if (!info.name.startsWith(packageName)) {
                continue;
            }
            // Every intent gets the same extras whether or not the activity reads them.
            Intent intent = new Intent().setClassName(packageName, info.name)
                    .putExtra("id", "10001").putExtra("name", "小林").putExtra("groupId", groupId)
                    .putExtra("circleId", 1).putExtra("originalUrl", "http://api.example/")
                    .putStringArrayListExtra("exitingmembers", new ArrayList<String>());
            // The match uses endsWith, so any class name ending the same way also gets a bean
            // instead of the bundle.
            if (info.name.endsWith("CommunityDetailsActivity")) {
                intent.putExtra("data", new Gson().fromJson("{id:1,circleName:'读书'}", CommunityBean.class));
            } else if (info.name.endsWith("TopicActivity")) {
                intent.putExtra("data", new Gson().fromJson("{id:1,circleId:1,title:'好书',content:'推荐'}", TopicBean.class));
            } else {
                intent.putExtra("data", data);
            }
            // A second putExtra replaces the earlier "id", so this room gets the chat room id
            // instead of the user id.
            if (info.name.endsWith("ActRoomChat")) {
                intent.putExtra("id", "46609304977411");
            }
            Activity activity = Screens.open(intent);
            // A child under android.R.id.content shows that a layout was set. The activity name is
            // used as the failure message.
            assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
            // One second lets delayed work and network answers run before the next screen opens.
            // Anything the screen starts in that time is opened too and added to opened.
            Screens.goOn(1);
        }
    }

    @Test
    public void startGoesFromSplashThroughTheAdAndDailyPickToTheUserCenter() {
        // A known empty redirectUrl is stored before launch, so a value left in preferences by
        // another test cannot affect the run.
        PreferencesHelper.getInstance().putString("redirectUrl", "");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Screens.open(launch);
        // The splash screen must start the ad screen within three seconds. The following second
        // lets the ad screen fill its texts before they are read.
        Activity ad = Screens.goOn(3);
        Screens.goOn(1);
        // The pattern expects a two-line text whose second line starts with a single digit. The
        // full text list is the failure message.
        assertTrue(Screens.texts(ad).toString(), Screens.texts(ad).stream().anyMatch(t -> t.matches("广告\\n\\d 跳过")));
        // Nothing is tapped, so the pick screen must start on its own within five seconds.
        Activity pick = Screens.goOn(5);
        assertEquals(DateRecommendActivity.class, pick.getClass());
        Screens.goOn(1);
        List<String> texts = Screens.texts(pick);
        assertTrue(texts.toString(), texts.contains("小林") && texts.contains("小雨"));

        // Tapping tv_change must start UserCenterActivity within one second.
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
        // Idling here, instead of calling goOn, leaves the started intents in the queue, so both
        // can be checked in start order: the web page with its url, then the pick screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/advert/page.html", web.getBundleExtra("data").getString("url"));
        assertEquals(DateRecommendActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Removing the first ad for this part of the test changes which ad the screen gets. The
        // finally block re-adds it even if a click fails, so later tests still find it.
        JsonArray ads = server.data("ads");
        JsonElement first = ads.remove(0);
        try {
            // With the storage permission granted before the screen opens, the tap meets no
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ad = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ADActivity.class));
            Screens.goOn(1);
            ad.findViewById(R.id.ad_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the download question, then the warning that this is no Wi-Fi
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The warning is read as the latest framework AlertDialog, while the first dialog was
            // taken from all shown dialogs and cast to the appcompat type. Each click is followed
            // by idle so the next dialog gets posted.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ads.add(first);
        }
        DownloadManager downloads = (DownloadManager) ad.getSystemService(Activity.DOWNLOAD_SERVICE);
        // The shadow keeps requests in order, so index 0 is the request the tap queued.
        assertEquals("http://files.example/advert/video.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The completion broadcast names id 0, the id the test expects for that first request. The
        // app must answer by starting a view intent for the downloaded file.
        ad.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("video.apk"));
    }

    @Test
    public void skippedAdOpensTheNextScreenOnceThoughTheAdRequestFailsAfterwards() {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // no server answers the ad request
        try {
            Activity ad = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ADActivity.class));
            ad.findViewById(R.id.tv_ad_skin).performClick();
            // The skip tap must open the next screen within one second. The next two seconds must
            // open nothing, so the ad request that fails later does not start the next screen a
            // second time.
            assertNotNull(Screens.goOn(1));
            assertNull(Screens.goOn(2));
        } finally {
            // The saved port is restored even when an assertion fails, so later tests reach the
            // server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void downloadStartedBeforeARestartOpensWhenItFinishes() {
        // Both downloads are queued directly by the test, not by a tap. Only the second one's id
        // is broadcast, so the app must open the file that matches that id, not simply the first
        // one queued.
        Activity pick = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DateRecommendActivity.class));
        DownloadManager downloads = (DownloadManager) pick.getSystemService(Activity.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://files.example/advert/game.apk"))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "game.apk"));
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://files.example/advert/video.apk"))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "video.apk"));
        pick.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("video.apk"));
    }

    @Test
    public void closedScreensHearNoMoreMessagesAndTheScreenLeftOnTopGetsOneRecommendation() throws Exception {
        String esid = signIn("sleft", "pass1234");
        // the platform may create a screen through its persistable onCreate
        ActivityController<DateRecommendActivity> pick = Robolectric.buildActivity(DateRecommendActivity.class);
        ShadowInstrumentation.getInstrumentation().callActivityOnCreate(pick.get(), null, new PersistableBundle());
        Screens.opened.add(pick.start().postCreate(null).resume().visible());

        Activity chat = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ActChat.class).putExtra("id", "10001").putExtra("name", "小林"));
        // The list view is kept so it can still be read after its screen is destroyed.
        ListView messages = chat.findViewById(R.id.act_chat_listview);
        chat.onBackPressed();
        closeLast();
        EMServerStandIn.sendText("10001", esid, "在吗");
        shadowOf(Looper.getMainLooper()).idle();
        // The message arrives after the chat screen was destroyed, so an empty adapter shows that
        // the screen no longer adds messages.
        assertEquals(0, messages.getAdapter().getCount());

        Bundle page = new Bundle();
        page.putString("url", "http://api.example/");
        Activity web = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("data", page));
        // Pressing home must finish the web screen; closeLast then destroys it, leaving only the
        // pick screen alive.
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
        closeLast();
        // Requests are counted before and after the broadcast. Exactly one more request shows that
        // only the screen still alive asked for a recommendation.
        long asked = server.requests().stream().filter(r -> r.startsWith("GET /ttchat/user/sendRecommendMsg.e")).count();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tt.action.GET_RECOMMEND"));
        Screens.goOn(1);
        assertEquals(asked + 1, server.requests().stream().filter(r -> r.startsWith("GET /ttchat/user/sendRecommendMsg.e")).count());
    }

    @Test
    public void profileLoadedTwiceAtOnceLeavesNoLoadingDialogShowing() throws Exception {
        signIn("sload", "pass1234");
        Activity center;
        synchronized (server) { // the server answers only once both loads of the profile are under way
            center = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
            EventSender.getInstance().postLogin();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // waitUntil holds the test until the profile's name shows. One more second passes, and
        // then no dialog may still be showing.
        waitUntil(() -> Screens.texts(center).contains("sload"));
        Screens.goOn(1);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    /** Destroys the screen opened last, as a phone does once it has finished. */
    private static void closeLast() {
        // opened is in open order, so the last entry is the newest screen. It throws if no screen
        // is open, and the lifecycle must go pause, stop, destroy.
        Screens.opened.remove(Screens.opened.size() - 1).pause().stop().destroy();
    }

    /**
     * Takes the oldest started intent off the queue, or null if there is none, so repeated calls
     * read starts in order.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
