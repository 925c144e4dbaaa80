package com.telvitor.browser.kklibrary.network;

import com.telvitor.browser.kklibrary.bean.base.Result;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps Result.data for onSuccess; an empty body or an exception thrown by onSuccess goes to
 * onFailure.
 */
public abstract class d_ResultCallback<T> implements Callback<Result<T>> {

    public abstract void onSuccess(T data, Call<Result<T>> call, Response<Result<T>> response) throws Exception;

    public abstract void onFailure(Call<Result<T>> call, Throwable t);

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        Result<T> body = response.body();
        if (body == null) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        try {
            onSuccess(body.getData(), call, response);
        } catch (Exception e) {
            onFailure(call, e);
        }
    }
}
