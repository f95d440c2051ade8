/*
 * Raw Retrofit Callback whose success and failure handlers both do nothing, so the call's outcome
 * is dropped.
 */
package com.tellazo.cinema.bean.local;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnHandleCallBack implements Callback{

    @Override
    public void onResponse(Call call, Response response) {

    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }
}
