package com.lorlenix.wygamesdk.subscribe.MqttLibs.mqttv3.util;

public final class Strings {
    private static final int INDEX_NOT_FOUND = -1;

    public static boolean equalsAny(CharSequence string, CharSequence[] cs) {
        // A null string matches only when the array is null too, and a non-null string never
        // matches a null array.
        boolean equalsAny = string == null ? (boolean) (cs == null) : false;
        if (cs != null) {
            for (int i = 0; i < cs.length; i++) {
                equalsAny = equalsAny || cs[i].equals(string);
            }
        }
        return equalsAny;
    }

    public static boolean containsAny(CharSequence str, CharSequence chars) {
        if (chars == null) {
            return false;
        }
        return containsAny(str, toCharArray(chars));
    }

    public static boolean containsAny(CharSequence str, char[] chars) {
        if (isEmpty(str) || isEmpty(chars)) {
            return false;
        }
        int strLength = str.length();
        int searchLength = chars.length;
        int strLast = strLength - 1;
        int searchLast = searchLength - 1;
        for (int i = 0; i < strLength; i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (chars[j] == ch) {
                    // A matched high surrogate counts only if the next input char also matches the
                    // next search char, so half a pair is no hit. A high surrogate last in the
                    // search set matches alone.
                    if (!Character.isHighSurrogate(ch)) {
                        return true;
                    }
                    if (j == searchLast) {
                        return true;
                    }
                    if (i < strLast && chars[j + 1] == str.charAt(i + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    private static boolean isEmpty(char[] array) {
        return array == null || array.length == 0;
    }

    private static char[] toCharArray(CharSequence cs) {
        // Strings are copied by the library, and other sequences are copied char by char.
        if (cs instanceof String) {
            return ((String) cs).toCharArray();
        }
        int sz = cs.length();
        char[] array = new char[cs.length()];
        for (int i = 0; i < sz; i++) {
            array[i] = cs.charAt(i);
        }
        return array;
    }

    /**
     * Counts non-overlapping matches, resuming after each hit: "aaaa" with "aa" gives 2. Null or
     * empty input gives 0.
     */
    public static int countMatches(CharSequence str, CharSequence sub) {
        if (isEmpty(str) || isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        while (true) {
            idx = indexOf(str, sub, idx);
            if (idx == -1) {
                return count;
            }
            count++;
            idx += sub.length();
        }
    }

    private static int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        return cs.toString().indexOf(searchChar.toString(), start);
    }

    private Strings() {
    }
}
