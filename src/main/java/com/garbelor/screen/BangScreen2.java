/*
 * Builds and drives a paged screen of installed apps for uninstalling. getView queries the app
 * list once, splits it into ListFlagment2 pages of 12 apps in a view pager, and draws a row of
 * page dots plus free-space and selection-count labels. remove starts an uninstall for one tile by
 * one of three routes: adb on a background thread, a root shell for system apps, or the platform
 * uninstall screen. It stores the tile and screen in cur and ns, which mHandler's message 19 later
 * reads. setCheckedCount refreshes the labels, and removeLast and removeLastFragment shrink the
 * pages while keeping totalPage, the dots and the pager in step.
 */
package com.garbelor.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.garbelor.Base;
import com.garbelor.config.Config;
import com.garbelor.flagment.ListFlagment2;
import com.garbelor.manager.AppManage;
import com.garbelor.receiver.AppInstallOrUnInstallReceiver;
import com.garbelor.util.Axis;
import com.garbelor.util.Tool;
import com.garbelor.utils.AndroidUtil;
import com.garbelor.utils.Shell;
import com.garbelor.utils.ShellUtils;
import com.ixrivo.view.BaseRelativeLayout;
import com.ixrivo.view.FButton;
import com.ixrivo.view.IconTile2;
import com.ixrivo.view.NViewPager;
import com.ixrivo.view.PageNumber;
import com.ixrivo.view.PagerAdaptor;
import com.ixrivo.view.RootViewDialog;
import com.ixrivo.view.UninstallSystemAppDialog;
import com.yingyonngguanli.factory.Factory;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BangScreen2 implements Screen{
	private Context context;
	private BaseRelativeLayout view;
	private TextView title,tv_count,free_space;
	private String titleText;
	private NViewPager pager;
	private PageNumber pageNumber;
	/**
	 * Counts fragments made by newFragment; loadNextPage compares it with totalPage.
	 */
	private int page;
	private RelativeLayout rlop;
	private DisplayMetrics dm;
	/**
	 * Both are 1-based page numbers for the dot row; selectedPage follows the pager only through
	 * onPageSelected.
	 */
	private int totalPage = 1,selectedPage = 1;
	private ArrayList<Fragment> items;
	private UninstallSystemAppDialog mUninstallSystemAppDialog;
	private ProgressBar pb;
	private View gray;
	private FButton down;
	private long mem_shengyu,mem_zong;
	private static AppManage appManage;
	private int totalSize = 0;
	/**
	 * Holds the apps from AppManage.getApp; getView splits it into pages and setCheckedCount
	 * replaces it with a fresh query.
	 */
	private ArrayList<Object> list;
	public static PagerAdaptor pagerAdapter;//Fragment的适配器

	/**
	 * Lets getInstallCount jump to fragment 0 only on its first call.
	 */
	private boolean first = true;

	private RootViewDialog progressDialog;//root提示
	/**
	 * Message what 1 redraws the dot row from the current totalPage and selectedPage;
	 * removeLastFragment sends it after shrinking totalPage.
	 */
	private Handler handler = new Handler(){//处理控件变化
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what==1){
				setOption(totalPage,selectedPage);
			}
		}
	};
	/**
	 * Case 19 reads cur and ns, so remove must have run first. It calls testUninstall on the tile,
	 * drops it from Base's ITList, refreshes the counts, clears its check mark and tells the
	 * Bang2KeyHandler to remove it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 18:
				Toast.makeText(Base.getInstance(), Base.getInstance().getResources().getString(2131427438), 3 * 1000).show();
				break;
			case 19:
				Toast.makeText(Base.getInstance(), Base.getInstance().getResources().getString(2131427426), 3 * 1000).show();
				cur.testUninstall();
				Base.getInstance().ITList.remove(cur);
				ns.setCheckedCount();
				String tag =(String)cur.getTag();
				cur.setShowChecked(false);
				((Bang2KeyHandler)ns.getKeyHandler()).remove();
				break;
			}
		}
	};
	String name;
	String path,apkDir;

	public View getView() {
		// The whole try block runs only while view is null, so later calls return the same view;
		// an exception is printed and the partly built view, or null, is returned.
		if(view == null)
		try {
			mem_shengyu = getAvailableInternalMemorySize();//可用内存
			mem_zong = getTotalInternalMemorySize();//总内存
			appManage = new AppManage();
			list = (ArrayList<Object>) appManage.getApp(Base.getInstance(), true);
			totalSize = list.size();
			// Ceiling of totalSize / 12, since each page holds 12 apps: 25 apps give 2 + 1 = 3
			// pages, 24 give 2, and 0 apps give 0 pages.
			totalPage = totalSize / 12 + ((totalSize % 12) > 0 ? 1 : 0);
			context = Base.getInstance();
			view = new BaseRelativeLayout(context);
			view.setSkin(true);//是否需要切换颜色
			title = new TextView(context);
			title.setTextColor(0xff99a4b0);//设置字体颜色
			float size = Axis.scaleText(36);
			//设置字体大小
			title.setTextSize(size/context.getResources().getDisplayMetrics().scaledDensity);
			//设置对齐方式
			title.setGravity(Gravity.TOP);
			title.setText(titleText);
			dm =view.getResources().getDisplayMetrics();
			LayoutParams lptitle = Factory.createRelativeLayoutParams(80, 80, -1, -1);
			Factory.addToRelativeLayout(view, title, lptitle);

			pageNumber = new PageNumber(context);//创建小点分页
			pageNumber.setPage(1);//设置当前页
			pageNumber.setTotal(totalPage);//设置总页
			rlop = new RelativeLayout(context);
			// Needs view, rlop and context already set; it draws one dot per page with page 1
			// selected.
			setOption(totalPage,1);//设置分页小点显示
			pager = new NViewPager(context);
			pager.setId(190000);
			Factory.addToRelativeLayout(view, pager, Factory.createRelativeLayoutParams(0, 80, Config.width, 840));
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//监听


				// position is 0-based, so swiping to position 1 selects page 2 in the dots and in
				// selectedPage.
				public void onPageSelected(int position) {

					if(pageNumber != null){
						pageNumber.setPage(position + 1);
						setOption(totalPage,position + 1);
						pageNumber.invalidate();
						selectedPage = position + 1;
					}
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				public void onPageScrollStateChanged(int state) {

				}
			});

			items = new ArrayList<Fragment>();
			// items starts empty; getInstallCount fills it through addFragment, and each change is
			// passed on with notifyDataSetChanged.
			pagerAdapter = new PagerAdaptor(Base.getInstance().getSupportFragmentManager(),items);//fragment适配器

			pager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();


			pb = new ProgressBar(context);
			pb.setIndeterminate(false);
			pb.setVisibility(View.INVISIBLE);
			// Centres the 100 by 100 spinner: left = (Config.width - 100) / 2 and top likewise
			// with Config.height; it stays hidden here.
			LayoutParams lppb = Factory.createRelativeLayoutParams((Config.width-100)/2, (Config.height-100)/2, 100, 100);
			Factory.addToRelativeLayout(view, pb, lppb);

			gray = new View(context);
			// Translucent black overlay with alpha 0xA0 of 0xFF, hidden at start.
			gray.setBackgroundColor(0xA0000000);
			gray.setVisibility(View.INVISIBLE);
			LayoutParams lpgray = Factory.createRelativeLayoutParams(0, 0, -2, -2);
			Factory.addToRelativeLayout(view, gray, lpgray);

			free_space = new TextView(context);
			free_space.setTextColor(0xffd3e3f4);
			size = Axis.scaleText(34);
			free_space.setTextSize(size/dm.scaledDensity);
			free_space.setGravity(Gravity.CENTER);
			LayoutParams lpfree = Factory.createRelativeLayoutParams(1070, 80, -1, -1);
			Factory.addToRelativeLayout(view, free_space, lpfree);
			// Shows free and total bytes of the data partition, each passed through
			// formatFileSize.
			free_space.setText(String.format(context.getString(2131427396), formatFileSize(mem_shengyu), formatFileSize(mem_zong)));

			tv_count = new TextView(context);
			if(Tool.isLunarSetting()){
				// Starts at 0 selected of totalSize apps; setCheckedCount later puts in the size
				// of Base.ITList.
				tv_count.setText(String.format(Base.getInstance().getResources().getString(2131427436), 0,totalSize));//拿总数处理
			}else{
				tv_count.setText(String.format(Base.getInstance().getResources().getString(2131427436), 0,totalSize));//拿总数处理
			}

			tv_count.setTextColor(0xffd3e3f4);
			size = Axis.scaleText(34);
			tv_count.setTextSize(size/dm.scaledDensity);
			tv_count.setGravity(Gravity.CENTER);
			LayoutParams lp0 = Factory.createRelativeLayoutParams(1550, 80, -1, -1);
			Factory.addToRelativeLayout(view, tv_count, lp0);

			down = new FButton(context);
			down.setTag("dn-1");
			down.setFocusable(false);
			down.setBack("down.png");
			down.setFront("down1.png");
			down.setCx(0.4924925f);
			down.setCy(240.0f / 390.0f);
			down.setText(Base.getInstance().getResources().getString(2131427434));
			// Moves focus to the button's own tag "dn-1" and then calls ok on the current screen's
			// key handler, so a touch runs the same path as pressing OK while the button has
			// focus.
			down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Base.getInstance().getCurScr().getKeyHandler().getCur();//卸载
					Base.getInstance().setFocus((String)down.getTag());
					Base.getInstance().getCurScr().getKeyHandler().ok();
				}
			});
			// Centred horizontally: left = Config.width / 2 - 170 with width 340.
			down.add(view, Config.width / 2 - 170, 925, 340, 150);

			// Must come last, since it uses pageNumber, title, list and pagerAdapter, all set
			// above.
			getInstallCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public void getInstallCount() {
		pageNumber.setTotal(totalPage);
		pageNumber.postInvalidate();
		Base.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				String string = (String) title.getText();
				title.setText(string);
			}
		});
		// Adds one ListFlagment2 per 12 apps after the dots have been given the total.
		addFragment(list);
		pagerAdapter.notifyDataSetChanged();
		if (first) {
			first = false;
			Base.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					// With no apps there are no fragments, so no page is selected.
					if (items.size() > 0){
						setCurrentFragment(0);}
				}
			});
		}
	}

	/**
	 * Built with this screen; mHandler casts ns.getKeyHandler() back to Bang2KeyHandler, which
	 * holds because keyHandler is only assigned this object.
	 */
	private Bang2KeyHandler newKeyHandler = new Bang2KeyHandler(this);
	private KeyHandler keyHandler = newKeyHandler;
	private BangScreen2 ns;
	private IconTile2 cur;
	public KeyHandler getKeyHandler() {
		return keyHandler;
	}

	/**
	 * Out-of-range indexes are ignored, so removeLastFragment passing -1 after the first page goes
	 * does nothing; otherwise pager, page number and dot row all move to page currentFragment + 1
	 * and the fragment redraws.
	 */
	public void setCurrentFragment(int currentFragment) {
		if(currentFragment>=0 ){
			if(currentFragment<items.size()){
				pager.setCurrentItem(currentFragment);
				pageNumber.setPage(currentFragment+1);
				setOption(totalPage,currentFragment+1);
				pageNumber.invalidate();
				((ListFlagment2)items.get(currentFragment)).invalidateAll();
			}
		}

	}

	/**
	 * Every fragment added here comes from newFragment as a ListFlagment2, which
	 * setCurrentFragment and removeLast rely on when they cast.
	 */
	public void addFragMent(Fragment flagment) {
		items.add(flagment);
		pagerAdapter.notifyDataSetChanged();
	}

	public int getCurrentFragmentIndex() {
		return pager.getCurrentItem();
	}
	@Override
	public String getLastFocus() {                      
		return null;
	}
	@Override
	public int getFragmentCount() {
		return items.size();
	}

	@Override
	public void loadNextPage(boolean needleft) {//下一页
		if(page>=totalPage){
		}
	}

	/**
	 * Walks the list once, closing a chunk at every 12th item or at the last one. For 25 apps the
	 * chunks are 0..11, 12..23 and 24..24; an empty list makes no fragments.
	 */
	protected void addFragment(Object listsd) {//处理页数
		ArrayList<Object> list = (ArrayList<Object>) listsd;
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			count++;
			if(count==12||i==list.size()-1){


				// The chunk holds count items ending at i, so it starts at i - count + 1: at i =
				// 24 with count 1 the start is 24.
				newFragment(list,i-count+1,i);
				count=0;
			}

		}
	}

	protected void newFragment(ArrayList<Object> list, int start, int end) {
		int baseId;
		// Read before addFragMent, then multiplied by 12 in setBaseId, so the offset depends on
		// how many pages the adapter reports so far.
		baseId = (pagerAdapter.getCount());
		ListFlagment2 flagment = new ListFlagment2();
		flagment.setBaseId(baseId * 12);
		flagment.setParent(this);
		flagment.setData(list,start,end);
		flagment.init();
		addFragMent(flagment);
		page++;
	}

	public void setTitleText(String string) {

		titleText = string;
	}
	/**
	 * A null icon returns at once and leaves cur and ns unchanged.
	 */
	public void remove(final IconTile2 icon,final BangScreen2 ns) {

		if (icon == null) {
			return;
		}
		this.cur = icon;
		this.ns = ns;
		final String packageName =cur.getPackName();

		// Registers package, tile and screen with the install receiver before any uninstall route
		// begins.
		AppInstallOrUnInstallReceiver.putUninstall(cur.getPackName(),cur,ns);
		// With noInstaller set, uninstall runs through adb on a background thread, and the toast
		// is sent first through mHandler.
		if (Config.noInstaller) {
			Message msg = new Message();
			msg.what = 18;
			mHandler.sendMessage(msg);
			new Thread() {
				public void run() {
					AndroidUtil.adbUninstall(packageName);
				}

			}.start();
		}else{

			//uninstall sysApp
			if(cur.isSysApp()){
				// With root, a confirm dialog gets its buttons by tag, "n-1" to go on and "n-2" to
				// cancel; without root RootViewDialog is shown and nothing is uninstalled.
				if(ShellUtils.checkRootPermission()){

					mUninstallSystemAppDialog = UninstallSystemAppDialog.createDialog(Base.getInstance(),dm);
					mUninstallSystemAppDialog.show();
					mUninstallSystemAppDialog.getWindow().getDecorView().findViewWithTag("n-1").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// If the package is already gone, NameNotFoundException closes the
								// dialog and nothing runs.
								File file = new File(Base.getInstance().getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
								path=file.getPath();//得到该应用的路径例如data/app/test.apk
								// Splits at the last slash, e.g. "/system/app/Foo.apk" gives
								// apkDir "/system/app" and name "Foo.apk".
								apkDir=path.substring(0,path.lastIndexOf("/"));
								name=path.substring(path.lastIndexOf("/")+1,path.length());
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
								//应用已不在，不删任何文件
								mUninstallSystemAppDialog.dismiss();
								return;
							}
							// Only APKs under a /system/ path are removed by shell after
							// remounting /system read-write, and the broadcast then carries the
							// package name; other paths go through adb like the noInstaller route.
							if(path.contains("/system/")){
								new Thread() {
									public void run() {
										//发送广播给来卸载
										Shell.execShell("mount -o remount rw /system");//路径可读写
										Shell.execShell("cd "+ apkDir);
										Shell.execShell("rm -f "+name);
										Intent intent=new Intent();
										intent.setAction(Config.SYS_UNINSTALL_ACTION);
										intent.putExtra("packageName", packageName);		
										Base.getInstance().sendBroadcast(intent);
									}
								}.start();
							}else{
								Message msg = new Message();
								msg.what = 18;
								mHandler.sendMessage(msg);
								new Thread() {
									public void run() {
										AndroidUtil.adbUninstall(packageName);
									}
								}.start();		
							}
							// Dismissed right away while the background thread keeps running.
							mUninstallSystemAppDialog.dismiss();
						}
					});

					mUninstallSystemAppDialog.getWindow().getDecorView().findViewWithTag("n-2").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mUninstallSystemAppDialog.dismiss();
						}
					});

				}else{
					progressDialog=RootViewDialog.createDialog(Base.getInstance(),3,dm);
					progressDialog.show();
				}
			}else{               

				// Regular apps go to the platform uninstall screen through a package: URI, started
				// with request code 0.
				Uri packageURI = Uri.parse("package:"+packageName);
				Intent uninstallIntent = new Intent();
				uninstallIntent.setAction(Intent.ACTION_DELETE);
				uninstallIntent.setData(packageURI);
				Base.getInstance().startActivityForResult(uninstallIntent, 0);	
			}			

		}
	}

	/**
	 * Re-queries the app list so totalSize follows removals and re-reads free space, while
	 * mem_zong keeps the value from getView.
	 */
	public void setCheckedCount() {
		Base.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				list = (ArrayList<Object>)appManage.getApp(Base.getInstance(), true);
				totalSize=list.size();
				mem_shengyu = getAvailableInternalMemorySize();//可用内存
				if(Tool.isLunarSetting()){
					tv_count.setText(String.format(Base.getInstance().getResources().getString(2131427436), Base.ITList.size(),totalSize));//拿总数处理
				}else{
					tv_count.setText(String.format(Base.getInstance().getResources().getString(2131427436), Base.ITList.size(),totalSize));//拿总数处理
				}
				free_space.setText(String.format((Base.getInstance().getString(2131427396)), formatFileSize(mem_shengyu), formatFileSize(mem_zong)));
			}
		});
	}


	@Override
	public void setCheckedNumber(int number) {

	}

	/**
	 * Drops the last tile of the last page if one exists, then sets the title to a fixed string
	 * resource.
	 */
	public void removeLast() {
		if (items.size() > 0)
			((ListFlagment2)items.get(items.size() - 1)).removeLast();
		Base.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				String string  = Base.getInstance().getResources().getString(2131427435);
				title.setText(string);
				title.invalidate();
			}
		});
	}

	public void removeLastFragment() {
		// If the user is on the last page, which is about to go, the pager moves one page back and
		// focus goes to "dn-1". runOnUiThread runs the block at once on the UI thread and queues
		// it otherwise.
		final int index = getCurrentFragmentIndex();
		if (index == items.size() - 1) {
			Base.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					pagerAdapter.notifyDataSetChanged();
					setCurrentFragment(index-1);
					Base.getInstance().setFocus("dn-1");
				}
			});
		}

		if (items.size() > 0) {
			items.remove(items.size() - 1);
			pagerAdapter.notifyDataSetChanged();
			// The page that is now last removes its footer.
			if (items.size() > 0)
				((ListFlagment2)items.get(items.size() - 1)).removeFooter();
		}
		// Decremented before the redraw message, so handler draws one dot fewer; at 0 pages the
		// page number is set to 0.
		pageNumber.setTotal(--totalPage);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
		if(totalPage==0){
			pageNumber.setPage(0);
		}
		pageNumber.postInvalidate();
	}

	/**
	 * total is the dot count and small the 1-based selected page; small-- turns it into a dot
	 * index.
	 */
	public void setOption(int total,int small) {

		try{
			// rlop is removed and re-added on each call so its layout params follow the new total.
			view.removeView(rlop);
			// The dot row is centred: each dot takes a 48 px slot, and the strip starts total * 24
			// left of centre. For 3 pages the width is 3 * 48 + 1 - 30 = 115 px.
			LayoutParams lp = Factory.createRelativeLayoutParams(Config.width/2-total*24+15, 870, total*48+1-30, 20);
			Factory.addToRelativeLayout(view, rlop, lp);
			small--;
			rlop.removeAllViews();
			for (int i = 0; i < total; i++) {
				ImageView im = new ImageView(context);
				// At most one dot gets the selected image; with small out of range, e.g. 0 pages,
				// none does.
				if (i == small) {
					im.setImageResource(2131099799);
				} else {
					im.setImageResource(2131099800);
				}
				// Dots are 18 px wide in 48 px slots, so page 3's dot starts at x = 96.
				LayoutParams lp1 = Factory.createRelativeLayoutParams(48*i, 0, 18, 18);
				Factory.addToRelativeLayout(rlop, im, lp1);
			}
		}catch(Exception e){e.printStackTrace();}

	}

	/**
	 * Available blocks times block size on the data partition, e.g. 1,000,000 blocks of 4096 bytes
	 * give 4,096,000,000, which formatFileSize shows as "3.8GB".
	 */
	public long getAvailableInternalMemorySize() {  
		File path = Environment.getDataDirectory();  
		StatFs stat = new StatFs(path.getPath());  
		long blockSize = stat.getBlockSize();  
		long availableBlocks = stat.getAvailableBlocks();  
		return availableBlocks * blockSize;  
	}  

	/**
	 * Same as getAvailableInternalMemorySize but counts every block on the partition.
	 */
	public long getTotalInternalMemorySize() {  
		File path = Environment.getDataDirectory();  
		StatFs stat = new StatFs(path.getPath());  
		long blockSize = stat.getBlockSize();  
		long totalBlocks = stat.getBlockCount();  
		return totalBlocks * blockSize;  
	}  

	/**
	 * Thresholds are 1024, 1024^2 and 1024^3, each value with one decimal: 1023 gives "1023.0B",
	 * 1536 gives "1.5KB" and 1048576 gives "1.0MB".
	 */
	public static String formatFileSize(long fileSize) {   
		DecimalFormat df = new DecimalFormat("#0.0");   
		String fileSizeString = "";  
		if (fileSize < 1024) {   
			fileSizeString = df.format((double) fileSize) + "B";  
		} else if (fileSize < 1048576) {   
			fileSizeString = df.format((double) fileSize / 1024) + "KB";  
		} else if (fileSize < 1073741824) {   
			fileSizeString = df.format((double) fileSize / 1048576) + "MB";  
		} else {   
			fileSizeString = df.format((double) fileSize / 1073741824) + "GB";  
		}   
		return fileSizeString;   
	}   

	@Override
	public String getDefaultFocus() {                      
		return "nf-0";
	}
}
