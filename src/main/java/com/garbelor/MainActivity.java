/*
 * Main activity. onCreate only runs the agreement flow. Agreeing initialises the SDK if needed and
 * calls initActivity, which wires MainScreen's views, registers download and install listeners,
 * and sets up the updater with the channel. It then shows a splash ad or goes straight to init,
 * which starts the update check and sets the content view once. Unless the channel is "samsung",
 * recommended apps and messages are requested. Download progress and install events refresh
 * matching list items, and Back shows an exit dialog except on one channel.
 */
package com.garbelor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.agreement.ui.AgreementActivity;
import com.dalsaria.agreement.ui.AgreementManager;
import com.dalsaria.taltebex.manager.DalsariaAdManager;
import com.dalsaria.taltebex.manager.OnAdDisplayListenerAdapter;
import com.dalsaria.taltebex.ui.IAdContainer;
import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.update.Update;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.garbelor.config.Config;
import com.garbelor.dialog.ExitDialog;
import com.garbelor.normalCode.adapter.GHorizontalGridView;
import com.garbelor.normalCode.adapter.RecommendListAdapter;
import com.garbelor.normalCode.bean.RecommendAppBean;
import com.garbelor.normalCode.broadcast.InstallBroadcast;
import com.garbelor.normalCode.http.UrlConnectionManager;
import com.garbelor.normalCode.leanbacksource.HorizontalGridView;
import com.garbelor.normalCode.util.AppUtil;
import com.garbelor.normalCode.util.LogUtil;
import com.garbelor.normalCode.util.PackageUtil;
import com.garbelor.screen.MainScreen;
import com.garbelor.utils.ChannelUtil;
import com.ixrivo.view.FlaMainMessageView;
import com.yingyonngguanli.factory.Factory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Base {

	//更新接口
	Update update;
	//主screen的view视图
	View mainView;
	//判断是否是第一次加载该Activity
	private boolean isFirstSetContentView = true;

	// 推荐应用有关
	private Context context;
	/**
	 * Null until initActivity runs after agreement, so the download and install callbacks check it
	 * first.
	 */
	public RecommendListAdapter adapter;
	/**
	 * Kept when the package has no channel info; it also selects the Back key behaviour.
	 */
	private String channel = "znds"; // 默认渠道
	// 推荐应用列表
	private GHorizontalGridView recommendListView;
	private RelativeLayout topView;
	// 消息列表
	private FlaMainMessageView mainMessageView;
	private TextView textView;
	/**
	 * Stays null if the agreement is never accepted, which is why onDestroy checks it.
	 */
	private InstallBroadcast mBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//当前上下文
		context = this;
		//获取渠道
		ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(this);
		// An empty channel string is passed when channel info is missing.
		AgreementManager.getInstance()
				.setErrorPass(true)
				.init(this, channelInfo == null ? "" : channelInfo.getChannel(), new AgreementActivity.AgreementClickListener() {
					@Override
					public void onAgree() {
						// 初始化sdk
						if (MyApplication.getInstance().isNeedInit) {
							MyApplication.getInstance().initSdk();
						}
						initActivity();
					}

					@Override
					public void onDisAgree() {
						// Declining finishes the activity and ends the process.
						finish();
						System.exit(0);
					}
				});
	}

	/**
	 * 初始化UI和各种组件
	 */
	private void initActivity() {
		// 获取的是MainScreen
		curScr = getManager().getMain();
		//获取主视图
		mainView = ((MainScreen) curScr).initView();
		// 获取推荐列表的适配器
		adapter = ((MainScreen) curScr).getAdapter();
		// 获取上层视图
		topView = ((MainScreen) curScr).getTopView();
		// 获取推荐列表
		recommendListView = ((MainScreen) curScr).getRecommendListView();
		// 获取消息列表
		mainMessageView = ((MainScreen) curScr).getMainMessageView();
		textView = ((MainScreen) curScr).getTextView();
		//注册下载的消息监听
		DownloadManager.getInstance().register(this,getApplicationContext());

		//初始化安装成功推送的广播
		initBroadcast();

		//更新接口
		update = new Update(this, "YOUR_UPDATE_APP_KEY");
		//获取渠道
		ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(this);
		// The default channel is replaced only when the channel info has a non-null value.
		if (channelInfo != null && channelInfo.getChannel() != null) {
			channel = channelInfo.getChannel();
			update.setChannel(channel);
		}
		if ("taijie".equals(channel)) {

		}
		// isAdShow is static. Once an ad has ended or failed in this process, later creations skip
		// the ad and go straight to init.
		if (Config.isAdShow) {
			init();
		} else {
			initAd();
		}

		//获取渠道商名称
		if ("samsung".equals(ChannelUtil.getChannel()))
			return;

		// 开始推荐应用
		requestRecommendApp(recommendListView);
		// 请求消息
		requestMessageList(mainMessageView);
	}

	/***
	 * 只在第一次调用时设置内容视图
	 * 
	 * @param view
	 */
	public void setCurrentView(View view) {
		// Per-instance guard. Only the first call sets the content view, so repeat init calls keep
		// the same view.
		if (isFirstSetContentView) {
			super.setContentView(view);
			isFirstSetContentView = false;
		}
	}

	/**
	 * 注册应用安装的广播
	 */
	public void initBroadcast() {
		// Receives package-added broadcasts with the package data scheme; unregistered in
		// onDestroy.
		mBroadcast = new InstallBroadcast(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		registerReceiver(mBroadcast, intentFilter);
	}

	/**
	 * 设置初始焦点
	 */
	private void initFocus() {
		// Focuses "mf-300" through setFocus, then requests focus on the view directly; the view
		// must exist in the current screen.
		View view = curScr.getView().findViewWithTag("mf-300");
		Base.getInstance().setFocus("mf-300");
		view.requestFocus();
	}

	/**
	 * 加载广告的方法
	 */
	private void initAd() {
		// With no ad container it calls init at once. Otherwise the ad opens, focus is set, and
		// init waits for a listener event.
		IAdContainer adContainer = DalsariaAdManager.getInstance().createSplashAdContainer(this);
		if (adContainer != null) {
			setADListener(adContainer);
			adContainer.open();
			initFocus();
		} else {
			init();
		}
	}

	private void setADListener(IAdContainer adContainer) {
		// Each terminal ad event sets isAdShow and calls init. If several fire, startUpdate runs
		// each time, while setCurrentView ignores the repeats.
		adContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {
			@Override
			public void onDisplaying() {
			}

			@Override
			public void onFailed(Throwable e) {
				Config.isAdShow = true;
				init();
			}

			@Override
			public void onFinished() {
				Config.isAdShow = true;
				init();
			}

			@Override
			public void onClosed() {
				Config.isAdShow = true;
				init();
			}

			@Override
			public void onTerminated() {
				Config.isAdShow = true;
				init();
			}

			@Override
			public void onSkipped() {
				Config.isAdShow = true;
				init();
			}

			@Override
			public void onTriggered() {
				Config.isAdShow = true;
				init();
			}
		});
	}

	/**
	 * 初始化更新
	 */
	private void init() {
		// 检查更新
		update.startUpdate(false);
		setCurrentView(mainView);
	}

	/***
	 * 请求消息列表
	 */
	private void requestMessageList(final FlaMainMessageView mainMessageView) {

		FlamesManager.getInstance().getMessageDataList(new IFlamesMessageListener() {
			@Override
			public void onRequestAllMessage(ALLMessagePageData allMessagePageData) {
				// Hands the fetched message page data straight to the message view.
				mainMessageView.setMessageData(allMessagePageData);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 一进来就请求推荐应用的接口
	 */
	private void requestRecommendApp(final HorizontalGridView recommendListView) {

		Map<String, Object> requestParams = new HashMap<String, Object>();

		// 上传设备型号到服务器，去掉空格
		requestParams.put("model", PackageUtil.getDeviceName().replace(" ", ""));
		requestParams.put("trans", "0");
		requestParams.put("brand", Build.BRAND);
		String marketID = ChannelUtil.getChannel();
		// The key is spelled "chanel" here.
		requestParams.put("chanel", marketID);
		//获取当前版本的VersionCode
		requestParams.put("vcode", PackageUtil.getVersionCode(context, context.getPackageName()) + "");
		//sdk版本
		requestParams.put("sdkinfo", PackageUtil.getSDKRelease() + "");
		requestParams.put("vname", PackageUtil.getClientVersionName(context));
		requestParams.put("packagename", context.getPackageName());

		String url = "http://api.appstore.example/dbapinew/tjyy_tools.php";

		// onSuccess receives the parsed RecommendAppBean; the failure, error and raw response
		// callbacks only log.
		UrlConnectionManager.request(url, requestParams,
				new UrlConnectionManager.Callback<RecommendAppBean>() {

					@Override
					public void onSuccess(final RecommendAppBean appBean) {
						if (appBean == null)
							return;
						showRecommendList(appBean, recommendListView);
					}

					@Override
					public void onFail(String msg) {
						LogUtil.e("xcc", "msg:" + msg);
					}

					@Override
					public void onErr(String err) {
						LogUtil.e("xcc", "err:" + err);
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e("xcc", "response:" + response);
					}
				}, RecommendAppBean.class);
	}

	/**
	 * 显示推荐应用的列表
	 * 
	 * @param appBean
	 */
	private void showRecommendList(final RecommendAppBean appBean, final HorizontalGridView recommendListView) {

        // A null or empty app list returns before any UI work is posted.
        if (appBean.getApplist() == null || appBean.getApplist().size() == 0)
			return;
		// 列表数据
		final List<RecommendAppBean.ApplistBean> showList = AppUtil.disposeList(context, appBean.getApplist());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 是否显示推荐列表
				if (appBean.getIsdisplay() == 1) {
					adapter.setAppList(showList, context);
					topView.setLayoutParams(Factory.createRelativeLayoutParams(
							0,
							0, RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					textView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onPhrikeUpdate(DownloadEntry info) {
		// Base first reports and installs completed downloads. extraInfo is then read as the
		// adapter position, e.g. "3" refreshes item 3, so it must be an integer string.
		super.onPhrikeUpdate(info);
		if (adapter == null) return;
		if (!TextUtils.isEmpty(info.extraInfo)){
			//扩展域
			int position = Integer.parseInt(info.extraInfo);
			adapter.notifyItemChanged(position);
		}
	}

	@Override
	public void installSuccess(String packageName) {
		// Linear search for the first item with the installed package name; it is marked installed
		// and only that row is refreshed.
		super.installSuccess(packageName);
		if (adapter != null) {
			List<RecommendAppBean.ApplistBean> appList = adapter.getAppList();
			if (appList == null || appList.size()==0)return;
			for (int i = 0; i < appList.size(); i++) {
				if (packageName.equals(appList.get(i).getPackname())) {
					appList.get(i).setInstall(true);
					//刷新列表项
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!channel.equals("fengxing")){
				final ExitDialog exitDialog = new ExitDialog(MainActivity.this);
				exitDialog.setListener(new ExitDialog.OnExitClickListener() {
					@Override
					public void cancel() {
						exitDialog.dismiss();
					}

					@Override
					public void exit() {
						finish();
					}
				});
				exitDialog.show();
				// The width is applied after show(), using the display's full width.
				Display d = getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
				lp.width = d.getWidth();
				exitDialog.getWindow().setAttributes(lp);
				return false;
			} else {
				finish();
			}
			quit();
			//直接结束进程
			System.exit(0);
		}
		// Other keys go to Base's tag-based key handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销下载的消息监听
		DownloadManager.getInstance().unRegister();
		//同意协议前没有注册
		if (mBroadcast != null) {
			this.unregisterReceiver(mBroadcast);
		}
	}
}
