/*
 * Saves the mount path of newly mounted media, both in a static field and under "UPath" in
 * preferences; BootReceiver clears the stored value at boot.
 */
package com.garbelor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class UpanReceiver extends BroadcastReceiver {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public static String upanPath;

	@Override
	public void onReceive(Context context, Intent intent) {

		sp = context.getSharedPreferences("Record_UPan_Path",
				Activity.MODE_PRIVATE);
		editor = sp.edit();

		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {

			// Path part of the mounted volume's file URI.
			upanPath = intent.getData().getPath();
			editor.putString("UPath", upanPath).commit();
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			// 拔出
		}

	}
}
