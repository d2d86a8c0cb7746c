package app.res;

import com.google.gson.Gson;
import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.data.model.TokenModel;
import com.velnevia.apartment.platform.data.model.UserModel;
import com.velnevia.apartment.platform.xbzg.R;

import d.o.a.a.util.SpUtils;

/**
 * The signed-in session: user, token, current house, lock code and phone, kept in the app's
 * preferences so that the next start finds them. Several names of a getter or setter lead to one
 * implementation.
 */
public class SessionStore {
    public static String baseUrl = Settings.apiBaseUrl;

    private static final String KEY_USER = "session_user";
    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_HOUSE = "session_house";
    private static final String KEY_LOCK_CODE = "session_lock_code";

    private static final Gson gson = new Gson();

    private static <T> T read(String key, Class<T> clazz) {
        String json = SpUtils.getString(key, null);
        return json == null ? null : gson.fromJson(json, clazz);
    }

    private static void write(String key, Object value) {
        SpUtils.putString(key, value == null ? null : gson.toJson(value));
    }

    public static TokenModel getToken() {
        return read(KEY_TOKEN, TokenModel.class);
    }

    public static TokenModel getSession() {
        return getToken();
    }

    public static void saveToken(TokenModel token) {
        write(KEY_TOKEN, token);
    }

    public static UserModel getUser() {
        return read(KEY_USER, UserModel.class);
    }

    public static UserModel getUserModel() {
        return getUser();
    }

    public static UserModel getCurrentUser() {
        return getUser();
    }

    public static UserModel getAccount() {
        return getUser();
    }

    public static UserModel getUserInfo() {
        return getUser();
    }

    public static void saveUser(UserModel user) {
        write(KEY_USER, user);
    }

    public static void setUser(UserModel user) {
        saveUser(user);
    }

    public static void setCurrentUser(UserModel user) {
        saveUser(user);
    }

    public static HouseModel getHouse() {
        return read(KEY_HOUSE, HouseModel.class);
    }

    public static HouseModel getCurrentHouse() {
        return getHouse();
    }

    /**
     * The current house; its building number is the gate number that the gate button needs.
     */
    public static void saveHouse(HouseModel house) {
        write(KEY_HOUSE, house);
        SpUtils.putString(R.string.key_gate_number, house == null ? null : house.getBuildingNum());
    }

    public static void setHouse(HouseModel house) {
        saveHouse(house);
    }

    public static void setCurrentHouse(HouseModel house) {
        saveHouse(house);
    }

    public static String getLockCode() {
        return SpUtils.getString(KEY_LOCK_CODE, null);
    }

    public static void setLockCode(String lockCode) {
        SpUtils.putString(KEY_LOCK_CODE, lockCode);
    }

    public static void savePhone(String phone) {
        SpUtils.putString(R.string.key_phone, phone);
    }

    /**
     * Signs out: user, token, house and lock code go; the phone stays for the next sign-in.
     */
    public static void clearSession() {
        SpUtils.getPrefs().edit().remove(KEY_USER).remove(KEY_TOKEN).remove(KEY_HOUSE).remove(KEY_LOCK_CODE).apply();
    }

    public static void clear() {
        clearSession();
    }

    public static void logout() {
        clearSession();
    }
}
