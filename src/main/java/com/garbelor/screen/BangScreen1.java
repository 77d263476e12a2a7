/*
 * Builds a screen that lists the APK files found under a path stored in shared preferences, six
 * per page in a ViewPager, with a page counter and a Bang1KeyHandler for keys. getView creates the
 * layout once and scans the path through FileHelper. If APKs are found it calls getInstallCount,
 * which works out the page total and passes the list to addFragment. addFragment splits the list
 * into runs of six, and each run becomes a ListFlagment1 appended to the shared adapter. With no
 * APKs, a notice and logo are shown instead.
 */
package com.garbelor.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelor.Base;
import com.garbelor.config.Config;
import com.garbelor.flagment.ListFlagment1;
import com.garbelor.stbusb.bean.ApkBean;
import com.garbelor.stbusb.bean.FileBean;
import com.garbelor.util.Axis;
import com.garbelor.util.FileHelper;
import com.ixrivo.view.BaseRelativeLayout;
import com.ixrivo.view.NViewPager;
import com.ixrivo.view.PageNumber;
import com.ixrivo.view.PagerAdaptor;
import com.yingyonngguanli.factory.Factory;

import java.util.ArrayList;

public class BangScreen1 implements Screen
{
	private Bang1KeyHandler newKeyHandler;
	private KeyHandler keyHandler;
	private BaseRelativeLayout view;
	private NViewPager pager;
	private TextView title;//标题
	private TextView notice;
	private PageNumber pageNumber;
	private View gray;
	private ProgressBar pb;
	private String titleText;
	
	private ArrayList<FileBean> list;
	/**
	 * The field is static, so all instances share the list from the latest scan.
	 */
	private static ArrayList<ApkBean> apkList;
	
	private int page;//已加载的页数
	/**
	 * It starts at 1 so the page counter has a total before any scan.
	 */
	private int totalPage = 1;
	
	public  static String upanPath;
	
	private int pageCount = 0;
	
	public static PagerAdaptor pagerAdapter;
	
	/**
	 * This is initialised with each instance, so Base's instance must already exist when the
	 * screen is constructed.
	 */
	private SharedPreferences sp =  Base.getInstance().getSharedPreferences("Record_UPan_Path", Context.MODE_PRIVATE);
	
	private ArrayList<Fragment> items;
	
	private boolean first = true;
	
	public BangScreen1() 
	{			
		newKeyHandler = new Bang1KeyHandler(this);
	
		keyHandler = newKeyHandler;

	}

	@Override
	public View getView()
	{
	
		if(  null == view)

		{
			Base activity = Base.getInstance();

			view = new BaseRelativeLayout(activity);

			
			view.setSkin(true);
			
			title = new TextView(activity);
			DisplayMetrics dm2 = view.getResources().getDisplayMetrics();
			title.setTextColor(0xff99a4b0);
			title.setTextSize( Axis.scaleText(36)/dm2.scaledDensity);
			title.setGravity(Gravity.TOP);
			
			// setTitleText must be called before the first getView, since the title text is only
			// set here.
			title.setText(titleText);
			
			RelativeLayout.LayoutParams params = Factory.createRelativeLayoutParams(80,80,800,100);
			Factory.addToRelativeLayout(view, title, params);
			
			pageNumber = new PageNumber(activity);
			pageNumber.setPage(1);
			pageNumber.setTotal(totalPage);
			//设置页码
			RelativeLayout.LayoutParams params5 = Factory.createRelativeLayoutParams(1360,80,400,100);
			Factory.addToRelativeLayout(view, pageNumber, params5);
			
			
			
			pager = new NViewPager(activity);
			pager.setId(190000);
			RelativeLayout.LayoutParams params2 = Factory.createRelativeLayoutParams(0,120,Config.width,840);
			Factory.addToRelativeLayout(view, pager, params2);
			
			//viewpager换页监控器
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrollStateChanged(int state) 
				{


				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
				{


				}

				@Override
				public void onPageSelected(int position)
				{
					if(pageNumber != null)
					{
						pageNumber.setPage(position+1);
						pageNumber.invalidate();
					}
				}
				
			});
		
			items = new ArrayList<Fragment>();
			pagerAdapter = new PagerAdaptor(Base.getInstance().getSupportFragmentManager(),items);
			
			pager.setAdapter(pagerAdapter);
			
			pagerAdapter.notifyDataSetChanged();
			
			pb = new ProgressBar(activity);
			
			pb.setIndeterminate(false);
			
			pb.setVisibility(View.INVISIBLE);

			
			RelativeLayout.LayoutParams params3 = Factory.createRelativeLayoutParams((Config.width-100)/2,(Config.height-100)/2, 100, 100);
			Factory.addToRelativeLayout(view, pb, params3);
			
			gray = new View(activity);
			gray.setBackgroundColor(0xA0000000);
			
			gray.setVisibility(View.INVISIBLE);
			
			RelativeLayout.LayoutParams params4 = Factory.createRelativeLayoutParams(0,0,-2,-2);
			
			Factory.addToRelativeLayout(view, gray, params4);
			
			

			upanPath = sp.getString("UPath", null);
			
			// The scan runs synchronously inside the first getView call.
			scanAllApkFile(upanPath);
			
			if( apkList.size()>0)
			{
				getInstallCount();
			}
			else
			{				
				notice = new TextView(activity);
				notice.setText(Base.getInstance().getResources().getString(2131427433));
				notice.setTextSize( Axis.scaleText(40)/dm2.scaledDensity);
				
				ImageView logo = new ImageView(activity);
				logo.setBackgroundResource(2131099814);
				
				RelativeLayout relative = new RelativeLayout(activity);
				RelativeLayout.LayoutParams params1 = Factory.createRelativeLayoutParams(0,0,-2,-2);
				
				view.addView(relative, params1);
				
				RelativeLayout.LayoutParams params_logo = Factory.createRelativeLayoutParams((Config.width-778)/2,(Config.height-380)/2,778,380);
				relative.addView(logo, params_logo);
				
				RelativeLayout.LayoutParams params_text = Factory.createRelativeLayoutParams((Config.width-300)/2,(Config.height-100)/2,300,100);
				relative.addView(notice, params_text);
			}

		}
		return view;
	}

	

	/**
	 * Synchronized, it rebuilds both list and apkList from scratch on every call.
	 */
	public synchronized  void scanAllApkFile(String upanPath)
	{
		
		list = new ArrayList<FileBean>();
		FileHelper.scanAllApkFiles(upanPath,list);
		
		apkList = FileHelper.getFileApkInfos(Base.getInstance(), list) ;
		
	}
	
	
	
	public void getInstallCount()
	{
		 upanPath = sp.getString("UPath", null);
		

		
		int total = apkList.size();
	
		 // This is ceiling division: 13 APKs give 2 + 1 = 3 pages, and 12 give 2.
		 totalPage = total/6 + (total%6 > 0 ? 1:0);
		
		pageNumber.setTotal(totalPage);
		
		pageNumber.postInvalidate();
		Base.getInstance().runOnUiThread(new Runnable()
		{
		
			@Override
			public void run()
			{
				String titleText = (String)title.getText();

				
				title.setText(titleText);
			}
				
				
		});
		
		addFragment(apkList);
		
		pagerAdapter.notifyDataSetChanged();
	
		// Only the first call selects page 0; it is posted to the UI thread and skipped when no
		// fragments exist.
		if(first)
		{
			first = false;
			
			Base.getInstance().runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					if(items.size()>0)
					{
						setCurrentFragment(0);
					}


				}
			});
		}
		
	}
	
	
	
	

	@Override
	public KeyHandler getKeyHandler()
	{
		return keyHandler;
	}

	
	@Override
	public void setCurrentFragment(int index)
	{
		// Out-of-range indexes are ignored without touching the pager or counter.
		if(index <0 || index >= items.size())
		{
			return ;
		}

		pager.setCurrentItem(index);

		//设置页码
		pageNumber.setPage(index+1);
		pageNumber.invalidate();
		((ListFlagment1)items.get(index)).invalidateAll();
	}
	
	public void addFragMent(Fragment f)
	{
		items.add(f);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public int getCurrentFragmentIndex()
	{
		return pager.getCurrentItem();
	}

	@Override
	public int getFragmentCount() 
	{
		return items.size();
	}
	@Override
	public String getDefaultFocus()
	{
		
		return "nf-"+ 0;
	}

	@Override
	public String getLastFocus() 
	{
		return null;
	}
	
	@Override
	public void loadNextPage(boolean animated) 
	{		
		if(page>=totalPage)
			return ;
	
		// This only advances pageCount by 10, and only while fewer fragments than totalPage have
		// been built.
		pageCount+=10;
	}

	@Override
	public void setCheckedNumber(int count)
	{
	}
	protected void addFragment(Object d)
	{

		@SuppressWarnings("unchecked")
		ArrayList<Object> temp = (ArrayList<Object>) d;
		
		// j counts the items in the current run; when it reaches 6 or i hits the last item, items
		// i-j+1..i become a page and j restarts. With 8 items, i=5, j=6 gives 0..5, then i=7, j=2
		// gives 6..7. An empty list builds no pages.
		int i = 0;
		int j = 1;
		for(; i<temp.size(); i++,j++)
		{
			if( j == 6 || i == temp.size()-1)
			{

				newFragment(temp,i-j+1,i);
				j = 0;
			
			}
		}

	}
	protected void newFragment(ArrayList<Object> data, int start, int end)
	{
	
		// The adapter's current size is this page's index, so page k gets base id 6k, the same
		// number the key handler puts after "nf-" for a page's first tile.
		int index = pagerAdapter.getCount();

		ListFlagment1 f = new ListFlagment1();
		
		
		
		f.setBaseId(index * 6);
		f.setParent(this);
		
		f.setData(data, start, end);
		f.init();

		addFragMent(f);

		// page counts the fragments built, and loadNextPage compares it with totalPage.
		page++;
	}
	public void setTitleText(String titleText)
	{
		this.titleText = titleText;
	}
	
	
}
