package app.data.api;

import com.velnevia.apartment.platform.data.model.ElectricityMeterModel;
import com.velnevia.apartment.platform.data.model.ElectricityUsedModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;
import com.velnevia.apartment.platform.data.model.RechargeLogModel;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.List;
import java.util.Map;

/**
 * Electric meter endpoints. Recharge logs come as ModelListBridge, daily usage as a List inside
 * ModelBridge, and meter details as a single model. Every call takes the Authorization value and a
 * parameter map.
 */
public interface ElectricMeterApi {
    //用户充值记录
    @m("ElectricMeter/GetUserElecOrderLog")
    g_2<ModelListBridge<RechargeLogModel>> getRechargeLog(@i_2("Authorization") String token,
                                                          @a_2 Map<String, Object> p);

    //用户电表详情
    @m("ElectricMeter/GetUserElectricMeter")
    g_2<ModelBridge<ElectricityMeterModel>> getElectricMeter(@i_2("Authorization") String token,
                                                             @a_2 Map<String, Object> p);

    //用户电表用电量详情
    @m("ElectricMeter/PostReportElectricMeterDay ")
    g_2<ModelBridge<List<ElectricityUsedModel>>> getElectricityUsed(@i_2("Authorization") String token,
                                                                    @a_2 Map<String, Object> p);
}
