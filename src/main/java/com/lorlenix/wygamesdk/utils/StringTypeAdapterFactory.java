/*
 * A Gson factory that sends only the exact String type to StringTypeAdapter; once registered with
 * a GsonBuilder, it handles every String value.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 为 String 类型提供 StringTypeAdapter，其它类型返回 null
 */
public class StringTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // Returning null makes Gson ask the next factory, so other types keep their usual
        // adapters.
        if (rawType != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringTypeAdapter();
    }
}
