package com.tellazo.cinema.utils;

import com.google.gson.Gson;
import com.tellazo.cinema.R;
import com.tellazo.cinema.bean.responbody.ErroEntity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts a server reply: a transport error goes to onErro, the token-invalid state to
 * onTokenInvalid, any other state but success to onFailure, and the rest (also replies without a
 * state) to onSucess with the whole body.
 */
public class ResponseBodyParser {
    private static final String TOKEN_INVALID = "1002";

    public static void parse(Call<String> call, final IResponBody callback) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onErro("HTTP " + response.code());
                    return;
                }
                String state;
                try {
                    state = new JSONObject(body).optString("state", null);
                } catch (JSONException e) {
                    callback.onErro(e.getMessage());
                    return;
                }
                Gson gson = new Gson();
                if (TOKEN_INVALID.equals(state)) {
                    callback.onTokenInvalid();
                } else if (state != null && !state.equals(ToastUtil.mContext.getString(R.string.success_state))) {
                    callback.onFailure(body, gson.fromJson(body, ErroEntity.class));
                } else {
                    callback.onSucess(body, gson);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onErro(t.getMessage());
            }
        });
    }
}
