package com.ixrivo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

/**
 * A ViewPager whose pages the screens turn from their key handlers: it leaves the D-pad keys to
 * them.
 */
public class NViewPager extends ViewPager {
	public NViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		// ViewPager turns pages on arrow and tab keys through this method. Returning false means
		// it never does, so pages change only from code.
		return false;
	}
}
