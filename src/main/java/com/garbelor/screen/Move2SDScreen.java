/*
 * Builds a paged screen that lists apps from AppManage, six per page, with a title, a page
 * counter, and lines showing free and total internal and SD storage. getView creates everything
 * once, then fills the pager through getInstallCount, which splits the list in addFragment and
 * makes one ListFlagment3 per chunk in newFragment. A background check started by showNoRootSD
 * decides whether this app can be moved and whether root is available. It then sends a message to
 * mHandler, which opens the matching RootViewDialog. The fields page and totalPage link fragment
 * building to loadNextPage.
 */
package com.garbelor.screen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbelor.Base;
import com.garbelor.R;
import com.garbelor.config.Config;
import com.garbelor.flagment.ListFlagment3;
import com.garbelor.manager.AppManage;
import com.garbelor.util.Axis;
import com.garbelor.utils.AndroidUtil;
import com.garbelor.utils.ShellUtils;
import com.ixrivo.view.BaseRelativeLayout;
import com.ixrivo.view.NViewPager;
import com.ixrivo.view.PageNumber;
import com.ixrivo.view.PagerAdaptor;
import com.ixrivo.view.RootViewDialog;
import com.yingyonngguanli.factory.Factory;

import java.io.File;
import java.util.ArrayList;

public class Move2SDScreen implements Screen {
	private BaseRelativeLayout view;
	private String titleText;
	private NViewPager pager;
	private PageNumber pageNumber;
	private TextView title;
	private int totalPage = 1;
	/**
	 * Static, so every instance shares it, and each getView that builds a view replaces it.
	 */
	public static PagerAdaptor pagerAdapter;
	private boolean first = true;
	private static AppManage appManage;
	private ArrayList<Object> list;
	private int pageCount = 0;
	private View gray;
	private int page;
	private ProgressBar pb;
	private TextView sys_capacity1;
	private TextView sys_capacity2;
	private TextView sd_capacity1;
	private TextView sd_capacity2;
	public DisplayMetrics dm;
	//对话框
	private RootViewDialog progressDialog;
	
	//未Root或无法移动时弹出提示
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1245:
				
				if(mHandler == null){
					return;
				}
					// 显示对话框
					ShowDialog(1);
				
				break;

			case 1246:
				
				if(mHandler == null){
					return;
				}
				ShowDialog(2);
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * noSD and noRoot are set by the background check in showNoRootSD; showDialog is true only
	 * after ShowDialog has shown a dialog.
	 */
	public boolean noSD = false;
	public boolean noRoot = false;
	public boolean showDialog = false;
	@Override
	public View getView() {
		// The view is built only on the first call, and later calls return it as is; any exception
		// while building is printed and the partly built view is returned.
		if (view == null) {

			try {

				Context context = Base.getInstance();
				
				view = new BaseRelativeLayout(context);
				view.setSkin(true);

				title = new TextView(context);
				title.setTextColor(0xff99a4b0);
				// setTextSize takes sp, so the scaled pixel size from Axis is divided by
				// scaledDensity to keep that pixel height; the storage labels use the same rule.
				title.setTextSize(Axis.scaleText(36) / context.getResources().getDisplayMetrics().scaledDensity);
				title.setGravity(Gravity.TOP);
				title.setText(titleText);

				// dm must be set before setvalue runs, because setvalue divides its text sizes by
				// dm.scaledDensity.
				dm = view.getResources().getDisplayMetrics();

				Factory.addToRelativeLayout(view, title,
						Factory.createRelativeLayoutParams(80, 80, -1, -1));

				pageNumber = new PageNumber(context);
				pageNumber.setPage(1);
				pageNumber.setTotal(totalPage);

				Factory.addToRelativeLayout(view, pageNumber,
						Factory.createRelativeLayoutParams(1360, 80, 400, 100));


				pager = new NViewPager(context);
				pager.setId(190000);

				Factory.addToRelativeLayout(view, pager,
						Factory.createRelativeLayoutParams(0, 80, Config.width, 840));
				
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						if (pageNumber != null) {
							pageNumber.setPage(position + 1);
							pageNumber.invalidate();
						}

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});

				// items and pagerAdapter must exist before getInstallCount, which adds fragments
				// through them.
				items = new ArrayList<Fragment>();
				pagerAdapter = new PagerAdaptor(Base.getInstance()
						.getSupportFragmentManager(), items);
				pager.setAdapter(pagerAdapter);
				pagerAdapter.notifyDataSetChanged();

				pb = new ProgressBar(context);
				pb.setIndeterminate(false);
				pb.setVisibility(View.INVISIBLE);

				Factory.addToRelativeLayout(view, pb, Factory
						.createRelativeLayoutParams((Config.width - 100) / 2,
								(Config.height - 100) / 2, 100, 100));

				gray = new View(context);
				gray.setBackgroundColor(0xa0000000);
				gray.setVisibility(View.INVISIBLE);
				Factory.addToRelativeLayout(view, gray, Factory
						.createRelativeLayoutParams(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				// Order matters: setvalue needs view and dm, and getInstallCount needs pageNumber
				// and pagerAdapter.
				setvalue(context);
				getInstallCount();

				showNoRootSD();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return view;
	}
	
	public void showNoRootSD() {
		// Runs on its own thread so the checks don't block the caller; the result reaches the
		// screen only through mHandler.
		new Thread() {

			@Override
			public void run() {
				// A movable app without root gets message 1245; an app that can't be moved gets
				// 1246 whatever its root state.
				if (AppMoveable("com.garbelor")) {
					if (!ShellUtils.checkRootPermission()) {
						noRoot = true;
						mHandler.sendEmptyMessage(1245);
					}
				} else {
					noSD = true;
					mHandler.sendEmptyMessage(1246);
				}
			}
		}.start();
	}
	

	/**
	 * 判断该应用是否可以移动到外部存储卡
	 * 
	 * @param pkg
	 *            应用程序包名
	 */
	public boolean AppMoveable(String pkg) {
		PackageManager pm = Base.getInstance().getPackageManager();
		ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(pkg, 0);
			File sourceFile = new File(info.sourceDir);
			String sourcePath = sourceFile.getPath();
			// Example: sourceDir /data/app/x.apk gives the directory /data/app, which contains
			// data/app, so the result is false; an unknown package also yields false.
			String apkPath = sourcePath.substring(0, sourcePath.lastIndexOf("/"));
			return apkPath.contains("data/app") ? false : true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each storage area gets two labels: a fixed caption, and a line made of the available size,
	 * the can-use string, a slash, then the total size.
	 */
	public void setvalue(Context context) {
		sys_capacity1 = new TextView(context);
		sys_capacity2 = new TextView(context);
		sys_capacity1.setTextColor(0xff1ea658);
		sys_capacity2.setTextColor(0xff1ea658);
		sys_capacity1.setTag("sys_capacity1");
		sys_capacity2.setTag("sys_capacity2");
		sys_capacity1.setText(Base.getInstance().getResources().getString(R.string.string_sysmemory));
		sys_capacity2.setText(AndroidUtil.getRomAvailableSize(context)
				+ Base.getInstance().getResources().getString(R.string.string_can_use)
				+ "/"
				+ AndroidUtil.getRomTotalSize(context));
		sys_capacity1.setTextSize(Axis.scale(70) / dm.scaledDensity);
		sys_capacity2.setTextSize(Axis.scale(70) / dm.scaledDensity);

		Factory.addToRelativeLayout(
				view,
				sys_capacity1,
				Factory.createRelativeLayoutParams(100, 950,
						600, 200));

		Factory.addToRelativeLayout(
				view,
				sys_capacity2,
				Factory.createRelativeLayoutParams(300, 950,
						600, 200));

		sd_capacity1 = new TextView(context);
		sd_capacity2 = new TextView(context);
		sd_capacity1.setTextColor(0xffe98e00);
		sd_capacity2.setTextColor(0xffe98e00);
		sd_capacity1.setTag("sd_capacity1");
		sd_capacity2.setTag("sd_capacity2");
		sd_capacity1.setText(Base.getInstance().getResources().getString(R.string.string_sdmemory));
		sd_capacity2.setText(AndroidUtil.getSDAvailableSize(context)
				+ Base.getInstance().getResources().getString(R.string.string_can_use)
				+ "/"
				+ AndroidUtil.getSDTotalSize(context));
		sd_capacity1.setTextSize(Axis.scale(70) / dm.scaledDensity);
		sd_capacity2.setTextSize(Axis.scale(70) / dm.scaledDensity);

			Factory.addToRelativeLayout(
					view,
					sd_capacity1,
					Factory.createRelativeLayoutParams(800, 950,
							600, 200));
			Factory.addToRelativeLayout(
					view,
					sd_capacity2,
					Factory.createRelativeLayoutParams(930, 950,
							600, 200));
	}
	
	/**
	 * Refreshes only the second label of each pair; setvalue must have run first, or these fields
	 * are null.
	 */
	public void updatevalue(Context context) {
		sys_capacity2.setText(AndroidUtil.getRomAvailableSize(context)
				+ Base.getInstance().getResources().getString(R.string.string_can_use)
				+ "/"
				+ AndroidUtil.getRomTotalSize(context));
		sd_capacity2.setText(AndroidUtil.getSDAvailableSize(context)
				+ Base.getInstance().getResources().getString(R.string.string_can_use)
				+ "/"
				+ AndroidUtil.getSDTotalSize(context));
	}
	
	public void getInstallCount() {
		appManage = new AppManage();

		list = (ArrayList<Object>) appManage.getApp(Base.getInstance(), false);

		// Pages round up: 13 apps give 13 / 6 = 2, plus 1 for the remainder, so 3 pages; an empty
		// list gives 0.
		int size = list.size();
		int n = size % 6 > 0 ? 1 : 0;
		totalPage = size / 6 + n;
		pageNumber.setTotal(totalPage);
		pageNumber.postInvalidate();

		// Reads the title text and sets it again on the UI thread, so the TextView refreshes.
		Base.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String temp = (String) title.getText();
				(title).setText(temp);
			}

		});

		addFragment(list);
		pagerAdapter.notifyDataSetChanged();

		// Only the first call selects page 0, and only if at least one fragment was built.
		if (first) {
			first = false;
			Base.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (items.size() > 0) {
						Move2SDScreen.this.setCurrentFragment(0);
					}
				}

			});
		}
	}

	/**
	 * Field initialisers run before any constructor body, so the handler receives this before the
	 * screen has a view.
	 */
	private Move2SDKeyHandler newKeyHandler = new Move2SDKeyHandler(this);
	private KeyHandler keyHandler = newKeyHandler;

	@Override
	public KeyHandler getKeyHandler() {
		return keyHandler;
	}

	@Override
	public void setCurrentFragment(int i) {
		// Out-of-range indexes are ignored; the cast below expects the item to be a ListFlagment3,
		// which is the type newFragment builds.
		if (i >= 0 && i < items.size()) {
			pager.setCurrentItem(i);
			pageNumber.setPage(i + 1);
			pageNumber.invalidate();
			ListFlagment3 page = (ListFlagment3) items.get(i);
			page.invalidateAll();
		}
	}

	private ArrayList<Fragment> items;

	/**
	 * Refreshes the adapter after each addition so the pager sees the new page.
	 */
	public void addFragMent(Fragment fragment) {
		items.add(fragment);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public int getCurrentFragmentIndex() {
		return pager.getCurrentItem();
	}

	@Override
	public int getFragmentCount() {
		return items.size();
	}

	@Override
	public void loadNextPage(boolean cursor) {

		// pageCount grows by 10 per call only while fewer pages have been built than totalPage.
		if (page >= totalPage) {
			return;
		} else {

			pageCount = pageCount + 10;

		}

	}

	/**
	 * 给list分页
	 * 
	 * @param data
	 */
	protected void addFragment(Object data) {
		// Chunks hold up to six items, with inclusive bounds. With 13 items, j reaches 6 at i = 5
		// and at i = 11, giving 0–5 and 6–11, and the last index 12 closes the chunk 12–12. An
		// empty list makes no fragment.
		ArrayList<Object> listTemp = (ArrayList<Object>) data;

		int index;
		int j = 1;
		int k = 0;
		for (int i = 0; i < listTemp.size(); i++) {
			k = i;
			if (j == 6 || i == (listTemp.size() - 1)) {
				index = k - j + 1;
				j = 0;
				newFragment(listTemp, index, k);
			}
			j++;
		}
	}

	/**
	 * 添加ListFragment
	 * 
	 * @param list
	 * @param from
	 * @param to
	 */
	protected void newFragment(ArrayList<Object> list, int from, int to) {
		// The base id is six times the number of fragments already present, so the third fragment
		// gets 12, the list index of its first item; page counts the fragments built and is
		// compared to totalPage in loadNextPage.
		int size = pagerAdapter.getCount();
		ListFlagment3 flagment = new ListFlagment3();
		flagment.setBaseId(size * 6);
		flagment.setParent(this);
		flagment.setData(list, from, to);
		flagment.init();
		addFragMent(flagment);
		page++;
	}

	@Override
	public String getDefaultFocus() {
		return "nf-0";
	}

	public void setTitleText(String title) {
		this.titleText = title;
	}

	public void ShowDialog(int what) {
		
		try {
			
			progressDialog = RootViewDialog.createDialog(Base.getInstance(),
					what, dm);
			// The dialog is shown only while the activity isn't finishing, and only then is
			// showDialog set.
			if (!Base.getInstance().isFinishing()) {
				progressDialog.show();
				showDialog = true;
			}
			
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	public void DismissDialog() {
		// Expects ShowDialog to have created progressDialog first.
		progressDialog.dismiss();
		showDialog = false;
	}

	@Override
	public String getLastFocus() {
		return null;
	}

	@Override
	public void setCheckedNumber(int n) {
	}
	
}
