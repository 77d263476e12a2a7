package com.dalvino.downloader.utilities;

import com.dalsaria.edeviceid.AresMD5Util;

public class FileUtilities {
    /** The download file's name for a url: the url's MD5. */
    public static String getMd5FileName(String url) {
        // The same url always gives the same name, so a second download of one url lands on the
        // same file.
        return AresMD5Util.getInstance().md5(url);
    }
}
