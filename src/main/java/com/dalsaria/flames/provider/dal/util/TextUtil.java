package com.dalsaria.flames.provider.dal.util;

public class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when both are null or both hold the same text. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
