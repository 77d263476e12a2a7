/*
 * On each start command, this service picks the shared download directory in SDPATH and then
 * starts a RemoteInstallAppService. When destroyed, it asks for its own start again and shuts that
 * helper down.
 */
package com.garbelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.garbelor.remoteInstallApp.RemoteInstallAppService;
import com.garbelor.utils.SDPATH;
import com.dalvino.downloader.SDPermission;

import java.io.File;

public class BackInstallServices extends Service{
	
	private RemoteInstallAppService rs;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Requesting a new start here brings the service back after it is destroyed; rs is still
		// null if onStartCommand never ran.
		Intent intent = new Intent();
		intent.setClass(this, BackInstallServices.class);
		startService(intent);
		if(rs != null){
			rs.onDestroy();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The external DBMarket folder is used only when storage is mounted and writable;
		// otherwise the app cache directory is used.
		SDPATH.sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		SDPATH.sdCardPer = SDPermission.checkFsWritable(); 
		
		if(SDPATH.sdcardExist){
			if(!SDPATH.sdCardPer){
				SDPATH.SD_PATH = this.getCacheDir().toString();
			}else{
				SDPATH.SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DBMarket/";
				File file = new File(SDPATH.SD_PATH);
				if(!file.exists()){
					file.mkdirs();
				}
			}
			
		}else{
			SDPATH.SD_PATH = this.getCacheDir().toString();
		}
		
		rs = new RemoteInstallAppService(getApplication());
		rs.onStartCommand();
		
		// If the process is killed, the system does not recreate the service unless a new start
		// request arrives.
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
