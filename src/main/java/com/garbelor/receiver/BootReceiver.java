/*
 * On boot completion, clears the stored removable-drive path and starts BackInstallServices; other
 * actions are ignored.
 */
package com.garbelor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garbelor.service.BackInstallServices;

public class BootReceiver extends BroadcastReceiver {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Same preferences file and "UPath" key that UpanReceiver writes on mount; putting null
		// removes the key.
		sp = context.getSharedPreferences("Record_UPan_Path",
				Activity.MODE_PRIVATE);
		editor = sp.edit();

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			// 清除记录的U盘路径
			editor.putString("UPath", null).commit();

			// 启动服务
			Intent mIntent = new Intent();
			mIntent.setClass(context, BackInstallServices.class);
			context.startService(mIntent);
		}
	}

}
