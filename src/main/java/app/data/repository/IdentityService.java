/*
 * Singleton service that checks an ID card number for the session's sub-user and emits the
 * server's Boolean verdict.
 */
package app.data.repository;

import app.res.SessionStore;
import app.data.api.IdCardApi;

import io.reactivex.Observable;

import java.util.HashMap;

public class IdentityService extends BaseService<IdCardApi> {
    public static IdentityService instance;

    public static IdentityService getInstance() {
        if (instance == null) {
            instance = new IdentityService();
        }
        return instance;
    }

    /**
     * 身份证验证
     *
     * @param IDcard 身份证号码
     */
    public Observable<Boolean> verifyIdCard(String IDcard) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("subUserId", SessionStore.getUser().getSubUserId());
        param.put("IDCard", IDcard);
        // A false verdict is emitted as false; only a null verdict or a code other than 1 becomes
        // an ApiException.
        return getApi().validateIdCard(SessionStore.getToken().getAuthorization(), param).compose(transformBoolean());
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }
}
