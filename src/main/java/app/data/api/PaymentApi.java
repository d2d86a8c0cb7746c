package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.WXPayInfoModel;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.Map;

public interface PaymentApi {
    /**
     * WeChat pay returns a structured WXPayInfoModel.
     */
    @m("Payment/CreateWxPay")
    g_2<ModelBridge<WXPayInfoModel>> createWxPay(@i_2("Authorization") String token,
                                                 @a_2 Map<String, Object> p);

    /**
     * Alipay returns a single String instead of a model.
     */
    @m("Payment/CreateAliPay")
    g_2<ModelBridge<String>> createAliPay(@i_2("Authorization") String token,
                                          @a_2 Map<String, Object> p);
}
