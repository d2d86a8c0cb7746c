/*
 * Singleton service for SMS login. requestVerifyCode asks the server to send a code to a phone,
 * and loginByCode exchanges the phone and code for a UserModel, which it stores in SessionStore.
 * Both methods take the authorization header as an argument rather than reading the session token.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.UserModel;

import app.res.SessionStore;
import app.data.ApiException;
import app.data.RxSchedulers;
import app.data.api.AccountApi;
import d.o.a.a.util.Md5Utils;

import io.reactivex.Observable;

import java.util.HashMap;

public class LoginService extends BaseService<AccountApi> {
    public static LoginService instance;

    public static LoginService getInstance() {
        if (instance == null) {
            instance = new LoginService();
        }
        return instance;
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }

    public Observable<String> requestVerifyCode(String phone, String authorization) {
		// secretCode由手机号第8位起、第5-7位、第1-4位依次拼接后计算
		String p1 = phone.substring(0, 4);
		// Example: phone 12345678901 gives p1 1234, p2 567 and p3 8901, so the hash input is
		// 89015671234. A phone shorter than 7 characters throws StringIndexOutOfBoundsException.
		String p2 = phone.substring(4, 7);
		String p3 = phone.substring(7, phone.length());
		HashMap<String, Object> param = new HashMap<>();
		param.put("phone", phone);
		param.put("secretCode", Md5Utils.md5Hex(p3 + p2 + p1));
        return getApi().sendCode(authorization, param).map(resp -> {
            if (resp == null) {
                throw new ApiException(10001);
            }
            if (resp.code != 1) {
                throw new ApiException(resp.code, resp.msg);
            }
            // A null payload is mapped to an empty string, since an RxJava 2 map may not emit
            // null.
            return resp.data == null ? "" : resp.data;
        }).compose(RxSchedulers.apply());
    }

    /**
     * 短信验证码登录注册
     */
    public Observable<UserModel> loginByCode(String authorization, String phone, String secretCode) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("secretCode", secretCode);
        return getApi().accountLogin(authorization, param)
                .map(resp -> {
                    checkModel(resp);
                    return resp.data;
                })
                .filter(user -> {
                    if (user == null) {
                        throw new ApiException(0, "登录失败");
                    }
					// The user is saved as a side effect of the filter. The filter always returns
					// true, so every user that reaches it is both stored and emitted.
					SessionStore.saveUser(user);
                    return true;
                }).compose(RxSchedulers.apply());
    }
}
