/*
 * Gson adapter for String fields that never reads or writes null: a JSON null is consumed and read
 * as "", a null field is written as "", a boolean becomes "true" or "false", and numbers and
 * strings come through nextString as their text.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 空安全的 String 适配器：JSON null 读为 ""，null 写为 ""；数字和布尔值按文本读取
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        return in.nextString();
    }
}
