package com.dalsaria.update.util;

import com.dalsaria.edeviceid.AresMD5Util;

public class SignUtil {
    /** The signature the statistics server checks: the MD5 of the text. */
    public static String sign(String text) {
        // Any change in the text, even in whitespace, changes the signature.
        return AresMD5Util.getInstance().md5(text);
    }
}
