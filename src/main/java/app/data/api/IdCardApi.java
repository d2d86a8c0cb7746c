package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.Map;

/**
 * Single identity check. The Boolean inside ModelBridge carries the result.
 */
public interface IdCardApi {
    //身份验证
    @m("user/ValidateIDCard")
    g_2<ModelBridge<Boolean>> validateIdCard(@i_2("Authorization") String token,
                                             @a_2 Map<String, Object> p);
}
