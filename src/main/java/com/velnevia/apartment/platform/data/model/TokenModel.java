package com.velnevia.apartment.platform.data.model;

/**
 * The /token answer (OAuth2 password grant).
 */
public class TokenModel {
    public String access_token;
    public String token_type;
    public long expires_in;

    /**
     * The Authorization header value, e.g. "bearer 2f1c...".
     */
    public String getAuthorization() {
        return token_type + " " + access_token;
    }
}
