/*
 * Wraps one Retrofit instance built for a given base URL. It uses an OkHttp client with 15-second
 * connect and read timeouts, Gson for request and response bodies, and RxJava 2 call adapters, so
 * the API interfaces it creates can return observables.
 */
package app.data;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class RetrofitFactory {
    public Retrofit retrofit;

    public RetrofitFactory(String baseUrl) {
        // A timeout surfaces as a SocketTimeoutException, which ApiObserver shows as its timeout
        // state.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit requires a base URL ending in "/", which the "app/" suffix used by ApiFactory
        // keeps.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
