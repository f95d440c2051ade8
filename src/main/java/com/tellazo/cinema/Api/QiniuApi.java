package com.tellazo.cinema.Api;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app server's cloud-storage calls: the bucket's public domain and an upload token.
 */
public class QiniuApi {

    interface Service {
        @GET("qiniu/domain")
        Call<String> qiniuDomain();

        @GET("qiniu/uploadtoken")
        Call<String> qiniUpLoadToken();
    }

    private final Service service = ApiFactory.create(Service.class);

    public Call<String> qiniuDomain() {
        return service.qiniuDomain();
    }

    public Call<String> qiniUpLoadToken() {
        return service.qiniUpLoadToken();
    }
}
