/*
 * Queries a remote database of brands, remote ids and remote files over HTTP through the shared
 * WebTools client. Each request wraps its parameters with the app key, a timestamp in seconds and
 * an MD5 signature. The reply is AES-decrypted with a key derived from the app key, and then its
 * JSON code and result.data are read. The listener-based methods run asynchronously and post every
 * outcome they report to the main thread through handler. The deprecated list methods and
 * getIRData block the calling thread and return empty lists or null on failure.
 */
package com.dalronex.ir;

import app.res.Settings;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.alvotec.AesCipher;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalronexIRDatabase {
    /**
     * Bound to the main looper in the constructor, so listener callbacks run on the UI thread even
     * though OkHttp delivers responses on its own worker threads.
     */
    public Handler handler = null;


    public WebTools wb;
    /**
     * appkey is sent as system.key and also seeds the AES key; in this class appsecret only enters
     * the signature and is never sent itself.
     */
    public String appkey;
    public String appsecret;


    public DalronexIRDatabase(String key, String val) {

        appkey = key;
        appsecret = val;
        // The process-wide WebTools client, shared by every instance of this class.
        wb = WebTools.getInstance();
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Sorts the key names of params ascending by String.compareTo, joins them as name:value pairs,
     * appends the timestamp and secret, and returns the lowercase MD5 hex of the result. For
     * params {type:2, brand:"x"} the hashed text is "brand:x,type:2,timestamp:T,secret:S", so the
     * same keys, values, timestamp and secret must be hashed to reproduce the sign.
     */
    private String calSign(JSONObject params, int timestamp, String secret)
    {
        JSONArray array = null;
        // 获取所有 params key
        array = params.names();
        // In-place exchange sort. For each position i, any later name that compares smaller is
        // swapped into i, and str1 then tracks that new minimum. After pass i, position i holds
        // the smallest remaining name, and the last position needs no pass of its own.
        for(int i = 0; i < array.length() - 1; i++)
        {
            String str1;
            try {
                str1 = array.getString(i);
            } catch (JSONException e) {
                str1 = "";
                e.printStackTrace();
            }
            for(int j = i; j < array.length(); j++){
                String str2;
                try {
                    str2 = array.getString(j);
                } catch (JSONException e) {
                    str2 = "";
                    e.printStackTrace();
                }
                if(str1.compareTo(str2) > 0)
                {
                    try {
                        array.put(i, str2);
                        array.put(j, str1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    str1 = str2;
                }
            }
        }
        Log.d("vz", "array:" + array.toString());
        String ret_str = "";
        // Values are joined by string concatenation, so the integer 2 becomes "2" and a string
        // value appears without quotes.
        for(int i = 0; i <= array.length() - 1; i++)
        {
            try {
                ret_str += array.getString(i);
                ret_str += ":";
                ret_str += params.get(array.getString(i));
                ret_str += ",";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ret_str += "timestamp:"+timestamp+",";
        ret_str += "secret:"+secret;
        return stringToMD5(ret_str);
    }

    /**
     * Byte form of createJSONParam for the blocking WebTools.httpPost, encoded with the platform
     * default charset.
     */
    private byte[] createJSON(JSONObject params)
    {
        return createJSONParam(params).getBytes();
    }

    /**
     * Builds {"system":{"sign","key","timestamp"},"params":params}. The timestamp is read once, in
     * whole seconds, and used both in the signature and in system.timestamp, so the two always
     * agree.
     */
    private String createJSONParam(JSONObject params) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject_sys = new JSONObject();
        int timestamp = (int) (System.currentTimeMillis() / 1000);

        try {
            jsonObject.put("system",jsonObject_sys);
            jsonObject.put("params",params);

            jsonObject_sys.put("sign",calSign(params,timestamp,appsecret));
            jsonObject_sys.put("key", appkey);
            jsonObject_sys.put("timestamp", timestamp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Derives the AES key from the bytes of the app key and decrypts data with AesCipher; returns
     * null if decryption throws, and callers treat that null as a failed reply.
     */
    private byte[] decryptMsg(String key,byte[] data){

        byte src_mkey[] = key.getBytes();
        // The first key byte, read unsigned, picks a start offset from 0 to 15. A first byte of
        // 0x61 gives 97 % 16 = 1, so bytes 1 through 16 are copied. The key must therefore be at
        // least offset + 16 bytes long, or arraycopy throws.
        int offset = (src_mkey[0] & 0xff) % 0x10;
        byte[] dest = new byte[16];
        System.arraycopy(src_mkey, offset ,dest, 0, 16);


        // key mask (placeholder values)
        byte AESkey[] = new byte[16];
        AESkey[0] = (byte)((dest[0] & 0xff) ^ 0x00);
        AESkey[1] = (byte)((dest[1] & 0xff) ^ 0x00);
        AESkey[2] = (byte)((dest[2] & 0xff) ^ 0x00);
        AESkey[3] = (byte)((dest[3] & 0xff) ^ 0x00);
        AESkey[4] = (byte)((dest[4] & 0xff) ^ 0x00);
        AESkey[5] = (byte)((dest[5] & 0xff) ^ 0x00);
        AESkey[6] = (byte)((dest[6] & 0xff) ^ 0x00);
        AESkey[7] = (byte)((dest[7] & 0xff) ^ 0x00);
        AESkey[8] = (byte)((dest[8] & 0xff) ^ 0x00);
        AESkey[9] = (byte)((dest[9] & 0xff) ^ 0x00);
        AESkey[10] = (byte)((dest[10] & 0xff) ^ 0x00);
        AESkey[11] = (byte)((dest[11] & 0xff) ^ 0x00);
        AESkey[12] = (byte)((dest[12] & 0xff) ^ 0x00);
        AESkey[13] = (byte)((dest[13] & 0xff) ^ 0x00);
        AESkey[14] = (byte)((dest[14] & 0xff) ^ 0x00);
        AESkey[15] = (byte)((dest[15] & 0xff) ^ 0x00);

        byte[] dec = null;
        try {
            // encryptMsg derives its key with the same steps, so data it encrypts under the same
            // appkey decrypts here; any change to the derivation must be made in both methods.
            dec = AesCipher.decrypt(AESkey, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dec;
    }

    /**
     * Counterpart of decryptMsg with the same key derivation, used by getIRData to hand the remote
     * file back encrypted. Logs and returns null if encryption throws.
     */
    private byte[] encryptMsg(String key, byte[] data) {
        byte src_mkey[] = key.getBytes();
        int offset = (src_mkey[0] & 0xff) % 0x10;
        byte[] dest = new byte[16];
        System.arraycopy(src_mkey, offset ,dest, 0, 16);
        // key mask (placeholder values)
        byte AESkey[] = new byte[16];
        AESkey[0] = (byte)((dest[0] & 0xff) ^ 0x00);
        AESkey[1] = (byte)((dest[1] & 0xff) ^ 0x00);
        AESkey[2] = (byte)((dest[2] & 0xff) ^ 0x00);
        AESkey[3] = (byte)((dest[3] & 0xff) ^ 0x00);
        AESkey[4] = (byte)((dest[4] & 0xff) ^ 0x00);
        AESkey[5] = (byte)((dest[5] & 0xff) ^ 0x00);
        AESkey[6] = (byte)((dest[6] & 0xff) ^ 0x00);
        AESkey[7] = (byte)((dest[7] & 0xff) ^ 0x00);
        AESkey[8] = (byte)((dest[8] & 0xff) ^ 0x00);
        AESkey[9] = (byte)((dest[9] & 0xff) ^ 0x00);
        AESkey[10] = (byte)((dest[10] & 0xff) ^ 0x00);
        AESkey[11] = (byte)((dest[11] & 0xff) ^ 0x00);
        AESkey[12] = (byte)((dest[12] & 0xff) ^ 0x00);
        AESkey[13] = (byte)((dest[13] & 0xff) ^ 0x00);
        AESkey[14] = (byte)((dest[14] & 0xff) ^ 0x00);
        AESkey[15] = (byte)((dest[15] & 0xff) ^ 0x00);
        byte[] enc = null;
        try {
            enc = AesCipher.encrypt(AESkey, data);
        } catch (Exception e) {
            Log.d("vz",e.toString());
            e.printStackTrace();
        }

        return enc;
    }

    /**
     * Hashes the UTF-8 bytes of str with MD5 and renders 32 lowercase hex digits; returns null
     * only when MD5 or UTF-8 is unavailable.
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops a leading zero, so byte 0x0a would give "a" instead of "0a" and
            // shorten the digest.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 获取指定遥控器类型的所有品牌
     * @param type
     * @return 品牌列表
     */
    @Deprecated
    public ArrayList<Object> getBrandList(int type)
    {

        // Blocking variant that makes the HTTP call on the calling thread, so it must not run on
        // the Android main thread. Each entry is a String[] of {name, name_chn}. A network,
        // decrypt or JSON failure, or a code other than 200, leaves the list empty; a JSON error
        // midway keeps the entries already added.
        ArrayList<Object> brand_list;
        brand_list = new ArrayList<Object>();
        // json
        JSONObject jsonObject_para = new JSONObject();
        try {
            jsonObject_para.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // httpPost returns null on an I/O error or any status other than 200 or 400; a 400 body is
        // still decrypted and its code checked.
        byte[] bytes = wb.httpPost(createJSON(jsonObject_para), Settings.irDatabaseUrl + "brand/");
        if(bytes == null){
            return brand_list;
        }
        byte[] dec = decryptMsg(appkey,bytes);
        if(dec == null){
            return brand_list;
        }
        String res;
        if(dec != null)
        {
            res = new String(dec);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(res);

                int code = jsonObject.getInt("code");
                if(code == 200){
                    JSONObject jb = jsonObject.getJSONObject("result").getJSONObject("data");
                    JSONArray jsonArray = jb.getJSONArray("brand_list");
                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        String[] brand_name = {
                                jsonArray.getJSONObject(i).getString("name") ,
                                jsonArray.getJSONObject(i).getString("name_chn") };
                        brand_list.add(brand_name);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else
        {
            Log.d("vz", "NULL:getBrandList");
        }

        return brand_list;
    }

    /**
     * 获取指定遥控器类型的所有品牌
     * @param type
     * @param listener listener
     */
    public void getBrandList(int type, final RequestListener<List<BrandEntity>> listener) {
        // Asynchronous variant. The request runs on OkHttp's dispatcher, and outcomes reach
        // listener through handler on the main thread: onSuccess with the parsed brands, or
        // onFailed with an ApiException.
        JSONObject jsonObject_para = new JSONObject();
        try {
            jsonObject_para.put("type", type);
        } catch (final JSONException e) {
            e.printStackTrace();
            // Posted rather than called directly, so even this early failure reaches the listener
            // on the main thread, after getBrandList has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //通知请求失败
                    listener.onFailed(ApiException.handleException(e));
                }
            });
            return;
        }
        String request = createJSONParam(jsonObject_para);
        String brandUrl = Settings.irDatabaseUrl + "brand/";
        wb.httpPost(brandUrl,request, new Callback() {
            // handleException maps a refused connection or unknown host to NET_WORK_EXCEPTION, a
            // timeout to TIME_OUT_EXCEPTION, and any other IOException to UNKNOWN_EXCEPTION.
            @Override
            public void onFailure(Call call, IOException e) {
                //通知请求失败
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //通知请求失败
                        listener.onFailed(ApiException.handleException(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call,  Response response) throws IOException {
                // A 400 body is decrypted and parsed like a 200 body, which leaves success to the
                // code field inside it; any other status fails with HTTP_EXCEPTION.
                if(response.code()==200  || response.code()==400){
                    byte[] bytes = response.body().bytes();
                    if(bytes==null){
                        //通知请求失败
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知请求失败
                                listener.onFailed(new ApiException(ApiException.NET_WORK_EXCEPTION));
                            }
                        });
                        return;
                    }
                    // A null result means AesCipher threw. It is reported as JSON_ERROR with its
                    // own message, so getErrorMsg shows "decrypt msg failed(100003)".
                    byte[] dec = decryptMsg(appkey,bytes);
                    if(dec == null){
                        //通知请求失败
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知请求失败
                                listener.onFailed(new ApiException(ApiException.JSON_ERROR,"decrypt msg failed"));
                            }
                        });
                        return;
                    }

                    // Filled on the OkHttp thread and posted only after the whole array is parsed,
                    // so the listener never receives a partly filled list.
                    final List<BrandEntity> brandList = new ArrayList<BrandEntity>();
                    try {
                        // Decoded with the platform default charset. The reply must hold code and
                        // msg, and when code is 200 also result.data.brand_list, whose objects
                        // each carry name and name_chn.
                        JSONObject jsonObject = new JSONObject(new String(dec));
                        final int code = jsonObject.getInt("code");
                        // msg is required: a reply without it throws, and the call fails with
                        // JSON_ERROR even when code is 200.
                        final String msg = jsonObject.getString("msg");
                        Log.d("DalronexIRDatabase",code+" "+msg);
                        if(code == 200){
                            JSONObject jb = jsonObject.getJSONObject("result").getJSONObject("data");
                            JSONArray jsonArray = jb.getJSONArray("brand_list");
                            for(int i = 0; i < jsonArray.length(); i++) {
                                String brand_name = jsonArray.getJSONObject(i).getString("name");
                                String brand_name_chn = jsonArray.getJSONObject(i).getString("name_chn");

                                brandList.add(new BrandEntity(brand_name,brand_name_chn));
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(brandList);
                                }
                            });
                        }else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's code and msg pass straight through, so
                                    // getErrorMsg shows msg followed by the code unless that code
                                    // matches one of the ApiException constants.
                                    listener.onFailed(new ApiException(code,msg));
                                }
                            });
                        }
                    }catch (final JSONException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知请求失败
                                listener.onFailed(ApiException.handleException(e));
                            }
                        });
                        return;
                    }
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //通知请求失败
                            listener.onFailed(ApiException.handleException(new ApiException(ApiException.HTTP_EXCEPTION)));
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as the asynchronous getBrandList, but for the list/ endpoint: it sends brand and
     * type and returns the id of each remote_list entry as a RemoteIDEntity.
     */
    public void getRemoteList(int type, String brand, final RequestListener<List<RemoteIDEntity>> listener) {
        JSONObject jsonObject_para = new JSONObject();
        try {
            jsonObject_para.put("brand", brand);
            jsonObject_para.put("type",type);
        } catch (final JSONException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //通知请求失败
                    listener.onFailed(ApiException.handleException(e));
                }
            });
            return;
        }
        String request = createJSONParam(jsonObject_para);
        wb.httpPost(Settings.irDatabaseUrl + "list/", request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //通知请求失败
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //通知请求失败
                        listener.onFailed(ApiException.handleException(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike getBrandList, only HTTP 200 is parsed here; a 400 reply fails with
                // HTTP_EXCEPTION without its body being read.
                if(response.code()==200){
                    byte[] bytes = response.body().bytes();
                    if(bytes==null){
                        //通知请求失败
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知请求失败
                                listener.onFailed(new ApiException(ApiException.NET_WORK_EXCEPTION));
                            }
                        });
                        return;
                    }
                    byte[] dec = decryptMsg(appkey,bytes);
                    if(dec == null){
                        //通知请求失败
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知请求失败
                                listener.onFailed(new ApiException(ApiException.JSON_ERROR,"decrypt msg failed"));
                            }
                        });
                        return;
                    }

                    final  List<RemoteIDEntity> idList = new ArrayList<RemoteIDEntity>();
                    try {
                        // Every remote_list entry must hold an id string, or the whole call fails
                        // with JSON_ERROR and no ids are delivered.
                        JSONObject jsonObject = new JSONObject(new String(dec));
                        final int code = jsonObject.getInt("code");
                        final String msg = jsonObject.getString("msg");
                        if(code == 200){
                            JSONObject jb = jsonObject.getJSONObject("result").getJSONObject("data");
                            JSONArray jsonArray = jb.getJSONArray("remote_list");
                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                String id = jsonArray.getJSONObject(i).getString("id");
                                idList.add(new RemoteIDEntity(id));
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(idList);
                                }
                            });
                        }else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(new ApiException(code,msg));
                                }
                            });
                        }
                    }catch (final JSONException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //通知请求失败
                                listener.onFailed(ApiException.handleException(e));
                            }
                        });
                        return;
                    }
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //通知请求失败
                            listener.onFailed(ApiException.handleException(new ApiException(ApiException.HTTP_EXCEPTION)));
                        }
                    });
                }
            }
        });
    }


    /**
     * 获取
     * @param id
     * @return
     */
    public byte[] getIRData(String id)
    {
        // Blocking call that fetches one remote by id from get/ and decrypts the reply. It returns
        // result.data.remote_file, serialized again and encrypted with the key derived from
        // appkey, so the caller needs that key to read it. Returns null on a missing response, a
        // failed decrypt, any exception, or a code other than 200.
        JSONObject jsonObject_para = new JSONObject();
        try {
            jsonObject_para.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes;
        try
        {
            bytes = wb.httpPost( createJSON(jsonObject_para), Settings.irDatabaseUrl + "get/");
            if(bytes == null){
                return null;
            }
            byte[] dec = decryptMsg(appkey,bytes);
            if(dec == null){
                return null;
            }
            String res;
            byte[] retBytes = null;
            JSONObject jsonObject;
            res = new String(dec);
            jsonObject = new JSONObject(res);
            int code = jsonObject.getInt("code");
            if(code == 200)
            {
                JSONObject jb = jsonObject.getJSONObject("result").getJSONObject("data");
                JSONObject jsonObject_rf = jb.getJSONObject("remote_file");
                // The file text is encoded with the platform default charset before encryption; a
                // failed encryption returns null here.
                retBytes = encryptMsg(appkey, jsonObject_rf.toString().getBytes());
            }
            return retBytes;
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * 获取指定遥控器类型和品牌的所有遥控器列表
     * @param type
     * @param brand
     * @return
     */
    @Deprecated
    public ArrayList<Object> getRemoteList(int type,String brand)
    {
        // Blocking counterpart of the listener-based getRemoteList, whose entries are the id
        // strings themselves. Failures return the list empty, or partly filled after a JSON error
        // midway through the array.
        ArrayList<Object> remote_list;
        remote_list = new ArrayList<Object>();
        JSONObject jsonObject_para = new JSONObject();
        try {
            jsonObject_para.put("brand", brand);
            jsonObject_para.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = wb.httpPost(createJSON(jsonObject_para), Settings.irDatabaseUrl + "list/");
        if(bytes == null){
            return remote_list;
        }

        byte[] dec = decryptMsg(appkey,bytes);

        if(dec == null){
            return remote_list;
        }
        Log.d("vz",new String(dec));
        String res;
        if(dec != null)
        {
            res = new String(dec);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(res);

                int code = jsonObject.getInt("code");
                if(code == 200){
                    JSONObject jb = jsonObject.getJSONObject("result").getJSONObject("data");
                    JSONArray jsonArray = jb.getJSONArray("remote_list");
                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        remote_list.add(jsonArray.getJSONObject(i).getString("id"));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else
        {
            Log.d("vz", "NULL:getRemoteList");
        }

        return remote_list;

    }
}
