/*
 * Wraps one configured OkHttpClient for three kinds of call: a blocking GET with gzip handled by
 * hand, a blocking byte POST that keeps only 200 and 400 bodies, and an asynchronous JSON POST
 * that hands the OkHttp callback straight to the caller. The client is built once in the
 * constructor and shared through the holder's static instance.
 */
package com.dalronex.ir;

import android.util.Log;

import net.alvotec.SslTrustHelper;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class WebTools {
    /**
     * The holder's instance is created on first access to WebToolsHolder, since class
     * initialization runs once, so getInstance is lazy without locking. The public constructor can
     * still create separate clients.
     */
    public static class WebToolsHolder {
        public static final WebTools instance = new WebTools();
        public static WebTools getWebTools() {
            return instance;
        }
    }

    public OkHttpClient okHttpClient;

    public WebTools() {
        // Both the socket factory and the trust manager from this config are passed to
        // sslSocketFactory below and apply to every request made by this client.
        SslTrustHelper.SslConfig sslConfig = SslTrustHelper.createSslSocketFactory(null, null, null);

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        //设置超时时间 10s
        builder.readTimeout(10L, TimeUnit.SECONDS);
        // Going past either timeout raises a SocketTimeoutException, which
        // ApiException.handleException reports as TIME_OUT_EXCEPTION.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        //设置拦截器
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                // header replaces any User-Agent already set, so every request from this client
                // carries "Android".
                requestBuilder.header("User-Agent", "Android");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        builder.sslSocketFactory(sslConfig.socketFactory,sslConfig.trustManager);
        okHttpClient = builder.build();
    }

    public final static WebTools getInstance() {
        return WebToolsHolder.getWebTools();
    }


    /**
     * Blocking GET that returns the body, decompressed when the server sends gzip, or null on an
     * I/O error.
     */
    public byte[] httpGet(String URL){

        Request.Builder builder = new Request.Builder();
        // Setting Accept-Encoding explicitly turns off OkHttp's transparent gzip decoding, so the
        // body is checked and unzipped by hand below.
        builder.header("Accept-Encoding", "gzip, deflate");
        builder.url(URL);
        Request request =  builder.build();
        Response response = null;
        byte[] bytes = null;
        try {
            response = okHttpClient.newCall(request).execute();
            bytes = response.body().bytes();
            if(bytes != null)
            {
                if("gzip".equals(response.header("Content-Encoding")))
                {
                    bytes = unGZip(bytes);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * enqueue returns at once, and OkHttp invokes callback on its own worker thread, so UI work in
     * the callback has to be moved to the main thread.
     */
    public void httpPost(String baseUrl,String json,Callback callback){
        RequestBody body = RequestBody.create( MediaType.parse("application/json"), json);
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(baseUrl);
        Request request = builder.build();

        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Null data sends nothing and returns null. Otherwise returns the body for status 200 or 400,
     * and null for any other status or an I/O error.
     */
    public byte[] httpPost(byte[] data,String URL){
        byte[] bytes = null;
        if(data != null){
            RequestBody body = RequestBody.create( MediaType.parse("multipart/form-data"),  data);
            Request.Builder builder = new Request.Builder();
            builder.post(body);
            builder.url(URL);
            Request request = builder.build();
            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
                if(response.code()==200  || response.code()==400){
                    bytes = response.body().bytes();
                }else {
                    Log.e("vz", "httpResponse: " + response.code() );
                    // Closes the unread response so its connection is released.
                    response.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return   bytes;
    }

    /**
     * Decompresses only when the first two bytes are the gzip magic 31, 139; other input is
     * returned unchanged. Needs at least two bytes, and returns null if decompression fails.
     */
    public byte[] unGZip(byte[] bytes)
    {
        byte[] data = null;
        if ((bytes[0] & 0xff) == 31 && (bytes[1] & 0xff) == 139) { // Gzip
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                GZIPInputStream gis = new GZIPInputStream(bis);
                byte[] buffer = new byte[1024];
                int count = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // read returns -1 at the end of the stream; each pass copies only the count bytes
                // actually read.
                while((count = gis.read(buffer, 0, buffer.length)) != -1)
                {
                    out.write(buffer, 0, count);
                }
                data = out.toByteArray();
                out.flush();
                out.close();
                gis.close();
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else { // Json
            return bytes;
        }
        return data;
    }

}
