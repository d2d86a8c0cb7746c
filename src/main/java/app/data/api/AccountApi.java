package app.data.api;

import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.UserModel;

import e.a.g_2;

import j.s.a_2;
import j.s.i_2;
import j.s.m;

import java.util.Map;

public interface AccountApi {
    /**
     * Returns a String inside ModelBridge, not a model.
     */
    @m("user/send")
    g_2<ModelBridge<String>> sendCode(@i_2("Authorization") String token,
                                      @a_2 Map<String, Object> p);

    /**
     * Returns the UserModel for the account. An Authorization value is still required.
     */
    @m("user/AccountLogin")
    g_2<ModelBridge<UserModel>> accountLogin(@i_2("Authorization") String token,
                                             @a_2 Map<String, Object> p);
}
