package com.framework.util;

import retrofit2.Response;

/**
 * One answer as the screens read it: ok when the server said "ok", with its data.
 */
public class Result<T> {
    private boolean ok;
    private String message;
    private T data;

    public Result<T> of(ResultWrapper<T> wrapper) {
        if (wrapper != null) {
            message = wrapper.message;
            data = wrapper.data;
            ok = "ok".equals(wrapper.message);
        }
        return this;
    }

    /**
     * An HTTP failure or an empty body is not ok, with the HTTP message.
     */
    public Result<T> of(Response<ResultWrapper<T>> response) {
        if (response.isSuccessful() && response.body() != null) {
            return of(response.body());
        }
        message = response.message();
        return this;
    }

    public boolean isOk() {
        return ok;
    }

    public T getData() {
        return data;
    }
}
