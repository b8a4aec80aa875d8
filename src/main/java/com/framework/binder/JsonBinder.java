package com.framework.binder;

import com.google.gson.Gson;

/**
 * JSON to and from objects with one shared Gson.
 */
public class JsonBinder {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
