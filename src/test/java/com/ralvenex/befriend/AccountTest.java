/*
 * Robolectric tests that use the account screens as a user would: registering by name or phone,
 * signing in, resetting a password, binding and unbinding a phone, the settings and about screens,
 * and the recommend dialog. Screens open through Screens and are filled and tapped through the
 * helpers below. Every wait goes through waitUntil, so the app's background work and its HTTP
 * calls to server can finish. A finished screen's result is passed by hand, with receiveResult, to
 * the screen that opened it. Data the app should load is added to server before the step that
 * loads it.
 */
package com.ralvenex.befriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import c.a.a.a.b_2;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServerStandIn;
import com.ralvenex.befriend.auth.LoginHelper;
import com.ralvenex.befriend.ui.AboutActivity;
import com.ralvenex.befriend.ui.AddFriendWithQuestionActivity;
import com.ralvenex.befriend.ui.WebActivity;
import com.ralvenex.befriend.user.chat.ActChat;
import com.ralvenex.befriend.user.ui.LoginActivity;
import com.ralvenex.befriend.user.ui.SettingActivity;
import com.ralvenex.befriend.user.ui.UserCenterActivity;
import com.ralvenex.befriend.user.ui.UserRegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends AppTest {

    /**
     * Starts the screen for the given class through Screens.open, with an intent built on the
     * Robolectric application.
     */
    private static Activity open(Class<?> type) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Gives the field focus before setting its text, so the screen sees this field as focused
     * while its text changes.
     */
    private static void type(Activity a, int id, String text) {
        shadowOf(a).setCurrentFocus(a.findViewById(id));
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the newest toast has exactly this text, and fails after waitUntil's ten seconds
     * if it never appears.
     */
    private static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view and lets the main looper run (a ButterKnife view takes the next tap only then). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper first so a start posted by a tap is recorded, then takes the next
     * started intent, or null if there is none.
     */
    private static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens a new sign-in screen, fills both fields and taps the button. It does not wait, so
     * callers wait for a toast or for the screen to finish.
     */
    private static Activity login(String account, String password) {
        Activity login = open(LoginActivity.class);
        type(login, R.id.login_account_input, account);
        type(login, R.id.login_pwd_input, password);
        click(login, R.id.login_btn);
        return login;
    }

    /**
     * Sets up an account for a phone number without any screen, and the second b_2.a call takes
     * b_2.code(phone). Afterwards the phone and password sign in, and the phone counts as
     * registered.
     */
    private static void register(String phone, String password) throws Exception {
        b_2.a(phone, LoginHelper.buildSdkConfig(), null);
        b_2.a(phone, password, b_2.code(phone), true, LoginHelper.buildSdkConfig(), null);
    }

    /**
     * Returns the server's user record whose esId equals esid, or null when there is none.
     */
    private static JsonObject serverUser(String esid) {
        for (Object u : server.data("users")) {
            if (((JsonObject) u).get("esId").getAsString().equals(esid)) {
                return (JsonObject) u;
            }
        }
        return null;
    }

    /**
     * Goes from the user center to sign-in and then to registration. Then checks that finishing
     * registration signs the new account in and loads its friends and groups.
     */
    @Test
    public void registerFromTheUserCenterThenSignInShowsTheAccount() {
        Activity center = open(UserCenterActivity.class);
        click(center, R.id.login_account);
        Activity login = Screens.goOn(1);
        click(login, R.id.login_register);
        Activity reg = Screens.goOn(1);
        type(reg, R.id.uc_regist_access_input, "acc5reg");
        type(reg, R.id.uc_regist_pwd_input, "pass1234");
        type(reg, R.id.uc_regist_pwd_ok, "pass1234");
        click(reg, R.id.uc_regist_ok);
        waitUntil(reg::isFinishing);
        // 103 is the result the test hands on to the sign-in screen below.
        assertEquals(103, shadowOf(reg).getResultCode());
        String esid = TTApplication.authBean.getEsid(); // registration leaves the new account here
        // The friendship and the group go on the server before the result reaches the sign-in
        // screen, so the loading that follows sign-in finds them.
        JsonObject friend = new JsonObject();
        friend.addProperty("userId", esid);
        friend.addProperty("friendId", "10002");
        server.data("relationships").add(friend);
        String group = EMServerStandIn.createGroup("10001", "读书群", esid).getGroupId();

        // Hands registration's result to the sign-in screen, which then finishes and leaves the
        // user center showing the account.
        shadowOf(login).receiveResult(reg.getIntent(), 103, shadowOf(reg).getResultIntent());
        waitUntil(login::isFinishing);
        waitUntil(() -> Screens.texts(center).contains("acc5reg"));
        assertEquals(View.GONE, center.findViewById(R.id.login_account).getVisibility());
        assertEquals(esid, LoginHelper.readSavedAuth(center).getEsid());
        assertEquals(esid, EMClient.getInstance().getCurrentUser());
        // The nickname of friend 10002 arrives through the app's own loading after sign-in.
        waitUntil(() -> "小雨".equals(TTApplication.nickNames.get("10002")));
        assertEquals(group, EMClient.getInstance().groupManager().getAllGroups().get(0).getGroupId());
    }

    /**
     * Each sign-in failure is reported by a toast and leaves the sign-in screen open.
     */
    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServicesReason() throws Exception {
        login("acc5wrong", "");
        toast("请输入账号和密码");
        login("nobody5", "pass1234");
        toast("该用户不存在");
        // With acc5wrong now set up, a bad password gets a different toast from the unknown
        // account above.
        b_2.a("acc5wrong", "pass1234", true, null, LoginHelper.buildSdkConfig(), null);
        Activity login = login("acc5wrong", "wrong123");
        toast("密码错误");
        assertFalse(login.isFinishing());
    }

    /**
     * Registers by phone, first with a wrong code and then with the right one, then signs in with
     * the new account.
     */
    @Test
    public void registerByPhoneWithTheCodeThenSignInWithThePhone() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.login_register);
        Activity reg = Screens.goOn(1);
        // Switches the registration screen to its phone form.
        click(reg, R.id.uc_regist_selecter);
        type(reg, R.id.uc_register_phone_ed, "13955500001");
        click(reg, R.id.get_verification_code_btn);
        toast("获取验证码成功！");
        type(reg, R.id.uc_regist_pwd_input, "pass1234");
        type(reg, R.id.uc_regist_pwd_ok, "pass1234");
        // 000000 is refused before the real code from b_2.code is typed.
        type(reg, R.id.uc_register_verificationcode, "000000");
        click(reg, R.id.uc_regist_ok);
        toast("验证码有误");
        type(reg, R.id.uc_register_verificationcode, b_2.code("13955500001"));
        click(reg, R.id.uc_regist_ok);
        waitUntil(reg::isFinishing);

        shadowOf(login).receiveResult(reg.getIntent(), 103, shadowOf(reg).getResultIntent());
        waitUntil(login::isFinishing);
        assertEquals("13955500001", TTApplication.authBean.getUser().getMobile());
        assertEquals(TTApplication.authBean.getEsid(), EMClient.getInstance().getCurrentUser());
    }

    /**
     * Checks each rule of the registration form, then the phone form and the agreement link.
     */
    @Test
    public void registerScreenChecksTheInputBeforeSending() throws Exception {
        Activity reg = open(UserRegisterActivity.class);
        // Each row holds the account, the password, the repeated password and the expected toast.
        // The rows cover empty input, too long in letters (17) and in Chinese characters (9), a
        // disallowed character, too short, any Chinese, and passwords that differ.
        String[][] cases = {
                {"", "pass1234", "pass1234", "信息填写不完全"},
                {"abcdefghijklmnopq", "pass1234", "pass1234", "输入请小于16位~~~！"},
                {"用户名用户名用户名", "pass1234", "pass1234", "输入请小于16位~~~！"},
                {"ab-cd", "pass1234", "pass1234", "格式有误"},
                {"abc", "pass1234", "pass1234", "输入请大于4位"},
                {"用户名", "pass1234", "pass1234", "输入不能有中文字符"},
                {"acc5rule", "pass1234", "pass4321", "两次密码输入不一致，请重新输入"}};
        for (String[] c : cases) {
            type(reg, R.id.uc_regist_access_input, c[0]);
            type(reg, R.id.uc_regist_pwd_input, c[1]);
            type(reg, R.id.uc_regist_pwd_ok, c[2]);
            click(reg, R.id.uc_regist_ok);
            // The account text is the assertion message, so a failing row names itself.
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
        }
        // Once the rows have run, the screen has emptied the password field.
        assertEquals("", text(reg, R.id.uc_regist_pwd_input));

        click(reg, R.id.uc_regist_selecter);
        // A number starting with 12 is refused before any code is requested.
        type(reg, R.id.uc_register_phone_ed, "12955500002");
        click(reg, R.id.get_verification_code_btn);
        assertEquals("亲~您输入的手机号不正确", ShadowToast.getTextOfLatestToast());
        // The phone is registered here, so the code request below is refused because the number is
        // taken.
        register("13955500002", "pass1234");
        type(reg, R.id.uc_register_phone_ed, "13955500002");
        click(reg, R.id.get_verification_code_btn);
        toast("该手机号已被注册");

        // The agreement link opens WebActivity, with the url in the bundle under "data".
        click(reg, R.id.tv_announce);
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8091/user/contract/ttchat.e", web.getBundleExtra("data").getString("url"));
    }

    /**
     * Resets a password by phone code. Along the way it meets an unknown phone, a countdown that
     * outlives leaving the screen, and a too-short password.
     */
    @Test
    public void resetPasswordWithTheCodeThenSignInTakesTheNewOne() throws Exception {
        register("13955500003", "oldpass1");
        click(open(LoginActivity.class), R.id.login_forget);
        Activity reset = Screens.goOn(1);
        type(reset, R.id.uc_register_phone_ed, "13955500099");
        click(reset, R.id.get_verification_code_btn);
        toast("该手机号未注册");
        // An unknown phone leaves the code button enabled; only a code that was sent starts the
        // countdown that disables it.
        assertTrue(reset.findViewById(R.id.get_verification_code_btn).isEnabled());
        type(reset, R.id.uc_register_phone_ed, "13955500003");
        click(reset, R.id.get_verification_code_btn);
        toast("获取验证码成功，请注意查收！");
        assertFalse(reset.findViewById(R.id.get_verification_code_btn).isEnabled());
        // the user leaves the screen during the countdown and comes back: it still ends
        Screens.opened.get(Screens.opened.size() - 1).pause().stop().restart().resume();
        // 50 seconds of looper time are more than the countdown needs, so afterwards the button
        // and its label are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(reset.findViewById(R.id.get_verification_code_btn).isEnabled());
        assertEquals("获取验证码", text(reset, R.id.get_verification_code_btn));
        type(reset, R.id.uc_register_verificationcode, b_2.code("13955500003"));
        type(reset, R.id.uc_new_pass, "new1");
        click(reset, R.id.get_verification_ok);
        // A four-character password is marked on the field with setError, not with a toast.
        assertEquals("请输入长度超过6个字符的密码！", ((TextView) reset.findViewById(R.id.uc_new_pass)).getError().toString());
        type(reset, R.id.uc_new_pass, "newpass1");
        click(reset, R.id.get_verification_ok);
        toast("修改密码成功");
        assertTrue(reset.isFinishing());

        // The old password is refused and the new one signs in.
        login("13955500003", "oldpass1");
        toast("密码错误");
        waitUntil(login("13955500003", "newpass1")::isFinishing);
    }

    /**
     * Binds a phone from the user center, refreshes the token, then unbinds the phone from
     * settings.
     */
    @Test
    public void bindPhoneFromTheUserCenterThenUnbindInSettings() {
        String esid = signIn("acc5bind", "pass1234");
        Activity center = open(UserCenterActivity.class);
        waitUntil(() -> Screens.texts(center).contains("acc5bind"));
        // Without a bound phone this tap is refused with a toast and leads to the binding screen.
        click(center, R.id.user_reques);
        toast("请先绑定手机号码！");
        Activity bind = Screens.goOn(1);
        type(bind, R.id.uc_register_phone_ed, "13955500004");
        click(bind, R.id.get_verification_code_btn);
        toast("获取验证码成功!");
        type(bind, R.id.uc_register_verificationcode, b_2.code("13955500004"));
        click(bind, R.id.bind_btn);
        waitUntil(bind::isFinishing);
        JsonObject user = serverUser(esid);
        assertEquals("13955500004", user.get("mobile").getAsString());

        // a token refresh (as the user center does) keeps the loaded profile
        String token = TTApplication.authBean.getToken().getToken();
        new LoginHelper().refreshToken(center, null);
        // Waits until the token value actually changes, so the checks that follow run on the
        // refreshed sign-in.
        waitUntil(() -> !token.equals(TTApplication.authBean.getToken().getToken()));
        click(center, R.id.user_about);
        Activity settings = Screens.goOn(1);
        // Settings offers unbinding only if the refreshed profile still holds the phone.
        assertEquals("解绑", text(settings, R.id.phone_bind));
        click(settings, R.id.phone_bind);
        Activity unbind = Screens.goOn(1);
        // The unbind screen opens with the bound phone already filled in.
        assertEquals("13955500004", text(unbind, R.id.uc_register_phone_ed));
        click(unbind, R.id.get_verification_code_btn);
        toast("获取验证码成功!");
        type(unbind, R.id.uc_register_verificationcode, b_2.code("13955500004"));
        click(unbind, R.id.bind_btn);
        waitUntil(unbind::isFinishing);
        // Settings changes its button label only once it gets RESULT_OK back.
        shadowOf(settings).receiveResult(unbind.getIntent(), Activity.RESULT_OK, null);
        assertEquals("绑定", text(settings, R.id.phone_bind));
        // After unbinding, the server holds "0" as the mobile.
        assertEquals("0", user.get("mobile").getAsString());
    }

    /**
     * Checks the about screen reached from settings: the version, the agreement link and the dial
     * intent for customer service.
     */
    @Test
    public void settingsOpensAboutWithVersionAgreementAndServiceCall() {
        Activity settings = open(SettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.phone_bind_ll).getVisibility());
        click(settings, R.id.about_me);
        Activity about = Screens.goOn(1);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("版本号：1.0", text(about, R.id.app_version));
        click(about, R.id.tv_announce);
        assertEquals("http://203.0.113.10:8091/user/contract/ttchat.e", started().getBundleExtra("data").getString("url"));
        click(about, R.id.custom_call);
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL only fills in the number; it does not place the call.
        assertEquals("tel:4000000000", call.getDataString());
    }

    /**
     * A saved sign-in survives a restart of the application and is gone after signing out.
     */
    @Test
    public void savedSignInIsRestoredAtStartAndSignOutClearsIt() throws Exception {
        register("13955500005", "pass1234");
        waitUntil(login("13955500005", "pass1234")::isFinishing);
        String esid = TTApplication.authBean.getEsid();
        // Clearing authBean, logging out of chat and running onCreate again act as a fresh start,
        // so only the saved sign-in can bring the user back.
        TTApplication.authBean = null;
        EMClient.getInstance().logout(true);
        RuntimeEnvironment.getApplication().onCreate();
        waitUntil(() -> esid.equals(EMClient.getInstance().getCurrentUser()));
        Activity center = open(UserCenterActivity.class);
        waitUntil(() -> Screens.texts(center).contains("13955500005"));

        // The exit button asks first, and pressing the dialog's positive button confirms.
        click(center, R.id.user_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> center.findViewById(R.id.login_account).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, center.findViewById(R.id.user_info_rel).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.user_exit).getVisibility());
        assertNull(EMClient.getInstance().getCurrentUser());
        // A fresh start after signing out restores nobody.
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(TTApplication.authBean);
        click(center, R.id.login_account);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Sends the recommend broadcast and waits for a new dialog to show; comparing with the dialog
     * shown before keeps an older one from counting.
     */
    private static Dialog recommend() {
        Dialog before = ShadowDialog.getLatestDialog();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tt.action.GET_RECOMMEND"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The recommend dialog sends a signed-out user to sign-in and refuses to open a chat for a
     * non-VIP user. It leads to a question before a friend can be added, and opens chat once the
     * user is VIP.
     */
    @Test
    public void recommendBroadcastShowsTheServersUserToAddOrMessage() throws Exception {
        Activity center = open(UserCenterActivity.class);
        Dialog dialog = recommend();
        assertEquals("小林", ((TextView) dialog.findViewById(R.id.user_reques)).getText().toString());
        dialog.findViewById(R.id.add_friend).performClick();
        toast("请先登录！");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        dialog.findViewById(R.id.send_msg).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // From here on the user is signed in and is not a VIP.
        String esid = signIn("acc5rec", "pass1234");
        waitUntil(() -> Screens.texts(center).contains("acc5rec"));
        recommend().findViewById(R.id.send_msg).performClick();
        toast("对方是VIP，你没有权限邀约！请先开通VIP");
        recommend().findViewById(R.id.add_friend).performClick();
        Activity add = Screens.goOn(1);
        assertEquals(AddFriendWithQuestionActivity.class, add.getClass());
        waitUntil(() -> text(add, R.id.question).equals("你最喜欢的城市是哪里？"));
        // The question is fetched for user 10001 with number=1.
        assertTrue(server.requests().contains("GET /ttchat/user/queryQuestionMsg.e?esId=10001&number=1"));
        type(add, R.id.ed_answer, "北京");
        click(add, R.id.answer_post);
        toast("好友邀请已经发送！");
        JsonObject answer = server.data("answers").get(server.data("answers").size() - 1).getAsJsonObject();
        // The stored answer holds the asker's esid, the answer and question id 1. They are
        // compared as one string, so a mismatch shows all three.
        assertEquals(esid + " 北京 1", answer.get("esId").getAsString() + " " + answer.get("answer").getAsString() + " " + answer.get("id").getAsString());
        EMServerStandIn.declineFriend("10001", esid);

        // Making the server record VIP2 and opening the user center again makes the app load the
        // new level.
        serverUser(esid).addProperty("memberLevel", "VIP2");
        open(UserCenterActivity.class);
        waitUntil(() -> "VIP2".equals(TTApplication.authBean.getTtUser().getMemberLevel()));
        recommend().findViewById(R.id.send_msg).performClick();
        Activity chat = Screens.goOn(1);
        assertEquals(ActChat.class, chat.getClass());
        // Chat opens with the recommended user's id, 10001.
        assertEquals("10001", chat.getIntent().getStringExtra("id"));
    }
}
