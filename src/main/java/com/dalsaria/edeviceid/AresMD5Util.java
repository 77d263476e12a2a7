package com.dalsaria.edeviceid;

import java.security.MessageDigest;

public class AresMD5Util {
    private static final AresMD5Util instance = new AresMD5Util();

    public static AresMD5Util getInstance() {
        return instance;
    }

    /** The lower-case hex MD5 of the string's UTF-8 bytes. */
    public String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
