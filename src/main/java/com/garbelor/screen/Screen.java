/*
 * Contract for a paged screen: it supplies its root view and key handler, and lets callers move
 * between fragments, load more pages and query focus.
 */
package com.garbelor.screen;

import android.view.View;

public interface Screen {
	public View getView();
	public KeyHandler getKeyHandler();
	public void setCurrentFragment(int i);
	public int getCurrentFragmentIndex();
	public int getFragmentCount();
	public void loadNextPage(boolean endReached);
	public String getDefaultFocus();
	public String getLastFocus();
	public void setCheckedNumber(int n);
}
