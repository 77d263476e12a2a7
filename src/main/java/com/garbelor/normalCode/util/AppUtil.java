package com.garbelor.normalCode.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garbelor.normalCode.bean.RecommendAppBean;

import java.io.File;
import java.util.List;

public class AppUtil {

    /** The most recommended apps the home screen's row shows. */
    public static final int MAX_LIST_SIZE = 8;

    /** Starts the system installer on an apk file. */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This MIME type is what routes the intent to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Starts an installed app; false when it has no launcher activity. */
    public static boolean runApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // null when the package is absent or has no launcher activity.
        if (intent == null) return false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Marks each recommended app that is installed on this box. */
    public static List<RecommendAppBean.ApplistBean> disposeList(Context context, List<RecommendAppBean.ApplistBean> list) {
        PackageManager pm = context.getPackageManager();
        for (RecommendAppBean.ApplistBean bean : list) {
            // Any failure of the lookup, not only a missing package, counts as not installed.
            try {
                pm.getPackageInfo(bean.getPackname(), 0);
                bean.setInstall(true);
            } catch (Exception e) {
                bean.setInstall(false);
            }
        }
        // The same list comes back, changed in place; an empty list comes back as it is.
        return list;
    }
}
