// Stand-in for the sign-in service SDK's phone bind/unbind calls, on the accounts b_2 keeps.
package c.a.a.a;

import android.content.Context;

import com.easou.sso.sdk.service.EucAPIException;
import com.easou.sso.sdk.service.EucApiResult;

public class c_2 {
    public static EucApiResult<String> a(String esToken, String phone, com.easou.sso.sdk.service.c_2 cfg,
                                         Context context, boolean bind) throws EucAPIException {
        EucApiResult<String> refused = refuse(esToken, phone, bind);
        return refused != null ? refused : b_2.issue(phone);
    }

    public static EucApiResult<String> a(String esToken, String phone, String code, com.easou.sso.sdk.service.c_2 cfg,
                                         Context context, boolean bind) throws EucAPIException {
        EucApiResult<String> refused = refuse(esToken, phone, bind);
        if (refused != null) return refused;
        if (!b_2.check(phone, code)) return new EucApiResult<>("2001", "验证码有误", null);
        b_2.users.get(b_2.tokens.get(esToken)).mobile = bind ? phone : null;
        return new EucApiResult<>("0", null, null);
    }

    private static EucApiResult<String> refuse(String esToken, String phone, boolean bind) {
        String esid = b_2.tokens.get(esToken);
        if (esid == null) return new EucApiResult<>("1003", "登录已失效，请重新登录", null);
        String owner = b_2.find(phone);
        if (bind && owner != null && !owner.equals(esid)) return new EucApiResult<>("2002", "该手机号已被绑定", null);
        if (!bind && !phone.equals(b_2.users.get(esid).mobile)) return new EucApiResult<>("2003", "该手机号未绑定此账号", null);
        return null;
    }
}
