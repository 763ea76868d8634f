// Stand-in for the sign-in service SDK's registration calls; keeps the service's accounts, tokens and issued codes in memory (no SMS is sent).
package c.a.a.a;

import android.content.Context;
import android.util.Log;

import com.easou.sso.sdk.service.AuthBean;
import com.easou.sso.sdk.service.EucAPIException;
import com.easou.sso.sdk.service.EucApiResult;
import com.easou.sso.sdk.service.EucUCookie;
import com.easou.sso.sdk.service.c_2;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 {
    static final Map<String, AuthBean.User> users = new ConcurrentHashMap<>();
    static final Map<String, String> pwds = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>(),
            codes = new ConcurrentHashMap<>();

    /** The last verify code issued for a phone and not yet used, or null. */
    public static String code(String phone) { return codes.get(phone); }

    public static EucApiResult<String> a(String phone, c_2 cfg, Context context) throws EucAPIException {
        return find(phone) != null ? new EucApiResult<String>("2002", "该手机号已被注册", null) : issue(phone);
    }

    public static synchronized EucApiResult<AuthBean> a(String phone, String pwd, String code, boolean z, c_2 cfg,
                                                        Context context) throws EucAPIException {
        if (find(phone) != null) return new EucApiResult<>("2002", "该手机号已被注册", null);
        if (!check(phone, code)) return new EucApiResult<>("2001", "验证码有误", null);
        return add(phone, pwd, phone);
    }

    public static synchronized EucApiResult<AuthBean> a(String name, String pwd, boolean z, String s, c_2 cfg,
                                                        Context context) throws EucAPIException {
        if (find(name) != null) return new EucApiResult<>("2001", "该用户名已经被注册过，请更换！", null);
        return add(name, pwd, null);
    }

    private static EucApiResult<AuthBean> add(String name, String pwd, String mobile) {
        String esid = String.valueOf(800001 + users.size());
        AuthBean.User u = new AuthBean.User();
        u.name = name;
        u.nickName = name;
        u.mobile = mobile;
        users.put(esid, u);
        pwds.put(esid, pwd);
        return signIn(esid);
    }

    /** The esid of the account with this name or bound phone, or null. */
    static String find(String account) {
        for (Map.Entry<String, AuthBean.User> e : users.entrySet()) {
            if (account.equals(e.getValue().name) || account.equals(e.getValue().mobile)) return e.getKey();
        }
        return null;
    }

    static EucApiResult<String> issue(String phone) {
        String code = String.valueOf(100000 + new Random().nextInt(900000));
        codes.put(phone, code);
        Log.i("sso", "验证码 " + phone + " : " + code);
        return new EucApiResult<>("0", null, null);
    }

    static boolean check(String phone, String code) {
        return code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    static EucApiResult<AuthBean> signIn(String esid) {
        AuthBean b = new AuthBean();
        b.esid = esid;
        b.user = users.get(esid);
        b.token = new AuthBean.Token();
        b.token.token = UUID.randomUUID().toString();
        b.token.age = 30 * 24 * 3600;
        b.u = new EucUCookie();
        b.u.setU(UUID.randomUUID().toString());
        tokens.put(b.token.token, esid);
        return new EucApiResult<>("0", null, b);
    }
}
