/*
 * Exercises the app's core plumbing against the `server` from AppTest: restoring a saved sign-in
 * when the application starts, registering and signing in through LoginHelper, a Retrofit call
 * through BefriendApi, event bus delivery and a DAO query. LoginHelper reports through a Handler
 * by Message `what` code. The handler copies each message into `messages` on the main looper, so
 * `waitForMessage` can find it later. Results that arrive asynchronously are waited for with
 * `waitUntil` rather than asserted at once.
 */
package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.easou.sso.sdk.service.AuthBean;
import com.hyphenate.chat.EMClient;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.eventbus.EventBus;
import com.ralvenex.befriend.eventbus.EventSender;
import com.ralvenex.befriend.eventbus.MainThreadObserver;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.user.bean.FriendNote;
import com.ralvenex.befriend.user.bean.Friends;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoreTest extends AppTest {

    /**
     * The handler appends to this list and waitForMessage searches it. It is never cleared, so a
     * `what` code seen earlier in the same test still matches later.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy because the looper recycles the original after
            // handleMessage returns. Storing msg itself would leave its what and obj reset by the
            // time they are read.
            messages.add(Message.obtain(msg));
        }
    };

    /**
     * Waits until a message with this `what` has arrived, then returns the first such message. If
     * a code arrives more than once, the earliest message is the one returned.
     */
    private Message waitForMessage(int what) {
        waitUntil(() -> messages.stream().anyMatch(m -> m.what == what));
        return messages.stream().filter(m -> m.what == what).findFirst().get();
    }

    @Test
    public void startRestoresSavedSignInWithChatAndCachedFriends() throws Exception {
        TTApplication app = (TTApplication) RuntimeEnvironment.getApplication();
        // The AuthBean is taken from getResult() of this call, which uses LoginHelper's SDK
        // config. It is then saved as the sign-in the next start should restore.
        AuthBean auth = c.a.a.a.b_2.a("restart", "secret1", true, null, LoginHelper.buildSdkConfig(), app).getResult();
        new LoginHelper().saveAuth(auth, app);
        // A friend row stored with this account's esid, which the start is expected to read back
        // into `friendNicks`.
        TTApplication.daoSession.getFriendsDao().insertOrReplace(new Friends("10002", "小雨", "女", auth.getEsid(), 1));

        // Calling onCreate again runs the start-up path with the saved auth and the friend row
        // already in place.
        app.onCreate();

        assertEquals(auth.getEsid(), TTApplication.authBean.getEsid());
        // The chat sign-in and the nickname load finish asynchronously, so they are waited for,
        // while the restored authBean is checked at once.
        waitUntil(() -> auth.getEsid().equals(EMClient.getInstance().getCurrentUser()));
        waitUntil(() -> "小雨".equals(TTApplication.friendNicks.get("10002")));
    }

    @Test
    public void registersThenSignsInAndRefusesWrongPassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The `what` codes checked here are 4 after registering, 5 with the error text in obj on a
        // refused sign-in, and 0 on a successful sign-in.
        LoginHelper.startPasswordRegister(activity, handler, "helper1", "pass1234");
        waitForMessage(4);

        LoginHelper.startSsoLogin(activity, handler, "helper1", "wrong");
        assertEquals("密码错误", waitForMessage(5).obj);

        LoginHelper.startSsoLogin(activity, handler, "helper1", "pass1234");
        waitForMessage(0);
        String esid = TTApplication.authBean.getEsid();
        assertEquals(esid, EMClient.getInstance().getCurrentUser());
        // The saved auth may be written after the success message, so the test waits for it before
        // reading it back.
        waitUntil(() -> LoginHelper.readSavedAuth(activity) != null);
        assertEquals(esid, LoginHelper.readSavedAuth(activity).getEsid());
    }

    @Test
    public void apiCallReachesServerAndParsesBean() {
        List<UserBean> users = new ArrayList<>();
        BefriendApi.findUser("10001", new Callback<BaseRespone<UserBean>>() {
            @Override
            public void onResponse(Call<BaseRespone<UserBean>> call, Response<BaseRespone<UserBean>> response) {
                // A failed call rethrows as an AssertionError in onFailure. Otherwise the list
                // stays empty and the wait below does not end.
                users.add(response.body().getData());
            }

            @Override
            public void onFailure(Call<BaseRespone<UserBean>> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitUntil(() -> !users.isEmpty());
        assertEquals("小林", users.get(0).getNickName());
        // The server's request log shows the method, path and query the API call built.
        assertTrue(server.requests().contains("GET /ttchat/user/findUser.e?id=10001"));
    }

    @Test
    public void postedEventReachesObserverOnEventBus() {
        List<Event> events = new ArrayList<>();
        EventBus.getInstance().register("ttim.friend.notice", new MainThreadObserver() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }
        });
        // The observer was registered under the same key this post uses. Delivery is not
        // immediate, so the test waits for the list to fill.
        EventSender.getInstance().postFriendNotice();
        waitUntil(() -> !events.isEmpty());
    }

    @Test
    public void friendNoteIsReadBackByTheAppsQuery() {
        // Two notes for the same friend, with types 0 and 1. The raw WHERE clause must keep only
        // the type 0 note, and an insert with a null id must get an id assigned.
        TTApplication.daoSession.getFriendNoteDao().insert(new FriendNote(null, "10003", null, "请求加你为好友", 0, "me"));
        TTApplication.daoSession.getFriendNoteDao().insert(new FriendNote(null, "10003", null, "同意了", 1, "me"));

        List<FriendNote> notes = TTApplication.daoSession.getFriendNoteDao().queryRaw("WHERE FRIENDID=? AND TYPE=0", "10003");

        assertEquals(1, notes.size());
        assertNotNull(notes.get(0).getId());
        assertEquals("请求加你为好友", notes.get(0).getReason());
    }
}
