/*
 * Parses JSON text into an instance of the given class, with a new Gson on each call.
 */
package com.drarolin.wyh.utils;

import com.google.gson.Gson;

public class JSONUtils {

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
