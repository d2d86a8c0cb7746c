/*
 * Static helper for the token endpoint, kept outside BaseService. It lazily builds one shared
 * TokenApi and offers two password-grant requests: one with the app's own credentials from
 * ApartNativeHelper, and one with a user's account name and secret. login stores the returned
 * token with SessionStore.saveToken and emits true.
 */
package app.data.repository;

import com.velnevia.apartment.platform.ApartNativeHelper;
import com.velnevia.apartment.platform.data.model.UserModel;

import app.res.SessionStore;
import app.data.ApiException;
import app.data.RetrofitFactory;
import app.data.RxSchedulers;
import app.data.api.TokenApi;

import io.reactivex.Observable;

import java.util.HashMap;

public class TokenService {
    public static TokenApi authApi;

    public static TokenApi getAuthApi() {
        if (authApi == null) {
            // The API is bound to SessionStore.baseUrl at first use; resetAuthApi() makes the next
            // call build it again from the current value.
            authApi = new RetrofitFactory(SessionStore.baseUrl).create(TokenApi.class);
        }
        return authApi;
    }

    public static void resetAuthApi() {
        authApi = null;
    }

    public static Observable<String> getAccessToken() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("username", ApartNativeHelper.getTokenAppId());
        param.put("password", ApartNativeHelper.getTokenAppKey());
        param.put("grant_type", "password");
        return getAuthApi().requestToken(param)
                .map(tkn -> {
                    if (tkn == null) {
                        throw new ApiException(0, "获取token失败");
                    }
                    // If a non-null token returns a null authorization, RxJava 2 map fails with
                    // NullPointerException.
                    return tkn.getAuthorization();
                })
                .compose(RxSchedulers.apply());
    }

    public static Observable<Boolean> login(UserModel account) {
        HashMap<String, Object> param = new HashMap<>();
        // A null account name or secret leaves that key out of the map entirely instead of sending
        // null.
        if (account.getAccountName() != null) {
            param.put("username", account.getAccountName());
        }
        if (account.getSecret() != null) {
            param.put("password", account.getSecret());
        }
        param.put("grant_type", "password");
        return getAuthApi().requestToken(param)
                .map(tkn -> {
                    if (tkn != null) {
						SessionStore.saveToken(tkn);
                        return true;
                    }
                    return false;
                })
                .compose(RxSchedulers.apply());
    }
}
