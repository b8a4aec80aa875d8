package com.framework.binder;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to and from objects with one shared Gson.
 */
public class JsonBinder {
    private static final Gson GSON = new Gson();

    /** null for text that doesn't read as a clazz, as the callers test. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
