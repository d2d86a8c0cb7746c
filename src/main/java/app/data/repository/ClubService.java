package app.data.repository;

import com.velnevia.apartment.platform.data.model.ClubModel;
import com.velnevia.apartment.platform.data.model.MessageModel;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import app.res.SessionStore;
import app.data.api.MessageApi;

import e.a.g_2;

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
    public g_2<ModelListBridge<ClubModel>> getClubList(int PageIndex, int PageSize) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getClubList(SessionStore.getToken().getAuthorization(), param).a(transformList());
    }

    /**
     * 分页获取 消息列表
     */
    public g_2<ModelListBridge<MessageModel>> getMessageList(int PageIndex, int PageSize) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", SessionStore.getUser().getTenantId());
        param.put("PageIndex", PageIndex);
        param.put("PageSize", PageSize);
        return getApi().getMessageList(SessionStore.getToken().getAuthorization(), param).a(transformList());
    }

    /**
     * 获取 未读消息数量
     */
    public g_2<Integer> getUnreadCount() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userId", SessionStore.getUser().getTenantId());
        return getApi().getUnreadCount(SessionStore.getToken().getAuthorization(), param).a(transformModel());
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }
}
