/*
 * Builds one page of an app list as a RelativeLayout with up to six wide tiles in two rows of
 * three. Optional previous-page tiles sit on the left edge and next-page tiles on the right; each
 * moves the current BangScreen2 to a neighbouring fragment. The data slice and base id go in
 * through setData and setBaseId, and then init() builds the layout once. onCreateView returns that
 * prebuilt view after detaching it from any earlier parent. The header and footer tiles are not
 * kept in fields.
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
import com.garbelor.screen.Move2SDScreen;
import com.ixrivo.view.IconTile3;
import com.ixrivo.view.Tile;
import com.yingyonngguanli.factory.Factory;

import java.util.ArrayList;

public class ListFlagment3 extends Fragment{
	/**
	 * One slot per item on the page, indexed by i - startIndex; at most six items fit.
	 */
	private IconTile3[] tiles = new IconTile3[6];
	private int baseId;
	private ArrayList<Object> datas;
	private int startIndex;
	private int endIndex;
	private String[] header = new String[2];
	private String[] footer = new String[2];
	private RelativeLayout root;
	/**
	 * Static and separate from ListFlagment2's flag: only the first page of this class to become
	 * visible moves focus to its first tile.
	 */
	private static boolean first = true;
	private boolean showInstall = true;
	private boolean showUpdate = true;
	
	/**
	 * Needs setData and setBaseId first; header and footer entries that are null add no tile.
	 */
	public void init() {
		root = new RelativeLayout(Base.getInstance()) {
			@Override
			protected void onWindowVisibilityChanged(int visibility) {
				super.onWindowVisibilityChanged(visibility);
				if (first && visibility == VISIBLE) {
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
		if(root!=null){
			// root is kept each time the view is recreated, and Android will not attach a view
			// that still has a parent, so it is removed from the old one.
			final ViewGroup parent = (ViewGroup)root.getParent();
			if(parent!=null){
				parent.removeView(root);
			}
		}
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null) {
				tiles[i].invalidate();
			}
		}

		return root;
	}
	
	public void addHeader(String header1, String header2) {
		int left = 0;
		int top = 0;
		// About 240 after the float round trip; centerY is then half the leftover height, around
		// 420 when Config.height is 1080.
		int height = (int)(240f/Config.height*Config.height);
		int centerY = (Config.height-height)/2;
		top=top+centerY;
		float scale = 240f/Config.height;
		Base base = Base.getInstance();

		if (header1 != null) {

			Tile l = new Tile(base);
			l.setBack(header1);
			Factory.addToRelativeLayout(root, l, Factory.createRelativeLayoutParams(left, top, 60,
					0, 0,scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base.getInstance()
							.getCurScr();
					// On the first fragment this is -1 and the click does nothing.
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
			Factory.addToRelativeLayout(root, l, Factory.createRelativeLayoutParams(left, top+10, 60,
					0, 0,scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base.getInstance()
							.getCurScr();
					int index = mainScreen.getCurrentFragmentIndex() - 1;
					if (index >= 0) {
						mainScreen.setCurrentFragment(index);
					}

				}
			});
		}
	}
	
	public void addFooter(String fottor1,String footer2) {
		int width = Config.width;
		int height = (int)(240f/Config.height*Config.height);
		int centerY = (Config.height-height)/2;
		int top = centerY;
		float scale = 240f/Config.height;
		Base base = Base.getInstance();

		if (fottor1 != null) {

			Tile l = new Tile(base);
			l.setBack(fottor1);
			Factory.addToRelativeLayout(root, l, Factory.createRelativeLayoutParams(width-60, top, 60,
					0, 0,scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base.getInstance()
							.getCurScr();
					// On the last fragment index reaches getFragmentCount() and the click is
					// ignored.
					int index = mainScreen.getCurrentFragmentIndex() + 1;
					if (index < mainScreen.getFragmentCount()) {
						mainScreen.setCurrentFragment(index);
					}

				}
			});
		}
		if (footer2 != null) {

			Tile l = new Tile(base);
			l.setBack(footer2);
			Factory.addToRelativeLayout(root, l, Factory.createRelativeLayoutParams(width-60, top+10, 60,
					0, 0,scale));
			l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BangScreen2 mainScreen = (BangScreen2) Base.getInstance()
							.getCurScr();
					int index = mainScreen.getCurrentFragmentIndex() + 1;
					if (index < mainScreen.getFragmentCount()) {
						mainScreen.setCurrentFragment(index);
					}

				}
			});
		}
	}
	
	public void addTile(ArrayList<Object> datas, int startIndex, int endIndex) {
		// No data means no tiles and no invalidate.
		if (datas == null || datas.size() == 0)
			return;
		int padding = 20;
		int tileWidth = 570;
		int tileHeight = 332;
		int xStride = 580;
		int yStride = 342;
		int height = (int) (240f / Config.height * Config.height);
		int centerY = (Config.height - height) / 2;
		int top = 0;
		int left = 0;
		// Centres a three-tile row: with Config.width 1920, left = (1920 - 1710 - 40) / 2 = 85.
		left = (Config.width - tileWidth * 3 - padding * 2) / 2;
		// The first row starts one tile height above centerY; the second, one yStride lower,
		// begins at centerY + 10.
		top = centerY - tileHeight;
		int num=3;
		float scale = 240f / Config.height;
		Base base = Base.getInstance();
		// Both bounds are inclusive, so endIndex - startIndex must be at most five to fit the six
		// slots.
		for (int i = startIndex; i <= endIndex; i++) {
			IconTile3 tile = new IconTile3(base, this);
			int index = i - startIndex;
			tile.setPadding(16);
			// Tag ids continue from baseId, so the first tile matches the focus tag set in init.
			tile.setTag("nf-" + (baseId + index));
			tile.setBack("list_back.png");
			tile.setData(datas, i);
			tile.setShowInstall(showInstall);
			tile.setShowUpdate(showUpdate);
			// Index 4 falls in column 4 % 3 = 1 and row 4 / 3 = 1, so x = left + 580 and y = top +
			// 342.
			tile.postAdd(root, left + index % num * xStride, top + index / num
					* yStride, tileWidth, tileHeight, 0, scale);
			tiles[index] = tile;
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

	/**
	 * Redraws every tile still present without rebuilding the layout; null slots are skipped.
	 */
	public void invalidateAll() {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null) {
				tiles[i].invalidate();
			}
		}
	}

	public void setParent(Move2SDScreen screen) {}

}
