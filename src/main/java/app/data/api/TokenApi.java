package app.data.api;

import com.velnevia.apartment.platform.data.model.TokenModel;

import e.a.g_2;

import j.b_2;
import j.s.d_2;
import j.s.e_2;
import j.s.m;

import java.util.Map;

public interface TokenApi {
    /**
     * Both methods use the same token path. Only the return type differs, and neither takes an
     * Authorization value.
     */
    @e_2
    @m("token")
    b_2<TokenModel> requestTokenCall(@d_2 Map<String, Object> map);

    @e_2
    @m("token")
    g_2<TokenModel> requestToken(@d_2 Map<String, Object> map);
}
