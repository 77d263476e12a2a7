package com.garbelor.utils;

import java.io.File;

/**
 * Whether the box has root: an su binary on the usual paths.
 */
public class ShellUtils {
    /**
     * Only existence is checked; a file found here is not tried.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/vendor/bin/su"};

    /** With su on the box, opens the root shell, which asks the user to grant root. */
    public static boolean isRoot() {
        boolean root = checkRootPermission();
        if (root) {
            // The id command is run only to open the root shell; its output is not used here.
            Shell.execShell("id");
        }
        return root;
    }

    public static boolean checkRootPermission() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
