package com.dalvino.downloader.utilities;

import java.nio.charset.StandardCharsets;

public class UrlUtils {
    /** Percent-encodes the spaces and non-ASCII characters of a url, leaving the rest as it is. */
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            // Printable ASCII from '!' to '~' stays as it is, '%' included, so an already encoded
            // url is not encoded twice.
            if (c > ' ' && c < 0x7f) {
                sb.append(c);
            } else {
                // Spaces, control characters and anything past ASCII go out as their UTF-8 bytes:
                // ' ' becomes %20 and 'é' becomes %C3%A9.
                for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
                    sb.append(String.format("%%%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }
}
