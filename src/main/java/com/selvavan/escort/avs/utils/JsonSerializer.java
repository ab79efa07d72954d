/*
 * Wraps a single default Gson instance. Read methods return null on malformed JSON instead of
 * throwing.
 */
package com.selvavan.escort.avs.utils;

import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.List;

public final class JsonSerializer {
    /**
     * Built once in the static block and reused by every call.
     */
    private static final com.google.gson.Gson gson;
    static {
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gson = gsonBuilder.create();
    }

    // 转换指定类型
    public static <T> T fromJson(String json, Class<T> clazz) {
        T obj = null;
        try {
            // Only JsonSyntaxException is caught; other Gson exceptions reach the caller.
            obj = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        }
        return obj;
    }

    // 转换List对象，传入type<T>{}.type()，返回List<T>
    public static <T> List<T> fromJsonList(String json, Type type) {
        // The type must describe a List, for example new TypeToken<List<Foo>>(){}.getType(); the
        // cast is unchecked.
        List<T> lst;
        try {
            lst = gson.fromJson(json, type);
        } catch (JsonSyntaxException e1) {
            lst = null;
            e1.printStackTrace();
        }

        return lst;
    }

    // 转换json字符串
    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
