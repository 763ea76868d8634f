/*
 * Exercises circles and topics through their screens: the circles home, category, hot and followed
 * lists, circle details, topics and replies, creating circles with a picked and cropped logo, and
 * the member and banned-word gates. Screen helpers run the main looper between steps and read
 * visible texts, and server rows are found and edited through row() and the inherited server data.
 * Images come from files written to external storage and registered in MediaStoreRows, which the
 * file picker queries through the media store authority. Results between screens are forwarded by
 * hand with receiveResult, because Robolectric does not deliver them.
 */
package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.ui.ADActivity;
import com.ralvenex.befriend.ui.AddTopicActivity;
import com.ralvenex.befriend.ui.AllCommunityActivity;
import com.ralvenex.befriend.ui.CommunityActivity;
import com.ralvenex.befriend.ui.CommunityDetailsActivity;
import com.ralvenex.befriend.ui.CommunityGratedActivity;
import com.ralvenex.befriend.ui.FileChooseActivity;
import com.ralvenex.befriend.ui.FocusActivity;
import com.ralvenex.befriend.ui.TopicActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Circles and topics through their screens against the server stand-in; the screen is tall so that whole lists show. */
@Config(qualifiers = "h2000dp")
public class CircleTest extends AppTest {

    /** The phone's media store as the media scanner fills it: one table of files, answered with the query's own selection. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * An in-memory SQLite database, so each provider instance starts with an empty table.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query runs on the one files table with the caller's
            // projection, selection and order.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended, as a media store insert does.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Linear search returning the first row whose field, read as a string, equals the value; value
     * + "" lets numeric ids such as 2 match "2". Returns null when nothing matches.
     */
    private static JsonObject row(String table, String key, Object value) {
        for (JsonElement e : server.data(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value + "")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Signs in a new account (a member has level 1 on the server) and loads its user from the server as the user center does,
     * after user centers left open by earlier tests have reloaded theirs on this sign-in.
     */
    private static String user(String account, boolean member) {
        String esid = signIn(account, "pass1234");
        // Lets the screens react to the new sign-in before the test edits this account's row.
        Screens.goOn(1);
        if (member) {
            // A member gets a members entry of level 1 on the server before the row is parsed into
            // the app's current user.
            row("users", "esId", esid).getAsJsonArray("members").add(new Gson().fromJson("{memberLevel:1,memberName:'VIP1'}", JsonObject.class));
        }
        TTApplication.authBean.setTtUser(new Gson().fromJson(row("users", "esId", esid), UserBean.class));
        return esid;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static List<String> texts(Activity activity) {
        // Runs half a second of main-looper time first so posted UI updates are drawn before texts
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return Screens.texts(activity);
    }

    private static void waitFor(Activity activity, String... texts) {
        try {
            waitUntil(() -> texts(activity).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            // On timeout the failure message lists what the screen showed instead.
            throw new AssertionError(Screens.texts(activity).toString());
        }
    }

    /** Clicks and lets the main thread run what the click posted. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the text, then taps what shows it: its own clickable view, or its row of a list. */
    private static void tap(Activity activity, String text) {
        waitFor(activity, text);
        View view = Screens.find(activity, text);
        // Climbs until a view has a click listener or is a direct child of a list; a list row is
        // tapped by item click at its position.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            click(view);
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
    }

    private static String followText(Activity activity, String circle) {
        return ((TextView) Screens.row(activity, circle).findViewById(R.id.et_)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Leaves the current screen as the back key does: it pauses, stops and is destroyed. */
    private static void leave() {
        // Removes the newest opened screen and drives its lifecycle in the back key's order; it is
        // not finished first.
        Screens.opened.remove(Screens.opened.size() - 1).pause().stop().destroy();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pulls the list down as a finger does, and ends the spinner's animation as a phone's drawing does (Robolectric runs it but tells the view nothing). */
    private static void pull(ViewGroup refresh) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 610 in steps of 50, 600 pixels in all, which the refresh layout
        // takes as a pull.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The last child is the spinner; calling its onAnimationEnd by reflection lets the refresh
        // proceed.
        end.invoke(refresh.getChildAt(refresh.getChildCount() - 1));
    }

    /** Puts files on storage and into the media store as the media scanner would; returns their paths. */
    private static List<String> storeImages(String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the provider under the media store authority, so the picker's queries reach
        // this in-memory table.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        List<String> images = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            // Each file holds its own name as content, so files differ.
            Files.write(file.toPath(), name.getBytes());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, file.getPath());
            values.put(MediaStore.Files.FileColumns.TITLE, name);
            // The modified date is the file's index: 0, 1, 2 in the order given, so date ordering
            // matches the argument order.
            values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, images.size());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            images.add(file.getPath());
        }
        return images;
    }

    /** In the picker: taps the images at these grid positions, then 完成; returns the picker. */
    private static Activity pick(Intent picker, int... positions) {
        Activity choose = Screens.open(picker);
        GridView grid = choose.findViewById(R.id.file_list);
        // The grid gets its adapter only after the media query finishes.
        waitUntil(() -> grid.getAdapter() != null);
        // Lets the grid lay out its children, so getChildAt below finds the cells.
        texts(choose);
        for (int position : positions) {
            grid.performItemClick(grid.getChildAt(position), position, 0);
        }
        click(choose.findViewById(R.id.complete));
        return choose;
    }

    /** From a screen's add icon: creates a circle through the create screen, its logo picked, cropped and uploaded; returns the created circle's server row. */
    private static JsonObject createCircle(Activity from, String name) throws Exception {
        storeImages("logo.jpg");
        click(from.findViewById(R.id.more_community));
        Intent toCreate = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity create = Screens.open(toCreate);
        click(create.findViewById(R.id.community_logo));
        Intent toPick = shadowOf(create).getNextStartedActivityForResult().intent;
        // Picks the first image and returns the picker's result to the create screen.
        shadowOf(create).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick(toPick, 0)).getResultIntent());
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No camera app runs, so the test writes the cropped output itself at the path the crop
        // intent asked for.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "cropped".getBytes());
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        type(create, R.id.ed_name, name);
        type(create, R.id.ed_tags, "夜跑,健身");
        click(create.findViewById(R.id.btn_grated));
        waitUntil(create::isFinishing);
        // Hands the create screen's result back to the screen that started it, which then lists
        // the new circle.
        shadowOf(from).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        return row("circles", "circleName", name);
    }

    @Test
    public void circlesHomeFromTheUserCenterShowsFollowedHotCirclesAndCategories() {
        String esid = user("circle_home", false);
        // A follow of circle 2 for this account, so the home shows it as followed.
        server.data("follows").add(new Gson().fromJson("{uId:'" + esid + "',circleId:'2'}", JsonObject.class));
        Activity center = Screens.open(intent(UserCenterActivity.class));
        click(center.findViewById(R.id.user_cricle));
        Activity home = Screens.goOn(1);

        waitFor(home, "美食分享", "读书会", "我关注的圈子", "热门圈子", "圈子分类", "文化", "生活", "时尚", "其他");
        // The follow label reads 已关注 for the followed circle and 关注 otherwise.
        assertEquals("已关注", followText(home, "美食分享"));
        assertEquals("关注", followText(home, "读书会"));
        tap(home, "时尚");
        Activity category = Screens.goOn(1);
        waitFor(category, "圈子 --> 时尚", "穿搭日记");
        assertFalse(texts(category).contains("读书会"));
        click(Screens.row(home, "热门圈子").findViewById(R.id.more_community));
        Activity hot = Screens.goOn(1);
        waitFor(hot, "圈子 --> 热门", "穿搭日记", "读书会");
        // The hot list starts with the followed circle.
        assertEquals("美食分享", ((CommunityBean) ((ListView) hot.findViewById(R.id.list)).getItemAtPosition(0)).getCircleName());
    }

    @Test
    public void followingACircleShowsItInMyCirclesAndOnTheHome() {
        user("circle_follow", false);
        Activity category = Screens.open(intent(AllCommunityActivity.class).putExtra("type", 3));
        waitFor(category, "周末去哪儿");
        tap(category, "周末去哪儿");
        Activity circle = Screens.goOn(1);
        // A new circle shows its tags, the follow button and an empty topic list.
        waitFor(circle, "周末去哪儿", "旅行,户外", "关注", "暂无话题，点击刷新");

        click(circle.findViewById(R.id.community_focus));
        // Following updates the button and then shows on the home and in my circles.
        waitFor(circle, "已关注");
        Activity home = Screens.open(intent(CommunityActivity.class));
        waitFor(home, "周末去哪儿");
        assertEquals("已关注", followText(home, "周末去哪儿"));
        tap(home, "我关注的圈子");
        Activity mine = Screens.goOn(1);
        waitFor(mine, "我的关注", "周末去哪儿");
    }

    @Test
    public void categoryListPagesRefreshesFollowsAndOpensACircle() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Ten added circles plus the one already in this category make 11.
            server.data("circles").add(new Gson().fromJson("{id:" + (900 + i) + ",circleName:'户外" + i + "',circleType:4}", JsonObject.class));
        }
        user("circle_pages", false);
        Activity category = Screens.open(intent(AllCommunityActivity.class).putExtra("type", 3));
        waitFor(category, "第 1 页 / 总 2 页");
        ListView list = category.findViewById(R.id.list);
        // One list entry is not a circle, so count minus one gives the 10 circles of a page.
        assertEquals(10, list.getAdapter().getCount() - 1);

        click(Screens.row(category, "户外1").findViewById(R.id.et_));
        waitUntil(() -> "已关注".equals(followText(category, "户外1")));
        tap(category, "第 1 页 / 总 2 页");
        waitFor(category, "第 2 页 / 总 2 页");
        // 11 circles at 10 per page: page 2 adds the last one, and the follow state of 户外1
        // survives the reload.
        assertEquals(11, list.getAdapter().getCount() - 1);
        assertEquals("已关注", followText(category, "户外1"));
        tap(category, "第 2 页 / 总 2 页");
        // Past the last page, tapping more only shows a toast.
        assertEquals("暂时没有更多数据！", toast());

        pull(category.findViewById(R.id.refresh));
        waitUntil(() -> "刷新成功".equals(toast()));
        // Refreshing goes back to page 1 with 10 circles.
        assertEquals(10, list.getAdapter().getCount() - 1);
        JsonObject last = row("circles", "circleName", "户外10");
        server.data("circles").remove(last);
        tap(category, "第 1 页 / 总 2 页");
        // With one circle removed, 10 circles fit in one page.
        waitFor(category, "第 1 页 / 总 1 页");
        server.data("circles").add(last);
        tap(category, "户外1");
        Activity circle = Screens.goOn(1);
        waitFor(circle, "户外1", "已关注");
    }

    @Test
    public void circlesHomeLeftWhileItRefreshesCloses() throws Exception {
        user("circle_leave", false);
        Activity home = Screens.open(intent(CommunityActivity.class));
        waitFor(home, "热门圈子", "圈子分类");
        pull(home.findViewById(R.id.refresh));
        leave();
        // Lets pending work finish after the screen is gone; the test passes if nothing throws.
        Screens.goOn(1);
    }

    @Test
    public void myCirclesShowTheBannerAdAndACircleCreatedThere() throws Exception {
        user("circle_mine", true);
        Screens.open(intent(ADActivity.class));
        // Gives the ad screen time to load the banner data that my circles shows.
        Screens.goOn(10);
        Activity mine = Screens.open(intent(FocusActivity.class).putExtra("type", 7));
        // A fresh account follows nothing, so the empty toast appears.
        waitUntil(() -> "暂时没有数据，快去关注一个吧！".equals(toast()));

        createCircle(mine, "夜跑团");
        waitFor(mine, "夜跑团");
        click(mine.findViewById(R.id.banner_focus));
        Intent web = shadowOf(mine).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.example/advert/page.html", web.getBundleExtra("data").getString("url"));
    }

    @Test
    public void createdCircleWithItsUploadedLogoIsListedInItsCategory() throws Exception {
        String esid = user("circle_create", true);
        Activity category = Screens.open(intent(AllCommunityActivity.class).putExtra("type", 2));
        waitFor(category, "穿搭日记");

        JsonObject created = createCircle(category, "街拍小组");
        waitFor(category, "街拍小组");
        assertEquals(esid, created.get("userId").getAsString());
        // The intent asked for type 2, and the created circle is stored with circleType "3".
        assertEquals("3", created.get("circleType").getAsString());
        // The circle's icon url must be one of the recorded uploads.
        assertNotNull(row("uploads", "url", created.get("circleIcon").getAsString()));
        Activity again = Screens.open(intent(AllCommunityActivity.class).putExtra("type", 2));
        waitFor(again, "穿搭日记", "街拍小组");
    }

    @Test
    public void postedTopicIsListedInItsCircle() {
        user("circle_topic", true);
        CommunityBean circle = new Gson().fromJson(row("circles", "id", 2), CommunityBean.class);
        Activity details = Screens.open(intent(CommunityDetailsActivity.class).putExtra("data", circle));
        waitFor(details, "1、周末做了红烧肉");
        click(details.findViewById(R.id.more_community));
        Intent toAdd = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity add = Screens.open(toAdd);
        type(add, R.id.ed_name, "第一次做蛋糕");
        type(add, R.id.ed_content, "戚风蛋糕塌了，求教。");
        click(add.findViewById(R.id.btn_login));
        waitUntil(add::isFinishing);
        shadowOf(details).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // Topics are numbered, so the new one is listed as 2.
        waitFor(details, "1、周末做了红烧肉", "2、第一次做蛋糕");
        Activity again = Screens.open(intent(CommunityDetailsActivity.class).putExtra("data", circle));
        waitFor(again, "2、第一次做蛋糕");
    }

    @Test
    public void replyIsListedUnderTheTopicWithItsFloor() {
        String esid = user("circle_reply", false);
        CommunityBean circle = new Gson().fromJson(row("circles", "id", 1), CommunityBean.class);
        Activity details = Screens.open(intent(CommunityDetailsActivity.class).putExtra("data", circle));
        tap(details, "1、最近在读什么书？");
        Activity topic = Screens.goOn(1);
        assertEquals(TopicActivity.class, topic.getClass());
        // Replies are listed with their floor number and author id, and the topic shows its
        // formatted time.
        waitFor(topic, "最近在读什么书？", "分享一下你手边的书吧。", "1楼  10002", "在读一本历史小说。", "2楼  10003", "我在看科幻。",
                DateUtils.formatTime(1530002000000L));

        click(topic.findViewById(R.id.post_reply));
        // An empty reply is refused.
        assertEquals("请先输入回复的内容", toast());
        ListView list = topic.findViewById(R.id.list);
        // Long-presses the second floor, then a banned word is appended to the input, which must
        // be refused.
        list.getOnItemLongClickListener().onItemLongClick(list, Screens.row(topic, "我在看科幻。"), 1, 1);
        TextView input = topic.findViewById(R.id.en_content);
        input.append("约炮吗");
        click(topic.findViewById(R.id.post_reply));
        assertEquals("回复内容包含敏感词汇，请重新输入", toast());
        input.setText("回复 2 楼:我也喜欢科幻");
        click(topic.findViewById(R.id.post_reply));

        waitUntil(() -> input.getText().length() == 0);
        // The new reply is the last entry, so its floor equals the adapter count.
        waitFor(topic, "回复 2 楼:我也喜欢科幻", list.getAdapter().getCount() + "楼  " + esid);
    }

    @Test
    public void fileChooserShowsStoredImagesAndReturnsUpToTheMaximum() throws Exception {
        List<String> files = storeImages("a.jpg", "notes.txt", "b.png", "c.jpeg");
        Bundle max = new Bundle();
        max.putInt("max", 2);
        Activity choose = pick(intent(FileChooseActivity.class).putExtra("data", max), 0, 1, 2);

        // The text file is left out, so three images show; positions 0, 1 and 2 are a.jpg, b.png
        // and c.jpeg.
        assertEquals(3, ((GridView) choose.findViewById(R.id.file_list)).getAdapter().getCount());
        assertEquals("最多只能选择 2 张图！", toast());
        // The third tap passes the maximum of 2, so only a.jpg and b.png return.
        assertEquals(Arrays.asList(files.get(0), files.get(2)), shadowOf(choose).getResultIntent().getStringArrayListExtra("images"));
    }

    @Test
    public void memberGateAndBannedWordsRefuseTopicsAndCircles() {
        int topics = server.data("topics").size();
        int circles = server.data("circles").size();
        user("circle_guest", false);
        Activity add = Screens.open(intent(AddTopicActivity.class).putExtra("circleId", 1));
        type(add, R.id.ed_name, "你好");
        type(add, R.id.ed_content, "大家好");
        click(add.findViewById(R.id.btn_login));
        // A non-member is refused before any content checks.
        assertEquals("请先升级用户等级，发表话题！", toast());
        Activity create = Screens.open(intent(CommunityGratedActivity.class).putExtra("type", 1));
        click(create.findViewById(R.id.btn_grated));
        assertEquals("请先升级用户等级，再创建圈子！", toast());

        // Signing in a member makes the same open screens pass the level check and reach the
        // banned-word check.
        user("circle_member", true);
        type(add, R.id.ed_content, "约炮");
        click(add.findViewById(R.id.btn_login));
        assertEquals("内容包含敏感词汇，请重新输入", toast());
        type(create, R.id.ed_name, "做爱");
        type(create, R.id.ed_tags, "标签");
        click(create.findViewById(R.id.btn_grated));
        assertEquals("内容包含敏感词汇，请重新输入", toast());
        type(create, R.id.ed_name, "好名字");
        click(create.findViewById(R.id.btn_grated));
        // A valid name still needs a picked circle image.
        assertEquals("请选择圈子图片！", toast());
        Screens.goOn(1);
        // No topic or circle may have reached the server.
        assertEquals(topics, server.data("topics").size());
        assertEquals(circles, server.data("circles").size());
    }
}
