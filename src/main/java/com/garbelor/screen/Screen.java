package com.garbelor.screen;

import android.view.View;

/**
 * A paged screen: it supplies its view and key handler, and tracks which fragment is current.
 */
public interface Screen {
	public View getView();
	public KeyHandler getKeyHandler();
	public void setcurrentFragment(int i);
	public int getCurrentFragMentIndex();
	public int getFragmentCount();
	/**
	 * endReached tells the screen that the last loaded page has been reached.
	 */
	public void loadNextPage(boolean endReached);
	public String getDefaultFocus();
	public String getLastFocus();
	public void setCheckednumber(int n);
}
