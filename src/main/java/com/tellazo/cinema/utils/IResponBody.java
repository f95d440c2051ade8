/*
 * Callback contract for a response: success receives raw data and a Gson instance; token-invalid,
 * failure and error are separate paths.
 */
package com.tellazo.cinema.utils;

import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.google.gson.Gson;

public interface IResponBody {
    void onTokenInvalid();

    void onFailure(String data, ErroEntity erroEntity);

    /**
     * @param errorMessage 错误信息
     */
    void onErro(String errorMessage);

    void onSucess(String data, Gson gson);

}
