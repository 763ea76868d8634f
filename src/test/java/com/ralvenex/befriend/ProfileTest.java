/*
 * Drives the profile, points, VIP and browser screens through Robolectric against the `server`
 * from AppTest. Each test checks both what the screen shows and what the server received or
 * stored. Helpers open a screen with an optional "data" bundle, tap a view and return the activity
 * that tap started, answer the file chooser with new temp images, and read the server's user
 * records and request log. Most tests sign in first and often place the server's profile straight
 * into TTApplication.authBean. Some tests change the server record in place so the app's next
 * fetch sees the change.
 */
package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.migu.sdk.api.MiguSdk;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.ui.CardActivity;
import com.ralvenex.befriend.ui.CommunityActivity;
import com.ralvenex.befriend.ui.FileChooseActivity;
import com.ralvenex.befriend.ui.LotteryActivity;
import com.ralvenex.befriend.ui.MainActivity;
import com.ralvenex.befriend.ui.StartCameraActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.ui.WebMiguAct;
import com.ralvenex.befriend.user.ui.BindBankActivity;
import com.ralvenex.befriend.user.ui.ChatRoomsActivity;
import com.ralvenex.befriend.user.ui.DutyActivity;
import com.ralvenex.befriend.user.ui.MeetRequserActivity;
import com.ralvenex.befriend.user.ui.SettingActivity;
import com.ralvenex.befriend.user.ui.UserBindPhoneActivity;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.user.ui.UserInfoActivity;
import com.ralvenex.befriend.user.ui.VIPMiGuWebActivity;
import com.ralvenex.befriend.user.ui.VipCenterActivity;
import com.ralvenex.befriend.user.ui.VipInfoActivity;
import com.ralvenex.befriend.user.ui.VipRightsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ProfileTest extends AppTest {

    /**
     * Returns the server's own stored user object with this esId, or null if none exists. Because
     * it is the live object, tests change it in place with addProperty or remove to alter what the
     * app fetches next.
     */
    private static JsonObject serverUser(String esid) {
        for (JsonElement e : server.data("users")) {
            if (e.getAsJsonObject().get("esId").getAsString().equals(esid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The profile as the app's findMmUser hands it over. */
    private static void loadProfile(String esid) {
        // Parses the server record straight into a UserBean and sets it on the signed-in auth,
        // without any request. A missing record gives a null profile.
        TTApplication.authBean.setTtUser(new Gson().fromJson(serverUser(esid), UserBean.class));
    }

    private static Activity open(Class<?> type, Bundle data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Screens read their arguments from a Bundle under the "data" extra. A null bundle opens
        // the screen with no extras.
        return Screens.open(data == null ? intent : intent.putExtra("data", data));
    }

    private static Bundle data(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        return data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a view as a user does (one tap at a time) and returns the screen it started, if any. */
    private static Intent tap(Activity activity, int id) {
        // Each call pops one pending start, so the empty loop drains every start queued before
        // this tap, including a screen's own start-up launches.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier screens' starts are not this tap's
        }
        activity.findViewById(id).performClick();
        // Idling the main looper lets click handlers that post work run before the started
        // activity is read. A tap that starts nothing returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitForToast(String text) {
        // Only the most recent toast is compared, so a later toast replacing the expected one
        // makes this wait never end.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the picker the screen started with the given new image files. */
    private static void pick(Activity activity, int id, int count) throws Exception {
        Intent picker = tap(activity, id);
        // The tapped view must have started FileChooseActivity; a tap that started nothing fails
        // here on getComponent. The result then carries the file paths under "images", as the
        // chooser would.
        assertEquals(FileChooseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each photo is a new three-byte temp file, so it exists on disk when the screen
            // uploads it.
            File file = File.createTempFile("photo", ".jpg");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            images.add(file.getPath());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
    }

    @Test
    public void userCenterShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        String esid = signIn("pcenter", "pass1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity center = open(UserCenterActivity.class, null);
        waitUntil(() -> Screens.texts(center).contains("pcenter"));
        // A new account has no membership, so the VIP badge starts hidden.
        assertEquals(View.GONE, center.findViewById(R.id.user_vip_img).getVisibility());

        // entries and screens are parallel arrays: the view at index i must start the screen class
        // at the same index. For example, R.id.user_im opens MainActivity.
        int[] entries = {R.id.user_info, R.id.user_act_change, R.id.user_reques, R.id.user_dude, R.id.user_room,
                R.id.user_book, R.id.user_point, R.id.user_cricle, R.id.user_about, R.id.user_im, R.id.user_vip};
        Class<?>[] screens = {UserInfoActivity.class, FileChooseActivity.class, UserBindPhoneActivity.class, CardActivity.class,
                ChatRoomsActivity.class, WebActivity.class, StartCameraActivity.class, CommunityActivity.class,
                SettingActivity.class, MainActivity.class, VIPMiGuWebActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), tap(center, entries[i]).getComponent().getClassName());
        }
        // Picking one photo from the avatar entry uploads it. The server record then gains
        // smallImgIcon, and the app's avatarIcons must hold the same value for this esid.
        pick(center, R.id.user_act_change, 1);
        waitUntil(() -> serverUser(esid).has("smallImgIcon"));
        waitUntil(() -> serverUser(esid).get("smallImgIcon").getAsString().equals(TTApplication.avatarIcons.get(esid)));

        // closed other than by the exit dialog, it lets go of its receiver and service
        int unbound = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        Screens.opened.remove(0).pause().stop().destroy();
        // Comparing against the count taken before destroy shows that an unbind happened during
        // this destroy, not earlier.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > unbound);
        // No receiver registered with the user center's context may remain after it is destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.getContext() == center));
    }

    @Test
    public void editedProfileWithPhotosReachesTheServerAndTheUserCenter() throws Exception {
        String esid = signIn("pedit", "pass1234");
        // Opening another user's id gives the read-only view: their city comes from the server,
        // the title differs and the private section is hidden.
        Activity other = open(UserInfoActivity.class, data("userid", "10001"));
        waitUntil(() -> "北京".equals(text(other, R.id.user_city)));
        assertEquals("TA的资料", text(other, R.id.tv_title));
        assertEquals(View.GONE, other.findViewById(R.id.user_private_info).getVisibility());

        Activity center = open(UserCenterActivity.class, null);
        // The user center fetches the profile itself. The info screen is opened only after that
        // fetch, so it shows the user's own data.
        waitUntil(() -> TTApplication.authBean.getTtUser() != null);
        Activity info = Screens.open(tap(center, R.id.user_info));
        waitUntil(() -> "男".equals(text(info, R.id.user_sex)));
        // Every edit flow here taps the title bar's right button before changing any field.
        tap(info, R.id.img_right);
        for (int id : new int[]{R.id.user_brithday, R.id.user_height, R.id.user_weight, R.id.user_city, R.id.user_education,
                R.id.user_job, R.id.user_income, R.id.user_feeling, R.id.user_meet, R.id.user_meeting_request, R.id.user_meeting_aim}) {
            type(info, id, "有");
        }
        type(info, R.id.user_hobby, "爬山");
        // Two photos are picked through the first photo slot and one through the ID card slot.
        // After saving, the server holds upload URLs under smallImgIcono and idCardIcono.
        pick(info, R.id.img_user_1, 2);
        pick(info, R.id.img_idcard_1, 1);
        tap(info, R.id.user_info_change);
        waitUntil(info::isFinishing);

        JsonObject saved = serverUser(esid);
        assertEquals("爬山", saved.get("hobby").getAsString());
        assertTrue(saved.get("smallImgIcono").getAsString().startsWith("http://api.example/upload/"));
        assertTrue(saved.get("idCardIcono").getAsString().startsWith("http://api.example/upload/"));
        // The user center is handed the info screen's result code, as it would get it on return.
        // It then refreshes avatarIcons and the held profile.
        shadowOf(center).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        String photo = saved.get("smallImgIcon").getAsString();
        waitUntil(() -> photo.equals(TTApplication.avatarIcons.get(esid)));
        assertEquals("爬山", TTApplication.authBean.getTtUser().getHobby());

        // a new first photo goes up naming the existing photo it replaces
        Activity again = Screens.open(tap(center, R.id.user_info));
        waitUntil(() -> "爬山".equals(text(again, R.id.user_hobby)));
        tap(again, R.id.img_right);
        pick(again, R.id.img_user_1, 1);
        // a photo that is gone by the time it is sent fails the save and lets the user on
        new File((String) again.findViewById(R.id.img_user_1).getTag(R.id.tag_user_photos_1)).delete();
        tap(again, R.id.user_info_change);
        waitForToast("上传照片失败，请稍后再试！");
        // After the failed upload, the latest dialog must be closed, so the user can pick again
        // and save on the same screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pick(again, R.id.img_user_1, 1);
        tap(again, R.id.user_info_change);
        waitUntil(again::isFinishing);
        // The upload names the photo it replaces in imgresource, using the smallImgIcon saved by
        // the first edit. The server's smallImgIcono stays unchanged.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /ttchat/user/uploadImg.e?esId=" + esid + "&imgresource=" + photo)));
        assertEquals(saved.get("smallImgIcono").getAsString(), serverUser(esid).get("smallImgIcono").getAsString());
        // the second photo and the card, already on the server, go with the update
        assertTrue(lastUpdate().contains("smallImgIcono=" + saved.get("smallImgIcono").getAsString()));
        // The ID card URL from the first edit is sent again unchanged alongside the new first
        // photo.
        assertTrue(lastUpdate().contains("idCardIcono=" + saved.get("idCardIcono").getAsString()));

        // a text-only edit sends the photos it has
        Activity third = Screens.open(tap(center, R.id.user_info));
        waitUntil(() -> "爬山".equals(text(third, R.id.user_hobby)));
        tap(third, R.id.img_right);
        type(third, R.id.user_hobby, "游泳");
        tap(third, R.id.user_info_change);
        waitUntil(third::isFinishing);
        // With no photo chosen, the update still carries smallImgIcon with the value the server
        // already holds.
        assertTrue(lastUpdate().contains("smallImgIcon=" + serverUser(esid).get("smallImgIcon").getAsString()));
    }

    /** The parameters of the last profile update the server got. */
    private List<String> lastUpdate() {
        // Keeps only the updatePresonalData requests, takes the latest, and splits it at ? and &.
        // For example, "GET /ttchat/user/updatePresonalData.e?a=1&b=2" becomes the path, "a=1" and
        // "b=2". If no update was logged, get(-1) throws.
        List<String> updates = server.requests().stream().filter(r -> r.startsWith("GET /ttchat/user/updatePresonalData.e?")).collect(Collectors.toList());
        return Arrays.asList(updates.get(updates.size() - 1).split("[?&]"));
    }

    @Test
    public void datingRequirementsAreSavedAndReadBack() {
        String esid = signIn("pmeet", "pass1234");
        Activity meet = open(MeetRequserActivity.class, data("userid", esid));
        // The screen shows a dialog while it loads, and editing starts only once that dialog is
        // closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(meet, R.id.img_right);
        type(meet, R.id.user_request, "一起看电影");
        tap(meet, R.id.user_info_change);
        waitUntil(meet::isFinishing);

        Activity again = open(MeetRequserActivity.class, data("userid", esid));
        waitUntil(() -> "一起看电影".equals(text(again, R.id.user_request)));
        // Another user's requirements come from the server data, and the save button is hidden for
        // them.
        Activity other = open(MeetRequserActivity.class, data("userid", "10001"));
        waitUntil(() -> "周末一起看展".equals(text(other, R.id.user_request)));
        assertEquals(View.INVISIBLE, other.findViewById(R.id.user_info_change).getVisibility());
    }

    @Test
    public void bankCardIsBoundFirstThenTheTaskRewardRaisesThePoints() {
        String esid = signIn("pduty", "pass1234");
        Activity duty = open(DutyActivity.class, null);
        ListView tasks = duty.findViewById(R.id.task_list);
        waitUntil(() -> tasks.getAdapter() != null && TTApplication.authBean.getTtUser() != null);
        // Clicking row 2, the bank card task, without a bound card leads to BindBankActivity
        // instead of paying out.
        tasks.performItemClick(null, 2, 2);
        Activity bind = Screens.goOn(5);
        assertEquals(BindBankActivity.class, bind.getClass());
        tap(bind, R.id.img_right);
        type(bind, R.id.bank_number, "6222000000000009");
        type(bind, R.id.idcard_number, "110101199001010011");
        type(bind, R.id.idcard_name, "张三");
        tap(bind, R.id.bank_post);
        waitUntil(bind::isFinishing);
        // The bind request must carry this account's esId.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /ttchat/user/bindBank.e") && r.contains("esId=" + esid)));

        // The same row, now with a card bound, pays 50 points, seen both in the app's profile and
        // on the server. A third click is refused at once, with no wait, because it is decided
        // locally.
        tasks.performItemClick(null, 2, 2);
        waitForToast("领取50积分成功！");
        assertEquals(50, TTApplication.authBean.getTtUser().getGoldCoin());
        assertEquals(50, serverUser(esid).get("goldCoin").getAsInt());
        tasks.performItemClick(null, 2, 2);
        assertEquals("已经领取过啦....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskRewardClaimedWithoutTheProfileIsShownAndKept() {
        String esid = signIn("pnoprofile", "pass1234");
        Activity duty = open(DutyActivity.class, null);
        ListView tasks = duty.findViewById(R.id.task_list);
        waitUntil(() -> tasks.getAdapter() != null && TTApplication.authBean.getTtUser() != null);
        TTApplication.authBean.setTtUser(null); // as after a failed profile fetch
        // Row 3 pays 30 points. Even with no profile held, the app ends up holding one again whose
        // goldCoin matches the server's 30.
        tasks.performItemClick(null, 3, 3);
        waitForToast("领取30积分成功！");
        waitUntil(() -> TTApplication.authBean.getTtUser() != null && TTApplication.authBean.getTtUser().getGoldCoin() == 30);
        assertEquals(30, serverUser(esid).get("goldCoin").getAsInt());
    }

    @Test
    public void lotteryNeedsHundredPointsAndAddsThePrize() {
        String esid = signIn("plottery", "pass1234");
        loadProfile(esid);
        Activity poor = open(LotteryActivity.class, null);
        // A new account has too few points, so the start tap is refused at once. The single prize
        // counted later shows that no prize request was sent here.
        tap(poor, R.id.point_start);
        assertEquals("您的积分不足，不能进行抽奖！", ShadowToast.getTextOfLatestToast());

        // With 250 points and 100 taken per round, the first round leaves 150 plus its prize. A
        // second round leaves 50 plus both prizes. For example, prizes of 20 and 30 end at 100.
        serverUser(esid).addProperty("goldCoin", 250);
        loadProfile(esid);
        Activity lottery = open(LotteryActivity.class, null);
        tap(lottery, R.id.point_start);
        // The start button stays disabled while the wheel turns. Advancing the main looper 100 ms
        // at a time plays the spin to its end.
        while (!lottery.findViewById(R.id.point_start).isEnabled()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitUntil(() -> prizes(esid).size() == 1);
        int first = prizes(esid).get(0);
        waitUntil(() -> text(lottery, R.id.user_money).equals("我的积分：" + (150 + first) + "  个"));
        // 开始 again while the first round's wheel still turns
        tap(lottery, R.id.point_start);
        // The second round starts before the first wheel stops. The total below checks that both
        // rounds were charged and both prizes added once.
        Screens.goOn(20);
        waitUntil(() -> prizes(esid).size() == 2);
        int points = 50 + first + prizes(esid).get(1);
        waitUntil(() -> text(lottery, R.id.user_money).equals("我的积分：" + points + "  个"));
        assertEquals(points, serverUser(esid).get("goldCoin").getAsInt());
    }

    /** The prizes the lottery has sent to the server for this user, in order. */
    private List<Integer> prizes(String esid) {
        // Parses everything after "amount=" in each addMmPoint request for this esid, so amount
        // must be the last parameter. For example, "...esId=x&amount=30" gives 30.
        return server.requests().stream().filter(r -> r.startsWith("GET /ttchat/mmuser/addMmPoint.e?esId=" + esid))
                .map(r -> Integer.parseInt(r.substring(r.indexOf("amount=") + 7))).collect(Collectors.toList());
    }

    @Test
    public void contactTypedAfterRefusedRecognitionIsListedWithThePhoneContacts() throws Exception {
        String esid = signIn("pcard", "pass1234");
        loadProfile(esid);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // a phone's media store takes the photo's file path (Robolectric's refuses the _data column)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Uri insert(Uri uri, ContentValues values) {
                // Inserting returns the given uri with "1" appended, which gives the capture a
                // target uri. The other operations return empty answers.
                return Uri.withAppendedPath(uri, "1");
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            public String getType(Uri uri) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        Activity camera = open(StartCameraActivity.class, null);
        // The screen starts the camera as soon as it opens. Answering OK with no data leaves
        // nothing to recognise, so the recognition-failed toast appears and the contact is typed
        // in by hand.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        waitForToast("识别失败，请重试或手动添加！");
        type(camera, R.id.act_add_connection_name, "王明");
        type(camera, R.id.act_add_connection_telephone, "13911112222");
        // while the server answers with an error status the screen stays with what was typed
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        failing.start();
        String port = System.getProperty("http.proxyPort");
        // Pointing http.proxyPort at a server that answers every request with 503 makes the app's
        // next request fail. The old port is restored in finally, so later requests reach the
        // usual server again.
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
        try {
            tap(camera, R.id.act_add_connection_ok);
            waitForToast("添加人脉失败,请稍后再试");
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.stop(0);
        }
        // The failed add leaves the screen open with the typed name. The same tap then succeeds
        // once requests go to the usual server.
        assertFalse(camera.isFinishing());
        assertEquals("王明", text(camera, R.id.act_add_connection_name));
        tap(camera, R.id.act_add_connection_ok);
        waitUntil(camera::isFinishing);

        // One phone contact comes from the contacts provider. The card list must show it together
        // with the contact added above, two rows in all.
        RoboCursor phoneContacts = new RoboCursor();
        phoneContacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        phoneContacts.setResults(new Object[][]{{"李华", "13700000000"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, phoneContacts);
        Activity card = open(CardActivity.class, null);
        RecyclerView list = card.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        Screens.goOn(1);
        // Each row's text is the name and number joined by a newline. On failure, the assertion
        // message lists every text shown.
        assertTrue(Screens.texts(card).toString(), Screens.texts(card).containsAll(Arrays.asList("李华\n13700000000", "王明\n13911112222")));
    }

    @Test
    public void webPurchaseNeedsABoundPhoneAndGrantsNothingUnpaid() {
        String esid = signIn("pweb", "pass1234");
        // A profile with no mobile and one with mobile "0" both count as unbound. In both cases
        // the plan and its buy button lead to binding a phone, with isBind set.
        for (String mobile : new String[]{null, "0"}) {
            if (mobile != null) {
                serverUser(esid).addProperty("mobile", mobile);
            }
            // Clearing the profile makes the VIP screen fetch it again, picking up the server
            // record just changed.
            TTApplication.authBean.setTtUser(null);
            Activity vip = open(VIPMiGuWebActivity.class, null);
            waitUntil(() -> TTApplication.authBean.getTtUser() != null);
            Intent bind = tap(vip, R.id.vip_2);
            assertEquals(UserBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
            assertTrue(bind.getBundleExtra("data").getBoolean("isBind"));
            assertEquals(UserBindPhoneActivity.class.getName(), tap(vip, R.id.btn_vip_2_buy).getComponent().getClassName());
        }

        serverUser(esid).addProperty("mobile", "13800001111");
        loadProfile(esid);
        Activity vip = open(VIPMiGuWebActivity.class, null);
        Intent payIntent = tap(vip, R.id.vip_2);
        Activity pay = Screens.open(payIntent);
        WebView page = pay.findViewById(R.id.web_pay_wv);
        // With a phone bound, the plan opens the pay web page. Backing out of it returns a result
        // the VIP screen treats as failed, and no membership is recorded.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://wsdk.migudm.cn/web/mobileSdkPay?reqData="));
        pay.onBackPressed();
        shadowOf(vip).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverUser(esid).getAsJsonArray("members").size());

        // a profile answer without data
        server.data("users").remove(serverUser(esid));
        TTApplication.authBean.setTtUser(null);
        open(VIPMiGuWebActivity.class, null);
        // The server record was removed, so the profile answer carries no data and the screen
        // reports it with a toast.
        waitForToast("请求个人资料失败！");
    }

    @Test
    public void sdkPurchaseGrantsTheLevelOnlyForAPaymentTheServerRecordedAndTheIconFollows() {
        String esid = signIn("ppaid", "pass1234");
        Activity center = open(UserCenterActivity.class, null);
        waitUntil(() -> TTApplication.authBean.getTtUser() != null);
        Activity vipCenter = open(VipCenterActivity.class, null);
        Activity buy = Screens.open(tap(vipCenter, R.id.user_rank2));
        assertEquals(VipInfoActivity.class, buy.getClass());

        // The first buy, made while MiguSdk.paid is false, fails. Setting paid to true changes the
        // SDK's answer, and the finally block sets it back so later tests start unpaid.
        tap(buy, R.id.buy);
        waitForToast("支付失败,未完成支付");
        MiguSdk.paid = true;
        try {
            tap(buy, R.id.buy);
            // A paid SDK answer alone is not enough. Until the server has the payment recorded,
            // the order query fails and no membership is added.
            waitForToast("订单查询失败!");
            assertEquals(0, serverUser(esid).getAsJsonArray("members").size());

            server.recordPayment(esid, "orderType", 2);
            tap(buy, R.id.buy);
            ImageView icon = center.findViewById(R.id.user_vip_img);
            // With the payment recorded, the buy grants the level, and the user center opened
            // earlier shows the badge using the vip_rank1 image.
            waitUntil(() -> icon.getVisibility() == View.VISIBLE);
            assertEquals(R.mipmap.vip_rank1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            MiguSdk.paid = false;
        }
        assertEquals("VIP2", serverUser(esid).get("memberLevel").getAsString());
        tap(buy, R.id.buy);
        // Once the account is a member, a further buy is refused at once with a toast.
        assertEquals("您已经是会员了...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newbieGiftIsGivenOncePerAccount() {
        String esid = signIn("pgift", "pass1234");
        loadProfile(esid);
        Activity vipCenter = open(VipCenterActivity.class, null);
        tap(vipCenter, R.id.vip_gift);
        // The gift adds 50 points. A second tap is refused from the local record.
        waitUntil(() -> "已领取".equals(text(vipCenter, R.id.get_gifs)));
        assertEquals(50, TTApplication.authBean.getTtUser().getGoldCoin());
        tap(vipCenter, R.id.vip_gift);
        assertEquals("您已经获取过新手礼包了！", ShadowToast.getTextOfLatestToast());

        // after a reinstall the server still refuses a second gift
        RuntimeEnvironment.getApplication().getSharedPreferences("gifts", 0).edit().clear().commit();
        Activity reinstalled = open(VipCenterActivity.class, null);
        tap(reinstalled, R.id.vip_gift);
        waitForToast("获取新手礼包失败！");
        assertEquals(50, serverUser(esid).get("goldCoin").getAsInt());
    }

    @Test
    public void memberLevelDecidesRightsBadgesRewardsAndTheMemberPage() {
        String esid = signIn("plevel", "pass1234");
        // A VIP1 membership whose cartoonVaidTime is 86400000 ms, one day, after now, so it is
        // still valid during the test.
        serverUser(esid).add("members", new JsonParser().parse("[{memberLevel:1,memberName:'VIP1',createTime:1530000000000,cartoonVaidTime:"
                + (System.currentTimeMillis() + 86400000L) + "}]"));
        loadProfile(esid);
        Activity rights = open(VipRightsActivity.class, null);
        assertEquals(rights.getString(R.string.vip_migu_1), text(rights, R.id.tv_migu_rights));
        assertEquals(View.VISIBLE, rights.findViewById(R.id.vip_1).getVisibility());
        // Without a mobile, the member cartoon link leads to binding a phone. Once a mobile is set
        // and the profile reloaded, the same link opens the member page.
        assertEquals(UserBindPhoneActivity.class.getName(), tap(rights, R.id.to_cartoon).getComponent().getClassName());

        serverUser(esid).addProperty("mobile", "13800002222");
        loadProfile(esid);
        assertTrue(tap(rights, R.id.to_cartoon).getDataString().startsWith("http://m.migudm.cn/menberClient/?content="));
        Activity center = open(UserCenterActivity.class, null);
        assertTrue(tap(center, R.id.user_reques).getDataString().startsWith("http://m.migudm.cn/menberClient/?content="));

        // the member page asked for before the profile is there opens once it comes
        Activity early = open(VIPMiGuWebActivity.class, null);
        // The profile is cleared after the screen opens, so the tap finds none. The page is
        // started either by the tap itself or once the profile arrives, and the wait accepts both.
        TTApplication.authBean.setTtUser(null);
        Intent tapped = tap(early, R.id.img_migu_btn);
        waitUntil(() -> tapped != null || shadowOf(early).peekNextStartedActivity() != null);
        Intent page = tapped != null ? tapped : shadowOf(early).getNextStartedActivity();
        assertTrue(page.getDataString().startsWith("http://m.migudm.cn/menberClient/?content="));

        Activity vip = open(VIPMiGuWebActivity.class, null);
        // With VIP1 held, the VIP1 buy button is hidden, VIP2 stays buyable, and the VIP1 entry
        // opens the rights screen.
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.vip_1_buy).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_2_buy).getVisibility());
        assertEquals(VipRightsActivity.class.getName(), tap(vip, R.id.vip_1).getComponent().getClassName());

        Activity duty = open(DutyActivity.class, null);
        ListView tasks = duty.findViewById(R.id.task_list);
        waitUntil(() -> tasks.getAdapter() != null);
        // Row 3 pays 60 points here against 30 for an account without membership, so the reward
        // follows the member level.
        tasks.performItemClick(null, 3, 3);
        waitForToast("领取60积分成功！");
        assertEquals(60, serverUser(esid).get("goldCoin").getAsInt());
    }

    @Test
    public void browserLoadsTheUrlFollowsThePageTitleAndSendsOtherLinksOut() {
        Activity web = open(WebActivity.class, data("url", "wap.cmread.com/r/"));
        WebView view = web.findViewById(R.id.web);
        assertEquals("http://wap.cmread.com/r/", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "书城");
        assertEquals("书城", text(web, R.id.tv_title));
        // The client returns true for a non-http link, so the WebView does not load it. The link
        // is instead sent out as ACTION_VIEW, and the browser screen stays open.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://dl/business", out.getDataString());
        assertFalse(web.isFinishing());
    }
}
