package app.data.api;

import com.velnevia.apartment.platform.data.model.ButlerModel;
import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;

import e.a.g_2;

import j.s.a_2;
import j.s.f_2;
import j.s.i_2;
import j.s.m;
import j.s.r;

import java.util.List;
import java.util.Map;

public interface HouseApi {
    //查询用户所有房源
    @f_2("house/GetHousesByAccount")
    g_2<ModelBridge<List<HouseModel>>> getHousesByAccount(@i_2("Authorization") String token,
                                                          @r("accountId") String accountId);

    // 获取房源管家
    @m("house/GetHousesKeeperByHouseId")
    g_2<ModelBridge<List<ButlerModel>>> getHouseKeepers(@i_2("Authorization") String token,
                                                        @a_2 Map<String, Object> p);
}
