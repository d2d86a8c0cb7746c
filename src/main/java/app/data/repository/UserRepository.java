/*
 * Builds request maps from the session held in SessionStore and calls UserApi through the api
 * supplied by BaseService. Each reply is reshaped with an inherited transformer: transformModel
 * for details and room info, transformBoolean for updates and transformData for option lists.
 * Every method reads the user and token at call time, so a session must be in place before any of
 * them is invoked.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.KeyValueModel;
import com.velnevia.apartment.platform.data.model.UserInfoModel;
import com.velnevia.apartment.platform.data.model.UserRoomModel;

import app.res.SessionStore;
import app.data.api.UserApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class UserRepository extends BaseService<UserApi> {
    public static UserRepository instance;

    /**
     * Lazily creates the shared instance on the first call and hands back that same object on
     * later calls while the field stays set.
     */
    public static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    public Observable<UserInfoModel> getUserInfo() {
        HashMap<String, Object> p = new HashMap<>();
        // SessionStore.getUser() must be non-null here, or the dereference throws
        // NullPointerException before any request is built.
        p.put("subUserId", SessionStore.getUser().getSubUserId());
        // houseId is optional. With no current house the body holds only subUserId, so it has one
        // entry instead of two.
        if (SessionStore.getCurrentHouse() != null) {
            p.put("houseId", SessionStore.getCurrentHouse().getHouseId());
        }
        return getApi().getUserDetails(SessionStore.getToken().getAuthorization(), p)
                .compose(this.<UserInfoModel>transformModel());
    }

    /**
     * Sends accountId, tenantId and subUserId from the session user, plus houseId only when a
     * current house is selected, so the body has three or four entries.
     */
    public Observable<UserRoomModel> getUserRoomInfo() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("accountId", SessionStore.getUser().getAccountId());
        p.put("tenantId", SessionStore.getUser().getTenantId());
        p.put("subUserId", SessionStore.getUser().getSubUserId());
        if (SessionStore.getCurrentHouse() != null) {
            p.put("houseId", SessionStore.getCurrentHouse().getHouseId());
        }
        return getApi().getUserRoomInfo(SessionStore.getToken().getAuthorization(), p)
                .compose(this.<UserRoomModel>transformModel());
    }

    public Observable<Boolean> updateUserPhone(String validateCode, String phone) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("subUserId", SessionStore.getUser().getSubUserId());
        // Keys go out exactly as written, so changing the casing of ValidateCode, subUserId or
        // phone changes the request body.
        p.put("ValidateCode", validateCode);
        p.put("phone", phone);
        return getApi().updateUserPhone(SessionStore.getToken().getAuthorization(), p)
                .compose(this.transformBoolean());
    }

    public Observable<Boolean> updateIdCardImg(String idCardNumber,
                                        String idFrontPicUrl,
                                        String idBackPicUrl,
                                        String idHandheldPicUrl) {
        HashMap<String, Object> p = new HashMap<>();
        // Only the tenant id comes from the session; the ID number and the three picture URLs pass
        // through unchanged.
        p.put("TenantId", SessionStore.getUser().getTenantId());
        p.put("IdCardNumber", idCardNumber);
        p.put("IdFrontPicUrl", idFrontPicUrl);
        p.put("IdBackPicUrl", idBackPicUrl);
        p.put("IdHandheldPicUrl", idHandheldPicUrl);
        return getApi().updateUserIdCardImg(SessionStore.getToken().getAuthorization(), p)
                .compose(this.transformBoolean());
    }

    public Observable<List<KeyValueModel>> getEducationList() {
        // Option list calls send no body, only the token, and unwrap with transformData rather
        // than transformModel.
        return getApi().getTenantEducation(SessionStore.getToken().getAuthorization())
                .compose(this.<List<KeyValueModel>>transformData());
    }

    public Observable<List<KeyValueModel>> getTradeList() {
        return getApi().getTenantTrade(SessionStore.getToken().getAuthorization())
                .compose(this.<List<KeyValueModel>>transformData());
    }

    /**
     * Copies every profile field of model into a PascalCase-keyed map, null ones included, since
     * HashMap accepts null values. The session supplies only the token, so the ids sent are
     * whatever model holds.
     */
    public Observable<Boolean> updateUserDetails(UserInfoModel model) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("TenantId", model.getTenantId());
        p.put("AccountId", model.getAccountId());
        p.put("SubUserId", model.getSubUserId());
        p.put("IdCardImgId", model.getIdCardImgId());
        p.put("ContractId", model.getContractId());
        p.put("HouseId", model.getHouseId());
        p.put("NickName", model.getNickName());
        p.put("SaltKey", model.getSaltKey());
        p.put("Status", model.getStatus());
        p.put("Education", model.getEducation());
        p.put("Trade", model.getTrade());
        p.put("IsValidate", model.isValidate());
        p.put("EmergencyName", model.getEmergencyName());
        p.put("EmergencyPhone", model.getEmergencyPhone());
        p.put("EmergencyShip", model.getEmergencyShip());
        p.put("Describe", model.getDescribe());
        p.put("Name", model.getName());
        p.put("GenderStr", model.getGenderStr());
        p.put("Gender", model.isGender());
        p.put("Nationality", model.getNationality());
        p.put("Mobile", model.getMobile());
        p.put("Mail", model.getMail());
        p.put("IdCardNumber", model.getIdCardNumber());
        p.put("Profession", model.getProfession());
        p.put("WorkPlace", model.getWorkPlace());
        p.put("HeadPicUrl", model.getHeadPicUrl());
        p.put("AreaCode", model.getAreaCode());
        return getApi().updateUserDetails(SessionStore.getToken().getAuthorization(), p)
                .compose(this.transformBoolean());
    }
}
