package com.dalsaria.flames.provider.bll.application.configuration.carpo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalsaria.flames.provider.support.rxbus.RxBus2;

/**
 * Hears apps being installed and removed and posts the intent on the bus, since forced-install
 * messages depend on what is installed.
 */
public class CarpoReceiver extends BroadcastReceiver {

    public IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RxBus2.getDefault().post(intent);
    }
}
