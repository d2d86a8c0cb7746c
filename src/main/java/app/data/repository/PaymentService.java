/*
 * Singleton service that requests payment orders for the current tenant. createPrepayOrder calls
 * createAliPay and emits its String payload, and createWxPayInfo emits a WXPayInfoModel.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.WXPayInfoModel;

import app.res.SessionStore;
import app.data.api.PaymentApi;

import io.reactivex.Observable;

import java.util.HashMap;

public class PaymentService extends BaseService<PaymentApi> {
    public static PaymentService instance;

    public static PaymentService getInstance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    @Override
    public void release() {
        super.release();
        // Clears the static instance so that getInstance() builds a new service.
        instance = null;
    }

    public Observable<String> createPrepayOrder(double Amount, String type) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("UserId", SessionStore.getUser().getTenantId());
        // Amount is sent as a double under TotalMoney and type under OtherId. A null payload fails
        // with ApiException -1 through transformModel.
        param.put("TotalMoney", Amount);
        param.put("OtherId", type);
        return getApi().createAliPay(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }

    public Observable<WXPayInfoModel> createWxPayInfo(double Amount, String type) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("UserId", SessionStore.getUser().getTenantId());
        param.put("TotalMoney", Amount);
        param.put("OtherId", type);
        return getApi().createWxPay(SessionStore.getToken().getAuthorization(), param).compose(transformModel());
    }
}
