/*
 * Lays out a grid of APK tiles from the ApkBean list passed to the constructor, in columns of two
 * rows. Each tile is a cell holding a hidden shadow image and an inflated item that shows icon,
 * label, version and size. Sizes and offsets are given for a 1920x1080 design and divided by the
 * screen's scale factors. When an item gains focus, its cell is brought forward and the item
 * zoomed to 1.2. The white border's target is then posted to mHandler, which moves and scales the
 * border over the item, and the item's index goes to UpanListActivity's handler. Clicking records
 * the view in the static snList and installs the bean's file, and the static removeItem later uses
 * snList to drop a cell by package name.
 */
package com.ixrivo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelor.R;
import com.garbelor.adapter.LayoutInformation;
import com.garbelor.adapter.ViewSizeAdapter;
import com.garbelor.bean.AppInfo;
import com.garbelor.stbusb.UpanListActivity;
import com.garbelor.stbusb.bean.ApkBean;
import com.garbelor.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Win8LayoutUsb extends LinearLayout implements ShadowCallBack,
		View.OnClickListener, View.OnFocusChangeListener {
	// 声明
	private String TAG = "SettingLayout";
	private ViewSizeAdapter myLayout;
	/**
	 * Static so the static removeItem can reach the cells; each new instance replaces it.
	 */
	private static RelativeLayout[] frameLayoutViews;
	// 过滤集合
	private List<LayoutInformation> listinfo;
	// 焦点背景
	private ImageView whiteBorder;
	private ImageView[] shadowBackgrounds;
	private View[] itemViews;
	private TextView[] textViews;

	/**
	 * Index returned by the previous createRandom call, -1 before the first.
	 */
	private int randomTemp = -1;
	private ScaleAnimEffect animEffect;
	/**
	 * Border target position and size, set in onFocusChange and read by mHandler.
	 */
	private float x = 0;
	private float y = 0;
	private int width = 0;
	private int height = 0;
	
	

	/**
	 * Filled only by clicks; maps each clicked item view to its bean for removeItem.
	 */
	public static HashMap<View, ApkBean> snList = new HashMap<View, ApkBean>();
	public static ArrayList<ApkBean> listApps = new ArrayList<ApkBean>();
	public static RelativeLayout itemParentLayout;
	// 分辨率缩放值
	public static float widthscale;
	public static float heightscale;


	/**
	 * The context must be an Activity, because it is cast to reach the window manager. It is also
	 * stored before addAppView, which builds every view with it.
	 */
	public Win8LayoutUsb(Context context, ArrayList<ApkBean> listApp) {
		super(context);
		this.context = context;
		animEffect = new ScaleAnimEffect();

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mwidth = dm.widthPixels;
		mheight = dm.heightPixels;

		widthscale = 1920f / mwidth;
		heightscale = 1080f / mheight;

		// Replaces the static list shared with onClick and the other instances.
		listApps = listApp;

		// Border size equals the item size, so flyWhiteBorder's scale works out to 1.2.
		width = DensityUtil.dip2px(context, 540 / widthscale);
		height = DensityUtil.dip2px(context, 270 / heightscale);

		LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		
		addAppView();

	}
	// 获取APP信息
	private List<AppInfo> getApp(Context context) {

		// Keeps only packages whose FLAG_SYSTEM bit is clear.
		List<AppInfo> appList = new ArrayList<AppInfo>();

		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo tmpInfo = new AppInfo();
			tmpInfo.appName = packageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			tmpInfo.packageName = packageInfo.packageName;
			tmpInfo.versionName = packageInfo.versionName;
			tmpInfo.versionCode = packageInfo.versionCode;
			tmpInfo.appIcon = packageInfo.applicationInfo
					.loadIcon(context.getPackageManager());

			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

				appList.add(tmpInfo);
			}

		}

		return appList;
	}

	private void addAppView() {
		int appIconDrawable[] = new int[] { R.drawable.upan_item_bg, R.drawable.upan_item_bg, R.drawable.upan_item_bg,
				R.drawable.upan_item_bg, R.drawable.upan_item_bg,
				R.drawable.upan_item_bg,R.drawable.upan_item_bg};
		// The arrays are indexed by list position, which is also each item's tag.
		this.shadowBackgrounds = new ImageView[listApps.size()];
		this.textViews = new TextView[listApps.size()];
		this.frameLayoutViews = new RelativeLayout[listApps.size()];
		this.itemViews = new View[listApps.size()];
		FrameLayout frameLayout = new FrameLayout(context);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameLayout.setLayoutParams(layoutParams);
		RelativeLayout reflectionLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams reflectionLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		reflectionLayout.setLayoutParams(reflectionLayoutParams);
		itemParentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams itemParentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		itemParentLayout.setLayoutParams(itemParentLayoutParams);
		// 添加itemViews
		for (int i = 0; i < listApps.size(); i++) {
			// Index i goes to column i/2 and row i%2; e.g. i = 3 is column 1, row 1.
			int x = i / 2; // 2是每列多少个items
			int y = i % 2;

			RelativeLayout frameLayoutView = new RelativeLayout(context);
			frameLayoutViews[i] = frameLayoutView;
			RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 720 / widthscale),
					DensityUtil.dip2px(context, 360 / heightscale));

			// Columns step 600 design px while a cell is 720 wide, so neighbouring cells overlap
			// by 120. That is why a focused cell is brought to the front.
			itemLayoutParams.leftMargin = DensityUtil.dip2px(context, x * 720/ widthscale-x * 120/ widthscale);
			if (y == 0) {

				 itemLayoutParams.topMargin =  DensityUtil.dip2px(context, 0);
			} else {
				 // The second row starts at 360-60 = 300 design px, again overlapping the first
				 // row.
				 itemLayoutParams.topMargin =  DensityUtil.dip2px(context, y * 360/ heightscale-60/ heightscale);

			}
			frameLayoutView.setLayoutParams(itemLayoutParams);

			ImageView shadowBackground = new ImageView(context);
			RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 720 / widthscale),
					DensityUtil.dip2px(context, 360 / heightscale));

			shadowBackground.setLayoutParams(shadowParams);
			shadowBackgrounds[i] = shadowBackground;
			frameLayoutView.addView(shadowBackground);
			// The shadow stays hidden until showOnFocusAnimation's end callback shows it.
			shadowBackground.setVisibility(View.GONE);

			// 设置itemView
			itemViews[i] = LayoutInflater.from(context).inflate(R.layout.item2,
					null);
			RelativeLayout.LayoutParams aa = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 540 / widthscale),
					DensityUtil.dip2px(context, 270 / heightscale));

			// The item is inset 90 x 45 design px within its cell; onFocusChange adds the same
			// inset to place the border.
			aa.leftMargin = DensityUtil.dip2px(context, 90 / widthscale);
			aa.topMargin = DensityUtil.dip2px(context, 45 / heightscale);
			itemViews[i].setLayoutParams(aa);

			// createRandom keeps this index from matching the previous one.
			itemViews[i].setBackgroundResource(appIconDrawable[createRandom(appIconDrawable.length)]);
			RelativeLayout item_main =  (RelativeLayout) itemViews[i].findViewById(R.id.item_main);
			// 添加icon，lable到itemView上
			
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 540 / widthscale),
					DensityUtil.dip2px(context, 270 / heightscale));
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.ALIGN_PARENT_START);
			ImageView icon = new ImageView(context);
			// All four children share one full-size params object and stack on each other, so
			// padding alone keeps them apart. Icon on the left, text from 240 px, with version and
			// size moved down by top padding.
			icon.setPadding(0, (int) (60 / heightscale), (int) (300 / widthscale), (int) (60 / heightscale));
			icon.setImageDrawable(listApps.get(i).getIcon());
			
			TextView text = new TextView(context);
			text.setTextColor(getResources().getColor(R.color.txetwhite));
			text.setTextSize((int) (30 / heightscale));
			text.setPadding((int) (240 / widthscale), (int) (60 / heightscale), 0, (int) (60 / heightscale));	
			text.setText(listApps.get(i).getLabel());
			
			TextView version = new TextView(context);
			version.setTextColor(getResources().getColor(R.color.txetgray));
			version.setTextSize((int) (24 / heightscale));
			version.setPadding((int) (240 / widthscale), (int) (120 / heightscale), 0, (int) (30 / heightscale));	
			version.setText("版本:"+listApps.get(i).versionName);
			
			TextView size = new TextView(context);
			size.setTextColor(getResources().getColor(R.color.txetgray));
			size.setTextSize((int) (24 / heightscale));
			size.setPadding((int) (240 / widthscale), (int) (165 / heightscale), 0, (int) (30 / heightscale));	
			size.setText("大小:"+convertStorage(listApps.get(i).fileLength));
			
			item_main.addView(icon,param);
			item_main.addView(text,param);
			item_main.addView(version,param);
			item_main.addView(size,param);
			// The tag lets onClick and onFocusChange find the item's index in the arrays and the
			// list.
			itemViews[i].setTag(i);
			itemViews[i].setOnFocusChangeListener(this);
			itemViews[i].setOnClickListener(this);
			// Keeps the first item focusable and focused as the grid is built.
			itemViews[0].requestFocus();
			itemViews[0].setFocusable(true);

			frameLayoutView.addView(itemViews[i]);
			itemParentLayout.addView(frameLayoutView);

		}
		frameLayout.addView(itemParentLayout);

		// 添加背景白色边框
		whiteBorder = new ImageView(context);
		whiteBorder.setBackgroundResource(R.drawable.white_border);
		FrameLayout.LayoutParams white = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(context, 540 / widthscale), DensityUtil
						.dip2px(context, 270 / heightscale));
		whiteBorder.setLayoutParams(white);
		// Added after the item grid, so the frame draws the border above the tiles.
		frameLayout.addView(whiteBorder);

		this.addView(frameLayout);

	}

	/**
	 * Draws again until the index differs from the last one returned, so two calls in a row never
	 * give the same index; count must be positive.
	 */
	private int createRandom(int count) {
		Random ran = new Random();
		int randomnum = ran.nextInt(count);
		while (randomnum == randomTemp) {
			randomnum = ran.nextInt(count);
		}
		randomTemp = randomnum;
		return randomnum;
	}

	@SuppressLint("NewApi")
	private void flyWhiteBorder(int width, int height, float x, float y) {
		if (whiteBorder == null) {
			return;
		} else {
			whiteBorder.setVisibility(View.VISIBLE);
		}
		// The border's base size in pixels, as laid out; clamping to 1 avoids dividing by zero in
		// the scale factors.
		int mWidth = DensityUtil.dip2px(context, 540 / widthscale);
		int mHeight = DensityUtil.dip2px(context, 270 / heightscale);
		if (mWidth == 0 || mHeight == 0) {
			mWidth = 1;
			mHeight = 1;
		}
		ViewPropertyAnimator viewPropertyAnimator = whiteBorder.animate();
		viewPropertyAnimator.setDuration(150);
		// Target size times 1.2 over the base size, so an item-sized target gives scale 1.2,
		// matching the zoomed item.
		viewPropertyAnimator.scaleX((float) (width * 1.2) / mWidth);
		viewPropertyAnimator.scaleY((float) (height * 1.2) / mHeight);
		// x and y are the item's unscaled top-left corner. Scaling keeps the view's pivot, by
		// default its centre, so the enlarged border stays centred on the item.
		viewPropertyAnimator.x(x);
		viewPropertyAnimator.y(y);

		viewPropertyAnimator.start();

	}

	private void showLooseFocusAnimation(int position) {
		// Reverses the values used in showOnFocusAnimation over 100 ms and hides the shadow at
		// once.
		animEffect.setAttributes(1.2f, 1, 1.2f, 1, 100);
		Animation animation = animEffect.createAnimation();
		itemViews[position].startAnimation(animation);
		shadowBackgrounds[position].setVisibility(View.GONE);

	}

	private void showOnFocusAnimation(int position) {

		// Brought forward so the enlarged item draws above the overlapping neighbour cells.
		frameLayoutViews[position].bringToFront();
		animEffect.setAttributes(1, 1.2f, 1, 1.2f, 100);
		Animation animation = animEffect.createAnimation();
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The shadow fades in over 150 ms only after the zoom ends.
				shadowBackgrounds[position].startAnimation(animEffect
						.alphaAnimation(0, 1, 150, 0));
				shadowBackgrounds[position].setVisibility(View.VISIBLE);
			}
		});
		itemViews[position].startAnimation(animation);

	}

	private OnClickListener onClickListener;

	@Override
	public void destroy() {

	}

	public void initListener(OnClickListener onClickListener) {

		this.onClickListener = onClickListener;

	}

	@Override
	public void initListener() {

	}

	private Context context;

	@Override
	public void updateData() {

	}

	@Override
	public void initView() {

	}

	// 安装点击项对应的APK
	@Override
	public void onClick(View view) {

		// The external listener runs before the install starts.
		if (onClickListener != null) {
			onClickListener.onClick(view);
		}
		// Records the view so removeItem can later find its cell by package name.
		snList.put(view, listApps.get((Integer) view.getTag()));

		if (snList.get(view).getFilePath() != null) {

			String pName = snList.get(view).getFilePath();
			
			// Installs only when the bean has a file path.
			UpanListActivity.install(context, "", pName);

		}
		

	}

	// 移除包名对应的项
	public static void removeItem(String pack) {
		// Removal goes through the iterator so the map can shrink during the loop. The cell is
		// found through the view's tag, and one message per match goes to UpanListActivity.
		Iterator<Map.Entry<View, ApkBean>> iter = snList.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			View key = (View) entry.getKey();
			AppInfo val = (AppInfo) entry.getValue();
			if (pack.equals(val.packageName)) {
				Win8LayoutUsb.itemParentLayout
						.removeView(Win8LayoutUsb.frameLayoutViews[(Integer) key
								.getTag()]);
				
				iter.remove();
				Message msg = new Message();
				msg.what =0;
				UpanListActivity.mHandler.sendMessage(msg);
			}
			}
	}

	// 当items获得焦点时调用
	public void initListener(OnFocusChangeListener onFocusChangeListener) {

		this.onFocusChangeListener = onFocusChangeListener;
	}

	private OnFocusChangeListener onFocusChangeListener;
	/**
	 * Created on the thread that builds this view. Posting to it moves the border after the
	 * current focus callback, using the x, y, width and height fields set just before.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			/**
			 * 在这里移动白色边框到对应位置
			 */
			flyWhiteBorder(width, height, x, y);
			
		};
	};
	private float mwidth;
	private float mheight;

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (onFocusChangeListener != null)
			onFocusChangeListener.onFocusChange(view, hasFocus);
		// 计算白色边框的目标位置
		int tag = (Integer) view.getTag();
		// Same geometry as addAppView: column tag/2 times 600 design px plus the 90 inset; e.g.
		// tag 3 gives 690 / widthscale.
		x = DensityUtil.dip2px(context, tag / 2 * 720 / widthscale + 90/ widthscale - tag / 2 * 120/ widthscale);
		if (tag % 2 == 0) {
			// Row 0 sits at the 45 inset; row 1 at 360+45-60 = 345, the cell's 300 top plus the
			// inset.
			y = DensityUtil.dip2px(context, tag % 2 * 360/ heightscale+ 45/ heightscale);
		} else {
			y = DensityUtil.dip2px(context, tag % 2 * 360/ heightscale+ 45/ heightscale - 60/ heightscale);
		}

		if (hasFocus) {
			showOnFocusAnimation(tag);
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
			// Carries the item index in a "tag" bundle entry, with what left at its default of 0.
			Message msg2 = new Message();
			int tags = (Integer) view.getTag();
			msg2.getData().putInt("tag", tags);
			UpanListActivity.mHandler.sendMessage(msg2);
		} else {
			showLooseFocusAnimation(tag);
			// On focus loss the border is hidden at once, without animation.
			whiteBorder.setVisibility(View.INVISIBLE);
		}

	}
	//byte数转KB、MB、GB
	public static String convertStorage(long size) 
	{
	    // Binary units; e.g. 1536 gives "1.5 KB" and 150 MiB gives "150 MB". Values above 100 lose
	    // the decimal, and String.format uses the default locale's decimal separator.
	    long kb = 1024;
	    long mb = (kb * 1024);
	    long gb = (mb * 1024);

	    if (size >= gb) 
	    {
	        return String.format("%.1f GB", (float)size / gb);
	    } 
	    else if (size >= mb) 
	    {
	        float f = (float)size / mb;
	        return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
	    } 
	    else if (size >= kb) 
	    {
	        float f = (float)size / kb;
	        return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
	    } 
	    else
	        return String.format("%d B", size);
	}

}
