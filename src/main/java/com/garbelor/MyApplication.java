package com.garbelor;

import android.app.Application;

import com.dalsaria.edeviceid.DeviceUtils;
import com.dalsaria.flames.FlamesManager;
import com.dalsaria.phrike.core.DownloadService;
import com.garbelor.util.Axis;
import com.garbelor.utils.ChannelUtil;

/**
 * The program's start: sets up the scaling and the channel before any screen, and the SDK modules
 * once the user has agreed to the privacy agreement.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	public boolean isNeedInit = true;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: DensityUtil reads resources through getInstance, which is null before this
		// line.
		instance = this;
		Axis.init();
		com.dalsaria.update.util.Axis.init(this);
		// The channel read here is the one initSdk later passes on.
		ChannelUtil.initChannel(this);
	}

	public void initSdk() {
		// initSdk does not read isNeedInit itself, so a second call runs the setup again.
		isNeedInit = false;
		// The download service gets its context before the SDK modules start.
		DownloadService.context = this;
		FlamesManager.getInstance()
				.setApplicationContext(this)
				.setChannel(ChannelUtil.getChannel())
				.setDeviceId(DeviceUtils.getDeviceIdByHardware(this))
				.initProvider();
	}
}
