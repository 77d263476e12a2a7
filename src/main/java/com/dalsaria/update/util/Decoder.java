package com.dalsaria.update.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The update answer's wire encoding: the JSON's UTF-8 bytes in Base64.
 */
public class Decoder {
    /**
     * trim drops surrounding whitespace, such as a trailing newline, before decoding.
     */
    public static String decode(String raw) {
        return new String(Base64.decode(raw.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
