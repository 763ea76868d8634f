// Stand-in for the sign-in service SDK's sign-in, password reset and token refresh calls, on the accounts b_2 keeps.
package c.a.a.a;

import android.content.Context;

import com.easou.sso.sdk.service.AuthBean;
import com.easou.sso.sdk.service.EucAPIException;
import com.easou.sso.sdk.service.EucApiResult;
import com.easou.sso.sdk.service.c_2;

public class a_2 {
    public static EucApiResult<AuthBean> a(String account, String pwd, boolean z, c_2 cfg, Context context)
            throws EucAPIException {
        String esid = b_2.find(account);
        if (esid == null) return new EucApiResult<>("1001", "该用户不存在", null);
        if (!pwd.equals(b_2.pwds.get(esid))) return new EucApiResult<>("1002", "密码错误", null);
        return b_2.signIn(esid);
    }

    /** Sends a password reset code to the phone bound to the account. */
    public static EucApiResult<String> a(String account, c_2 cfg, Context context) throws EucAPIException {
        String esid = b_2.find(account);
        String mobile = esid == null ? null : b_2.users.get(esid).mobile;
        return mobile == null ? new EucApiResult<String>("1001", "该手机号未注册", null) : b_2.issue(mobile);
    }

    public static EucApiResult<AuthBean> a(String phone, String newPwd, String code, c_2 cfg, Context context)
            throws EucAPIException {
        String esid = b_2.find(phone);
        if (esid == null) return new EucApiResult<>("1001", "该手机号未注册", null);
        if (!b_2.check(phone, code)) return new EucApiResult<>("2001", "验证码有误", null);
        b_2.pwds.put(esid, newPwd);
        return b_2.signIn(esid);
    }

    public static EucApiResult<AuthBean> a(String token, String uCookie, c_2 cfg, Context context)
            throws EucAPIException {
        String esid = b_2.tokens.remove(token);
        return esid == null ? new EucApiResult<AuthBean>("1003", "登录已失效，请重新登录", null) : b_2.signIn(esid);
    }
}
