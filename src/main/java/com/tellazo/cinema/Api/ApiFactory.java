package com.tellazo.cinema.Api;

import android.content.Context;

import com.tellazo.cinema.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the app server; every reply is read as a String.
 */
public class ApiFactory {
    private static Retrofit retrofit;

    public static void init(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public static <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
