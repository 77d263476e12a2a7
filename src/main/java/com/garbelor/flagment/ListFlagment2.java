/*
 * Builds one page of an app list as a RelativeLayout with up to twelve icon tiles in two rows of
 * six. Optional previous-page tiles sit on the left edge and next-page tiles on the right; each
 * moves the current BangScreen2 to a neighbouring fragment. Callers pass the data slice, base id
 * and parent through the setters, then call init(), which builds the layout once. onCreateView
 * only hands back that prebuilt view. remove and removeLast shrink the page one item at a time and
 * report each step back to the parent screen.
 */
package com.garbelor.flagment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garbelor.Base;
import com.garbelor.config.Config;
import com.garbelor.screen.BangScreen2;
import com.ixrivo.view.IconTile2;
import com.ixrivo.view.Tile;
import com.yingyonngguanli.factory.Factory;

import java.util.ArrayList;

/**
 * 应用管家的，软件列表结合，在一个Fragment中展示
 */
public class ListFlagment2 extends Fragment {
	/**
	 * One slot per visible item, indexed by position inside the page (i - startIndex); slots are
	 * nulled as tiles are removed, so every loop over it skips nulls.
	 */
	private IconTile2[] tiles = new IconTile2[12];
	private int baseId;
	private ArrayList<Object> datas;
	private int startIndex;
	private int endIndex;
	private BangScreen2 parent;
	private String[] header = new String[2];
	private String[] footer = new String[2];
	private RelativeLayout root;
	/**
	 * Static, so it is shared by every instance: only the first page whose layout becomes visible
	 * moves focus, and later pages never do.
	 */
	private static boolean first = true;
	private boolean showInstall = true;
	private boolean showUpdate = true;

	/**
	 * Must run after setData and setBaseId, because it reads datas, the index range and baseId;
	 * until it runs root is null and onCreateView returns null.
	 */
	public void init() {
		root = new RelativeLayout(Base.getInstance()) {

			@Override
			protected void onWindowVisibilityChanged(int visibility) {
				super.onWindowVisibilityChanged(visibility);
				if (first && visibility == VISIBLE) {
					// Focus goes to the tag of this page's first tile, which addTile sets as "nf-"
					// plus baseId.
					Base.getInstance().setFocus("nf-" + baseId);
					first = false;
				}
			}

		};
		addTile(datas, startIndex, endIndex);
		addHeader(header[0],header[1]);
		addFooter(footer[0],footer[1]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same root is reused each time the view is recreated; Android refuses to add a view
		// that already has a parent, so it is detached first.
		if (root != null) {
			ViewGroup parent1 = (ViewGroup) root.getParent();
			if (parent1 != null) {
				parent1.removeView(root);
			}
		}
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null) {
				tiles[i].invalidate();
			}
		}
		return root;
	}

	/**
	 * 添加头部按钮，点击后切换到前一页。
	 */
	public void addHeader(String header1, String header2) {
		int left = 0;
		int top = 0;
		// The float round trip gives back about 240, so centerY is half the height left over: with
		// Config.height 1080 it is about 420.
		int height = (int)(240f/Config.height*Config.height);
		int centerY = (Config.height-height)/2;
		top=top+centerY;
		// The same 240 / Config.height factor goes to every layout call here; it is about 0.22
		// when Config.height is 1080.
		float scale = 240f/Config.height;
		Base base = Base.getInstance();

		if (header1 != null) {

			Tile l = new Tile(base);
			l.setBack(header1);
			Factory.addToRelativeLayout(
					root,
					l,
					Factory.createRelativeLayoutParams(left, top, 60,
							0, 0, scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base
							.getInstance().getCurScr();
					// Steps back one fragment; on the first fragment index is -1 and the click
					// does nothing.
					int index = mainScreen.getCurrentFragmentIndex() - 1;
					if (index >= 0) {
						mainScreen.setCurrentFragment(index);
					}

				}
			});
		}
		if (header2 != null) {

			Tile l = new Tile(base);
			l.setBack(header2);
			// The second previous-page tile uses the same left edge, 10 units lower.
			Factory.addToRelativeLayout(
					root,
					l,
					Factory.createRelativeLayoutParams(left, top+10, 60,
							0, 0, scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base
							.getInstance().getCurScr();
					int index = mainScreen.getCurrentFragmentIndex() - 1;
					if (index >= 0) {
						mainScreen.setCurrentFragment(index);
					}

				}
			});
		}
	}
	
	protected View footer1;
	protected View footer2;
	public void addFooter(String fottor1, String footer2) {
		int width = Config.width;
		int height = (int)(240f/Config.height*Config.height);
		int centerY = (Config.height-height)/2;
		int top = centerY;
		float scale = 240f/Config.height;
		Base base = Base.getInstance();

		if (fottor1 != null) {
			final Tile l = new Tile(base);
			// Kept so removeFooter can take this view out again.
			footer1 = l;
			l.setBack(fottor1);
			Factory.addToRelativeLayout(
					root,
					l,
					Factory.createRelativeLayoutParams(width-60, top, 60,
							0, 0, scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base
							.getInstance().getCurScr();
					// Steps forward one fragment; on the last fragment index equals
					// getFragmentCount() and the click is ignored.
					int index = mainScreen.getCurrentFragmentIndex() + 1;
					if (index < mainScreen.getFragmentCount()) {
						mainScreen.setCurrentFragment(index);
					}

				}
			});
		}
		if (footer2 != null) {

			final Tile l = new Tile(base);
			l.setBack(footer2);
			this.footer2 = l;
			Factory.addToRelativeLayout(
					root,
					l,
					Factory.createRelativeLayoutParams(width-60, top+10, 60,
							0, 0, scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base
							.getInstance().getCurScr();
					int index = mainScreen.getCurrentFragmentIndex() + 1;
					if (index < mainScreen.getFragmentCount()) {
						mainScreen.setCurrentFragment(index);
					}

				}
			});
		}
	}
	
	public void addTile(ArrayList<Object> datas, int startIndex, int endIndex) {
		// Null or empty data adds no tiles and skips the invalidate.
		if(datas ==null ||datas.size()==0) return ;
		int padding = 20;
		int tileWidth = 290;
		int tileHeight = 290;
		int xStride = 300;
		int yStride = 300;
		int height = (int)(240f/Config.height*Config.height);
		int centerY = (Config.height-height)/2;
		int top = 0;
		int left = 0;
		// Centres a six-tile row: with Config.width 1920, left = (1920 - 1740 - 40) / 2 = 70.
		left = (Config.width - tileWidth * 6 - padding * 2) / 2;
		// The first row starts one tile height above centerY; the second row, one yStride lower,
		// begins at centerY + 10, so the two rows straddle the vertical centre.
		top = centerY - tileHeight;
		int num=6;
		float scale = 240f/Config.height;
		Base base = Base.getInstance();
		// Both bounds are inclusive, so endIndex - startIndex must stay below twelve to fit the
		// tiles array.
		for (int i = startIndex; i <= endIndex; i++) {
			IconTile2 l = new IconTile2(base,this);
			int index = i - startIndex;
			l.setPadding(14);
			// Tag ids run on from baseId, so the first tile carries the focus tag used in init.
			l.setTag("nf-"+(baseId+index));
			l.setBack("list_back.png");
			l.setData(datas, i);
			l.setShowInstall(showInstall);
			l.setShowUpdate(showUpdate);
			// Index 7 lands in column 7 % 6 = 1 and row 7 / 6 = 1, so x = left + 300 and y = top +
			// 300.
			l.postAdd(root, left + index % num * xStride, top + index / num
					* yStride, tileWidth, tileHeight,0,
					scale);
			tiles[index] = l;
		}
		root.postInvalidate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public  void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public  void setData(ArrayList<Object> datas, int startIndex, int endIndex) {
		this.datas = datas;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public void remove(int localIndex) {
		// An index at or past the end of the list is ignored.
		if(localIndex >= datas.size())
			return ;
		datas.remove(localIndex);
		// postInvalidate is used so every remaining tile can be asked to redraw even when this
		// runs off the UI thread.
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null) {
				tiles[i].postInvalidate();
			}
		}
		// Tells the parent screen to drop one trailing item now that the list is one shorter.
		parent.removeLast();
		if (localIndex == datas.size()) {
			for (int i = tiles.length - 1; i >= 0; i--) {
				IconTile2 icon = tiles[i];
			}
		}
	}

	public  void setParent(BangScreen2 parent) {
		this.parent = parent;
	}

	public void removeLast() {
		// Walks down from the last slot to the highest filled one and removes only that tile.
		int i = tiles.length - 1;
		for (; i >= 0; i--) {
			if (tiles[i] != null) {
				removeTile(tiles[i]);
				tiles[i] = null;
				break;
			}

		}
		// i is 0 when the tile just removed was in slot 0, and -1 when no slot held a tile; in
		// either case the parent drops its last fragment.
		if (i <= 0) { // 所有的已经被移除了
			parent.removeLastFragment();
		}
	}

	private void removeTile(final IconTile2 tile) {
		// The view change runs through runOnUiThread because Android only allows the view tree to
		// be changed on the UI thread, so this method may be called from any thread.
		Base.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				root.removeView(tile);
				root.invalidate();
			}
		});
	}

	public void invalidateAll() {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null) {
				tiles[i].invalidate();
			}
		}
	}
	
	public void removeFooter(){
		Base.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Clearing the stored names keeps a later init() from adding the footer tiles
				// back.
				ListFlagment2.this.footer[0]=null;
				ListFlagment2.this.footer[1]=null;
				if(footer1!=null){
					root.removeView(footer1);
					footer1=null;
				}
				if(footer2!=null){
					root.removeView(footer2);
					footer2=null;
				}
				root.invalidate();
			}
		});
	}

}
