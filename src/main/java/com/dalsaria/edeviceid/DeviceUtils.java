package com.dalsaria.edeviceid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    /** An id made from the hardware's fields and the Android id, the same on every call. */
    public static String getDeviceIdByHardware(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return AresMD5Util.getInstance().md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + androidId);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
