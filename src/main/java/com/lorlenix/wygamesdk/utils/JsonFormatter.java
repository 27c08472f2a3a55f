/*
 * Pretty-prints JSON text in a single character scan and wraps Gson for parsing into a class.
 * formatJson copies quoted strings verbatim, using isQuoteUnescaped to find where they end.
 * Elsewhere it breaks lines after commas and opening brackets and before closing brackets, with
 * indent giving two spaces per nesting level.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;

public class JsonFormatter {
    public static String formatJson(String json) {
        try {
            // No parsing is done, so whitespace outside strings is kept. For example, {"a":[1,2]}
            // becomes {, then "a":[ at two spaces, then 1, and 2 at four spaces, then ] at two,
            // then } at column zero. A null argument throws inside the try and is returned
            // unchanged.
            int level = 0;
            char[] jsonArray = json.toCharArray();
            StringBuilder jsonFormatted = new StringBuilder();
            int index = 0;
            while (index < jsonArray.length) {
                if (jsonArray[index] == '\"') {
                    // 字符串内容原样复制，直到未转义的结束引号
                    jsonFormatted.append(jsonArray[index]);
                    while (++index < jsonArray.length) {
                        // An odd run of backslashes before the quote means it is escaped and
                        // belongs to the string. An unterminated string is copied to the end of
                        // the input.
                        if (jsonArray[index] == '\"' && isQuoteUnescaped(jsonArray, index - 1)) {
                            jsonFormatted.append(jsonArray[index++]);
                            break;
                        } else {
                            jsonFormatted.append(jsonArray[index]);
                        }
                    }
                    continue;
                }
                if (jsonArray[index] == ',') {
                    jsonFormatted.append(',').append('\n').append(indent(level));
                } else if (jsonArray[index] == '{' || jsonArray[index] == '[') {
                    jsonFormatted.append(jsonArray[index]).append('\n').append(indent(++level));

                } else if (jsonArray[index] == '}' || jsonArray[index] == ']') {
                    // Surplus closing brackets drive level below zero, where indent returns an
                    // empty string.
                    jsonFormatted.append('\n').append(indent(--level)).append(jsonArray[index]);
                } else {
                    jsonFormatted.append(jsonArray[index]);
                }
                index++;
            }
            return jsonFormatted.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // 从 index 向前统计连续的反斜杠，数量为偶数时引号未被转义
    private static boolean isQuoteUnescaped(char[] jsonArray, int index) {
        int backSlashCounts = 0;
        for (int i = index; i > -1; i--) {
            if (jsonArray[i] == '\\') {
                backSlashCounts++;
            } else {
                break;
            }
        }
        // For text ending in two backslashes and then a quote, the count is 2, so the quote closes
        // the string; with one backslash it stays inside.
        return backSlashCounts % 2 == 0;
    }

    private static String indent(int level) {
        StringBuilder wrap = new StringBuilder();
        for (int i = 0; i < level; i++) {
            wrap.append("  ");
        }
        return wrap.toString();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {

        // Null JSON or a null class gives null. Malformed JSON is not caught, so Gson's unchecked
        // exception reaches the caller. A default Gson is built on each call.
        if (json == null || clazz == null) {
            return null;
        }

        Gson gson = new Gson();

        return gson.fromJson(json, clazz);
    }

}
