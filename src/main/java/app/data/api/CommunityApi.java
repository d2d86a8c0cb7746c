package app.data.api;

import com.velnevia.apartment.platform.data.model.CommunityDetailModel;
import com.velnevia.apartment.platform.data.model.CommunityHouseDetailModel;
import com.velnevia.apartment.platform.data.model.CommunityHouseModel;
import com.velnevia.apartment.platform.data.model.CommunityModel;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.List;
import java.util.Map;

/**
 * Find-apartment endpoints. The community list comes as ModelListBridge, while the house list is a
 * plain List inside ModelBridge, so callers handle two different wrapper types. Every call takes
 * the Authorization value and a parameter map.
 */
public interface CommunityApi {
    // 租房-社区列表
    @m("FindApartment/GetCommunitylist")
    g_2<ModelListBridge<CommunityModel>> getCommunityList(@i_2("Authorization") String token,
                                                          @a_2 Map<String, Object> p);

    // 租房-社区房源详情
    @m("FindApartment/GetAppCommunityProductDetails")
    g_2<ModelBridge<CommunityDetailModel>> getCommunityDetails(@i_2("Authorization") String token,
                                                               @a_2 Map<String, Object> p);

    // 租房-社区房间列表
    @m("FindApartment/GetAppHouselist")
    g_2<ModelBridge<List<CommunityHouseModel>>> getHouseList(@i_2("Authorization") String token,
                                                             @a_2 Map<String, Object> p);

    // 租房-社区房间详情
    @m("FindApartment/GetAppHouseDetails")
    g_2<ModelBridge<CommunityHouseDetailModel>> getHouseDetails(@i_2("Authorization") String token,
                                                                @a_2 Map<String, Object> p);
}
