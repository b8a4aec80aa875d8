package com.framework.util;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope of one answer: message is "ok" on success, data the answer.
 */
public class ResultWrapper<T> {
    String message;

    @SerializedName(value = "data", alternate = "payload")
    T data;
}
