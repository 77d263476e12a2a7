/*
 * Base activity for the app's screen-driven activities. The first onCreate in a process picks a
 * storage root, flags whether a package installer exists, checks root on a worker thread, starts
 * the download service, stops the background install service and starts the remote install
 * service. Focus is tracked through the current Screen's KeyHandler: setFocus moves it by view
 * tag, waitFocus polls until the tagged view is shown, and the first onResume after creation
 * restores it. Completed downloads are reported and installed. quit saves a preference, swaps the
 * remote service for the background install service and ends the process.
 */
package com.garbelor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.edeviceid.AresMD5Util;
import com.dalsaria.edeviceid.DeviceUtils;
import com.dalsaria.phrike.contract.PhrikeListener;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.garbelor.config.Config;
import com.garbelor.normalCode.broadcast.InstallListener;
import com.garbelor.normalCode.http.UrlConnectionManager;
import com.garbelor.normalCode.util.AppUtil;
import com.garbelor.normalCode.util.LogUtil;
import com.garbelor.remoteInstallApp.RemoteInstallAppService;
import com.garbelor.screen.EnMainScreen;
import com.garbelor.screen.KeyHandler;
import com.garbelor.screen.MainScreen;
import com.garbelor.screen.Screen;
import com.garbelor.service.BackInstallServices;
import com.garbelor.service.DownloadService;
import com.garbelor.utils.SDPATH;
import com.dalvino.downloader.SDPermission;
import com.garbelor.utils.ShellUtils;
import com.ixrivo.view.Focus;
import com.ixrivo.view.IconTile1;
import com.ixrivo.view.IconTile2;
import com.ixrivo.view.IconTile3;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理Activity的基类
 * 
 */
public class Base extends FragmentActivity implements PhrikeListener, InstallListener {

	/**
	 * The most recently created activity, set in onCreate; other classes such as Manager use it as
	 * their Context.
	 */
	private static Base instance;
	/**
	 * Read and cleared only in onResume; when true, the main screen goes back to fragment 0 and
	 * the default focus.
	 */
	private static boolean quit;
	//当前显示的Screen
	protected Screen curScr;
	public static boolean canRemove;
	public static HashMap<IconTile2, Integer> ITList = new HashMap<IconTile2, Integer>();
	/**
	 * True from onCreate until the end of the next onResume, so focus is restored only once per
	 * creation.
	 */
	private boolean onCreate;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	//用来获取远程推送包名的服务
	private static RemoteInstallAppService remote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		onCreate = true;
		mySharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();

		// SD_PATH is static, so later activities in the same process return here and skip the
		// installer check, root thread, service starts and remote service setup.
		if (SDPATH.SD_PATH != null) {
			return;
		}
		//判断SD卡是否存在,如果SD卡存在，并且可以读写，那么就使用SD卡返回字符串路径
		SDPATH.sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Writability is checked separately from mount state. Mounted and writable uses a DBMarket
		// folder on external storage, mounted but not writable uses the cache dir, and not mounted
		// uses the files dir.
		SDPATH.sdCardPer = SDPermission.checkFsWritable();
		if (SDPATH.sdcardExist) {
			if (!SDPATH.sdCardPer) {
				//如果SD卡不可读写
				SDPATH.SD_PATH = getCacheDir().toString();
			} else {//如果SD卡存在并且可读写，那么使用SD卡
				SDPATH.SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/DBMarket/";
				File file = new File(SDPATH.SD_PATH);

				if (!file.exists()) {
					file.mkdirs();
				}

			}
		} else {//如果SD卡不存在
			SDPATH.SD_PATH = this.getFilesDir().toString();
		}

		// Probe intent for viewing an APK. resolveActivity matches only scheme and MIME type
		// against intent filters, so the file itself need not exist.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file:///mnt/sdcard/TVAssitant/a.apk"),
				"application/vnd.android.package-archive");
		//判断是不是有默认的安装器
		if (super.getPackageManager().resolveActivity(intent, 32) == null) { //如果没有默认的安装器的话
			// Only ever set to true here, never reset in this code.
			Config.noInstaller = true;
		}
		/*
		 * 获取系统的root权限
		 */
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The shell call runs off the UI thread so onCreate is not blocked.
				ShellUtils.isRoot();
				
			}
		}).start();//开启线程来进行root的授权

		//启动下载的服务
		Intent downIntent = new Intent(Base.getInstance(), DownloadService.class);
		Base.getInstance().startService(downIntent);
		
		final Intent bootIntent = new Intent();
		bootIntent.setClass(this, BackInstallServices.class);
		// The background install service is stopped while the activity runs; quit starts it again.
		this.stopService(bootIntent);

		// Static, so quit stops the instance made by the last full onCreate pass.
		remote = new RemoteInstallAppService(this.getApplication());
		//远程安装服务操作
		remote.onStartCommand();
	}

	public static Base getInstance() {
		return instance;
	}
	
	public Screen getCurScr(){
		return curScr;
	}

	/**
	 * The first call creates the Manager, which also starts its app scan and builds a main screen.
	 */
	public Manager getManager() {
		return Manager.getInstance();
	}

	/**
	 * Starts cls with one of two transition pairs chosen by flage, then finishes this activity so
	 * it leaves the back stack.
	 */
	public void setActivity(Class<?> cls, boolean flage) {
		Intent it = new Intent(this, cls);
		startActivity(it);
		if (flage)
			overridePendingTransition(0, R.anim.activity2_up);
		else
			overridePendingTransition(R.anim.activity2_close_enter, R.anim.activity2_close_exit);
		this.finish();
	}
	//退出函数
	public void quit() {
		//将设置页面是否是远程操作的页面设置成false
		editor.putBoolean("isRemotepage", false);
		editor.commit();
		//停止远程安装的服务
		remote.onDestroy();
		//开启后台安装服务
		final Intent intent = new Intent();
		intent.setClass(this, BackInstallServices.class);
		startService(intent);
		finish();
		
		//直接结束进程
		System.exit(0);
	}

	/**
	 * 设置焦点
	 * 
	 * @param tag
	 *            需要设置的焦点的Tag
	 * @return
	 */
	public boolean setFocus(String tag) {
		// Uses the same lock as onKeyDown, so a focus change and key handling never interleave.
		synchronized (this) {
			if (tag == null)//如果焦点为空，说明不需要聚焦
				return false;
			//找到tag在对应的view
			View v = curScr.getView().findViewWithTag(tag);
			if (v == null || v.getVisibility() != View.VISIBLE) {//如果控件不可见
				if (tag != null)
					v = curScr.getView().findViewWithTag(curScr.getDefaultFocus());
				if (v == null)
					return false;
			}
			if (v.getVisibility() != View.VISIBLE)
				return false;
			KeyHandler handler = curScr.getKeyHandler();
			// The handler's current view is the previous focus; returning early when it equals the
			// target avoids toggling its focus state.
			View old = handler.getCur();
			//如果以前的焦点就是目标控件，那么不需要重新聚焦
			if (handler != null && old != null) {
				if (v.equals(old))
					return true;
				//不是第一次获取焦点的时候，清除以前的焦点状态
				((Focus) (old)).focusChanged(false);
			}
			//为新的焦点设置焦点状态
			((Focus) (v)).focusChanged(true);
			v.requestFocus();
			handler.setCur(v);
			// For IconTile1 and IconTile3 the text after the first '-' must be an integer. For
			// example, "mf-300" sets checked number 300; a tag without it makes parsing throw.
			if (v instanceof IconTile1 || v instanceof IconTile3) {
				//设置选中的项目的栏目
				int number = Integer.parseInt(tag.split("-")[1]);
				curScr.setCheckedNumber(number);
			}
			System.out.println(tag);
			
			return true;
		}
	}

	/**
	 * 等待焦点的子线程
	 * @param tag view的tag值
	 */
	public void waitFocus(final String tag) {
		// The Timer polls every 100 ms after a 200 ms delay. Each call makes its own Timer, which
		// is cancelled only once the tagged view is found and shown.
		final Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				try {
					// The view lookup and focus change are posted to the UI thread because the
					// Timer runs on its own thread.
					getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//找到目标的view
							View v = curScr.getView().findViewWithTag(tag);
							if (v != null && v.isShown()) {
								setFocus(tag);
								timer.cancel();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(tt, 200, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
		//统计API 
		TCAgent.onPageStart(this, getClass().getSimpleName());
		// keyHandler is null while no screen is set, for example in MainActivity before the
		// agreement is accepted.
		KeyHandler keyHandler = (curScr == null) ? null : curScr.getKeyHandler();
		//如果按键不为空并且还是第一次加载的那么
		if (keyHandler != null && onCreate) {
			// Three cases. A pending quit resets to fragment 0 and the default focus. A recorded
			// last focus restores its fragment and tag. Otherwise the handler's current view tag
			// is used, or the default focus if there is none.
			if (quit) {
				quit = false;
				//如果主页面不为空
				if (this.curScr instanceof MainScreen) {
					//设置页面片段为index为0的fragment，就是回到主页面
					((MainScreen) this.curScr).setCurrentFragment(0);
				} else if (this.curScr instanceof EnMainScreen) {
					((EnMainScreen) this.curScr).setCurrentFragment(0);
				}
				waitFocus(curScr.getDefaultFocus());
			} else if (curScr.getLastFocus() != null) {
				if (this.curScr instanceof MainScreen) {
					((MainScreen) this.curScr).setCurrentFragment(((MainScreen) this.curScr)
							.getLastFragment());
				} else if (this.curScr instanceof EnMainScreen) {
					((EnMainScreen) this.curScr).setCurrentFragment(((EnMainScreen) this.curScr)
							.getLastFragment());
				}
				waitFocus(curScr.getLastFocus());
			} else {//如果两个中都没有设置的话
				if (keyHandler.getCur() == null) {
					waitFocus(curScr.getDefaultFocus());
				} else {
					waitFocus((String) keyHandler.getCur().getTag());
				}
			}
		}
		// Cleared unconditionally so that later resumes do not move focus again.
		onCreate = false;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (curScr == null)
			return false;
		synchronized (this) {
			KeyHandler handler = curScr.getKeyHandler();
			if (handler == null)
				return false;
			// The tags before and after handle() are both captured, because the rules below depend
			// on where focus started and where it ended.
			String lastStr = null;
			if(handler.getCur() != null && handler.getCur().getTag() != null){
				lastStr = handler.getCur().getTag().toString();
			}
			handler.handle(keyCode, event);
			String curStr = null;
			View after = curScr.getKeyHandler().getCur();
			if (after != null && after.getTag() != null) {
				curStr = after.getTag().toString();
			}

			// The key has already been handled; returning true only stops the framework's default
			// handling. Up into "mf-300", Up from "mf-102", Right into "mf-303", Left into
			// "mf-300", Left or Right into "mf-101", and Down from "mf-101" or "mf-102" are
			// consumed.
			if (KeyEvent.KEYCODE_DPAD_UP == keyCode
					&& "mf-300".equals(curStr)) {
				return true;
			}
			
			if (KeyEvent.KEYCODE_DPAD_UP == keyCode
					&& "mf-102".equals(lastStr)) {
				return true;
			}
			if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode
					&& "mf-303".equals(curStr)) {
				return true;
			}
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode
					&& "mf-300".equals(curStr)) {
				return true;
			}
			if ((KeyEvent.KEYCODE_DPAD_RIGHT == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
					&& "mf-101".equals(curStr)) {
				return true;
			}
			if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode
					&& ("mf-101".equals(lastStr) ||"mf-102".equals(lastStr))) {
				return true;
			}
		}
		// All other keys return false so the framework's default handling still runs.
		return false;
	}


	@Override
	public void onPhrikeStart(DownloadEntry info) {

	}

	@Override
	public void onPhrikeConnect(DownloadEntry info) {

	}

	@Override
	public void onPhrikeNoSpace(DownloadEntry info) {

	}

	//下载状态更新
	@Override
	public void onPhrikeUpdate(DownloadEntry info) {
		LogUtil.e("xcc", info.packName + ":" + info.progress);
		// Only the completed status acts: it reports the download with value "0", then installs if
		// a file path is present.
		if (info.status == DownloadStatus.completed) {
			if (info != null) {
				LogUtil.e("xcc complete", info.packName);
				//上传下载完成到服务器
				uploadDownloadTools(info.id, "0");
			}
			if (!TextUtils.isEmpty(info.filePath)) {//用文件路径来进行安装
				LogUtil.e("xcc", "requestInstall:" + info.filePath);
				//直接调用进行安装
				AppUtil.install(this, info.filePath);
			}
		}
	}

	@Override
	public void onPhrikeComplete(DownloadEntry info) {

	}

	@Override
	public void onPhrikeError(DownloadEntry info) {

	}

	@Override
	public void onPhrikeException(DownloadEntry info, Exception e) {

	}

	@Override
	public void onPhrikeIOException(DownloadEntry info, IOException e) {

	}

	@Override
	public void onPhrikeTrace(DownloadEntry info, String message) {

	}

	//应用安装成功的回调，由子类处理
	@Override
	public void installSuccess(String packageName) {

	}
	
	/**
	 * 上传下载信息
	 *
	 * @param appID
	 * @param value
	 */
	public void uploadDownloadTools(String appID, String value) {
		// The result is ignored because request gets no callback or result class. The parameters
		// are the timestamp, a check key, the hardware device id, type 15, value as "gengxin" and
		// the app id.
		Map<String, Object> requestMap = new HashMap<>();
		//时间戳
		String mtime = String.valueOf(System.currentTimeMillis());
		requestMap.put("mtime", mtime);

		//校验码
		String chkey = AresMD5Util.getInstance().md5(mtime + "YOUR_CHKEY_SALT");
		requestMap.put("chkey", chkey);

		//设备号
		requestMap.put("dbid", DeviceUtils.getDeviceIdByHardware(MyApplication.getInstance()));

		requestMap.put("type", "15");

		requestMap.put("gengxin", value);

		requestMap.put("appid", appID);

		//初始化网络请求的数据
		UrlConnectionManager.initGetParams(requestMap);

		String url = "http://api.appstore.example/apinew/downnumtools.php";

		UrlConnectionManager.request(url, requestMap, null, null);
	}
}
