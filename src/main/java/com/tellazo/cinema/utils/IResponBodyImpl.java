/*
 * Gives default handling for the non-success callbacks: token expiry does nothing, failure and
 * error are logged, and subclasses must supply onSucess.
 */
package com.tellazo.cinema.utils;

import android.util.Log;

import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.google.gson.Gson;

public abstract class IResponBodyImpl implements IResponBody{
    @Override
    public void onTokenInvalid() {

    }
    @Override
    public void onFailure(String data, ErroEntity erroEntity) {
        // erroEntity must not be null here.
        Log.e("onFailure: ","erroEntity "+erroEntity.toString() );
    }

    @Override
    public void onErro(String error) {
        Log.e("onErro: ",""+error );
    }

    @Override
    public abstract void onSucess(String data, Gson gson);

}
