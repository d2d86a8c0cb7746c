package com.dalronex.ir;

import android.util.Log;

import net.alvotec.SslTrustHelper;

import g.a0;
import g.b0;
import g.c0;
import g.f_2;
import g.u;
import g.v;
import g.x;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class WebTools {
    public static class WebToolsHolder {
        public static final WebTools instance = new WebTools();
        public static WebTools getWebTools() {
            return instance;
        }
    }

    public x okHttpClient;

    public WebTools() {
        SslTrustHelper.SslConfig sslConfig = SslTrustHelper.createSslSocketFactory(null, null, null);

        x.b_2 builder = new x().r();
        //设置超时时间 10s
        builder.b(10L, TimeUnit.SECONDS);
        builder.a(10L, TimeUnit.SECONDS);
        //设置拦截器
        builder.a(new u() {
            @Override
            public c0 a(a_2 chain) throws IOException {
                a0 original = chain.d();
                a0.a_2 requestBuilder = original.f();
                requestBuilder.a("User-Agent", "Android");
                a0 request = requestBuilder.a();
                return chain.a(request);
            }
        });
        builder.a(sslConfig.socketFactory,sslConfig.trustManager);
        okHttpClient = builder.a();
    }

    public final static WebTools getInstance() {
        return WebToolsHolder.getWebTools();
    }


    public byte[] httpGet(String URL){

        a0.a_2 builder = new a0.a_2();
        builder.a("Accept-Encoding", "gzip, deflate");
        builder.b(URL);
        a0 request =  builder.a();
        c0 response = null;
        byte[] bytes = null;
        try {
            response = okHttpClient.a(request).k();
            if(response.k().k() != null)
            {
                bytes = response.k().k();
                if(response.b("gzip")!= null)
                {
                    bytes = unGZip(response.k().k());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public void httpPost(String baseUrl,String json,f_2 callback){
        b0 body = b0.a( v.a("application/json"), json);
        a0.a_2 builder = new a0.a_2();
        builder.a(body);
        builder.b(baseUrl);
        a0 request = builder.a();

        okHttpClient.a(request).a(callback);
    }

    public byte[] httpPost(byte[] data,String URL){
        byte[] bytes = null;
        if(data != null){
            b0 body = b0.a( v.a("multipart/form-data"),  data);
            a0.a_2 builder = new a0.a_2();
            builder.a(body);
            builder.b(URL);
            a0 request = builder.a();
            c0 response = null;
            try {
                response = okHttpClient.a(request).k();
                if(response.m()==200  || response.m()==400){
                    bytes = response.k().k();
                }else {
                    Log.e("vz", "httpResponse: " + response.m() );
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return   bytes;
    }

    public byte[] unGZip(byte[] bytes)
    {
        byte[] data = null;
        if ((int)(bytes[0] & 0xff) == 31 && (int)(bytes[1] & 0xff) == 139) { // Gzip
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                GZIPInputStream gis = new GZIPInputStream(bis);
                byte[] buffer = new byte[1024];
                int count = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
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
