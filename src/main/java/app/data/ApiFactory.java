/*
 * Builds a Retrofit factory rooted at the session's base URL plus "app/" and reuses it once
 * created.
 */
package app.data;

import app.res.SessionStore;

/**
 * The app's API interfaces, served under SessionStore.baseUrl + "app/".
 */
public class ApiFactory extends RetrofitFactory {
    public static ApiFactory instance;

    public ApiFactory(String baseUrl) {
        super(baseUrl);
    }

    public static ApiFactory getInstance() {
        if (instance == null) {
            // The base URL is read only here, so a baseUrl changed after the first call does not
            // reach this instance.
            instance = new ApiFactory(SessionStore.baseUrl + "app/");
        }
        return instance;
    }
}
