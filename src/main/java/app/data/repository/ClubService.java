/*
 * Singleton service over the message API that pages club news and the user's notices and reads the
 * unread notice count, each call authorised with the session token. The paged calls emit the whole
 * ModelListBridge, so an empty first page fails while a later empty page just ends paging.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.ClubModel;
import com.velnevia.apartment.platform.data.model.MessageModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import app.res.SessionStore;
import app.data.api.MessageApi;

import io.reactivex.Observable;

import java.util.HashMap;

public class ClubService extends BaseService<MessageApi> {

    public static ClubService instance;

    public static ClubService getInstance() {
        if (instance == null) {
            instance = new ClubService();
        }
        return instance;
    }

    /**
     * 分页获取 公告列表
     */
    public Observable<ModelListBridge<ClubModel>> getClubList(int PageIndex, int PageSize) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getClubNews(SessionStore.getToken().getAuthorization(), param).compose(transformList());
    }

    /**
     * 分页获取 消息列表
     */
    public Observable<ModelListBridge<MessageModel>> getMessageList(int PageIndex, int PageSize) {
        HashMap<String, Object> param = new HashMap<>();
        // The notice queries key the user by tenant id, not by account id.
        param.put("userId", SessionStore.getUser().getTenantId());
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getUserNotice(SessionStore.getToken().getAuthorization(), param).compose(transformList());
    }

    /**
     * 获取 未读消息数量
     */
    public Observable<Integer> getUnreadCount() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", SessionStore.getUser().getTenantId());
        // A null count fails with ApiException -1 instead of emitting zero.
        return getApi().getNewNoticeStatus(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }

    @Override
    public void release() {
        super.release();
        // This lets the next getInstance() rebuild the service after super.release() has dropped
        // its API.
        instance = null;
    }
}
