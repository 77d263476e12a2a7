/*
 * Serves a fixed list of fragments to a pager through FragmentPagerAdapter, first hiding every
 * fragment in a single transaction.
 */
package com.ixrivo.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 应用管理容器适配器
 */
public class PagerAdaptor extends FragmentPagerAdapter {
	
	ArrayList<Fragment> items;

	/**
	 * 应用管理容器适配器构造函数
	 * @param fm 容器管理器
	 * @param items 页面碎片集合
	 */
	public PagerAdaptor(FragmentManager fm, ArrayList<Fragment> items) {
		super(fm);
		
		this.items = items;
		
		FragmentTransaction ft = fm.beginTransaction();
		
		for (int i = 0; i < items.size(); ++i) {
			ft.hide(items.get(i));
		}
		
		ft.commit();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		
		// A negative position gives null, and a position past the end gives the first fragment.
		if (position < 0) return null;
		
		if (position < items.size()) {
			return items.get(position);
		} else {
			return items.get(0);
		}
		
	}

}
