/*
 * Collects information about installed apps through PackageManager for listing screens. getApp
 * scans installed packages and keeps the launchable ones outside the com.android namespace. It
 * builds one map per app with name, icon, version and a size, sorts user and system apps by size,
 * largest first, and joins them. Sizes come from the static pack_size map, which the observer
 * callback registered by getPkgSize fills through reflection; until an entry exists, the APK file
 * length is used. queryinfo builds AppInfos beans from launcher activities instead, and checkAPP
 * tells whether PackageManager knows a package name.
 */
package com.garbelor.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.garbelor.Base;
import com.garbelor.bean.AppInfos;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppManage {
    /**
     * Maps a package name to its total size (cache plus data plus code, as an int). The getPkgSize
     * callback writes it, and it is shared by all instances; getApp parses each value back through
     * toString.
     */
    static HashMap<String, Object> pack_size = new HashMap<>();
    /**
     * Total from the most recent size callback; each callback overwrites it before copying it into
     * pack_size.
     */
    static int size_all = 0;
    List<PackageInfo> packageInfos = null;

    /**
     * Same as the three-argument form with issys false, so the flag check does not exclude
     * non-updated system apps.
     */
    public List getApp(Context context, boolean isFilter) {
        return getApp(context, false, isFilter);
    }


    /**
     * Returns HashMaps with the keys PackageName, loadLabel, loadIcon, VersionName, VersionCode,
     * Size and isSysApp. With isFilter true the result is user apps followed by system apps; with
     * false it is user apps only.
     */
    public List getApp(Context context, boolean issys, boolean isFilter) {
        List list = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES is also passed to getApplicationInfo in checkAPP; the result is
        // kept in the packageInfos field and replaced on every call.
        this.packageInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List userApps = new ArrayList();
        List systemApps = new ArrayList();
        for (PackageInfo packageInfo : this.packageInfos) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            int flags = applicationInfo.flags;
            boolean include;
            boolean isUserApp;
            // updated system apps are always listed; other system apps only when issys is false
            if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                // FLAG_SYSTEM marks a system app; when issys is true a non-updated system app is
                // skipped here.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    include = !issys;
                    isUserApp = false;
                } else {
                    include = true;
                    isUserApp = true;
                }
            } else {
                include = true;
                isUserApp = false;
            }
            if (include) {
                String str = packageInfo.packageName;
                // Names containing com.android. and the name android are dropped, except the two
                // listed names, which pass despite the prefix. For example, com.android.settings
                // is dropped while com.android.launcher1905 continues.
                if (str.indexOf("com.android.") < 0 && !str.equals("android")
                        || str.equals("com.android.letv.browser") || str.equals("com.android.launcher1905")) {
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setPackage(str);
                    // Packages without a launcher activity, and this app's own package
                    // com.garbelor, are skipped.
                    if (packageManager.resolveActivity(intent, PackageManager.GET_INTENT_FILTERS) == null
                            || "com.garbelor".equals(str)) {
                        continue;
                    }
                    HashMap hashMap = new HashMap();
                    hashMap.put("PackageName", str);
                    hashMap.put("loadLabel", packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    hashMap.put("loadIcon", packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                    hashMap.put("VersionName", packageInfo.versionName);
                    hashMap.put("VersionCode", packageInfo.versionCode);
                    // APK file size in bytes, cast to int; it becomes Size when pack_size has no
                    // entry for this package.
                    int length = (int) new File(packageInfo.applicationInfo.publicSourceDir).length();
                    try {
                        // Requests a size for the package, but the result lands in pack_size only
                        // when the observer is called, so the lookup below uses whatever entry
                        // exists at this moment. Failures of the reflective call are printed and
                        // ignored.
                        getPkgSize(Base.getInstance(), applicationInfo.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pack_size.get(str) == null) {
                        hashMap.put("Size", length);
                    } else {
                        hashMap.put("Size", Integer.valueOf(pack_size.get(str).toString()));
                    }

                    if (isUserApp) {
                        hashMap.put("isSysApp", false);
                        userApps.add(hashMap);
                    } else {
                        // A system or updated system app is kept only when its sourceDir path
                        // contains /system/app. Any other location, or a NameNotFoundException,
                        // leaves it out of both lists.
                        try {
                            File file = new File(Base.getInstance().getPackageManager().getApplicationInfo(str, 0).sourceDir);
                            if (file.getPath().contains("/system/app")) {
                                hashMap.put("isSysApp", true);
                                systemApps.add(hashMap);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Bubble sort, largest Size first: adjacent pairs swap when the left size is smaller, so
        // sizes 3, 7, 5 become 7, 5, 3. Lists with 0 or 1 entries skip the loop.
        for (int i = 0; i < userApps.size() - 1; i++) {
            for (int j = 1; j < userApps.size() - i; j++) {
                if (((Integer) ((Map) userApps.get(j - 1)).get("Size")).compareTo((Integer) ((Map) userApps.get(j)).get("Size")) < 0) {
                    Map map = (Map) userApps.get(j - 1);
                    userApps.set(j - 1, userApps.get(j));
                    userApps.set(j, map);
                }
            }
        }
        // Same descending size sort, applied to the system list.
        for (int i = 0; i < systemApps.size() - 1; i++) {
            for (int j = 1; j < systemApps.size() - i; j++) {
                if (((Integer) ((Map) systemApps.get(j - 1)).get("Size")).compareTo((Integer) ((Map) systemApps.get(j)).get("Size")) < 0) {
                    Map map = (Map) systemApps.get(j - 1);
                    systemApps.set(j - 1, systemApps.get(j));
                    systemApps.set(j, map);
                }
            }
        }

        if (isFilter) {
            list.addAll(userApps);
            list.addAll(systemApps);
        } else {
            list.addAll(userApps);
        }
        return list;
    }

    /**
     * True when PackageManager returns application info for the name; a null name, an empty name
     * and any lookup exception all give false.
     */
    public static boolean checkAPP(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        try {
            Base.getInstance().getPackageManager().getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns launcher entries from non-system apps in display-name order, skipping one hardcoded
     * package. An entry is added only when its installLocation field reads INSTALL_LOCATION_AUTO; in
     * that case its SD flag follows FLAG_EXTERNAL_STORAGE.
     */
    public List<AppInfos> queryinfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        List appInfosList = new ArrayList();
        Collections.sort(queryIntentActivities, new ResolveInfo.DisplayNameComparator(packageManager));
        appInfosList.clear();
        Iterator it = queryIntentActivities.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) it.next();
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
            // Keeps only apps without FLAG_SYSTEM, and leaves out one fixed package name.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (!applicationInfo.packageName.equals("com.example.tesfanshe")) {
                    AppInfos appInfos = new AppInfos();
                    appInfos.setAppIcon(resolveInfo.loadIcon(packageManager));
                    appInfos.setAppLabel(resolveInfo.loadLabel(packageManager).toString());
                    appInfos.setPkgName(applicationInfo.packageName);
                    appInfos.setSourceDir(applicationInfo.sourceDir);
                    // installLocation is read by reflection. If the package lookup or the field
                    // access fails, the exception is printed and the entry is not added, since the
                    // add happens inside the try.
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                        if ((Integer) packageInfo.getClass().getField("installLocation").get(packageInfo) == PackageInfo.INSTALL_LOCATION_AUTO) {
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                                appInfos.setSD(true);
                            } else {
                                appInfos.setSD(false);
                            }
                            appInfosList.add(appInfos);
                        } else {
                            appInfos.setSD(true);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appInfosList;
    }


    /**
     * Looks up the non-public getPackageSizeInfo(String, IPackageStatsObserver) on PackageManager
     * by reflection; NoSuchMethodException and invocation failures go to the caller. The result
     * arrives in the observer, not as a return value.
     */
    private static void getPkgSize(Context context, final String pkgName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

        method.invoke(context.getPackageManager(), pkgName, new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                // Sum of the three sizes in bytes, narrowed to int; for example, cache 1000, data
                // 2000 and code 5000 store 8000 under pkgName.
                size_all = (int) (pStats.cacheSize + pStats.dataSize + pStats.codeSize);
                pack_size.put(pkgName, size_all);

            }
        });
    }

}
