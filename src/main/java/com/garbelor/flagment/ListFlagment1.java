/*
 * A fragment page that lays out up to six IconTile1 tiles in a three-column grid from
 * datas[startIndex..endIndex]. Optional header tiles on the left edge and footer tiles on the
 * right edge step the current BangScreen1 one page back or forward. Callers must call setData and
 * setBaseId, then init, before the view is requested, because init builds root and onCreateView
 * only returns the existing root. The root view is reused across view recreations.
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
import com.garbelor.screen.BangScreen1;
import com.ixrivo.view.IconTile1;
import com.ixrivo.view.Tile;
import com.yingyonngguanli.factory.Factory;

import java.util.ArrayList;

public class ListFlagment1 extends Fragment {
	private ArrayList<Object> datas;
	/**
	 * Static and never reset, so only the first page to become visible in the process moves focus
	 * to its first tile.
	 */
	private static boolean  first=true;
	private int startIndex;
	private int endIndex;
	/**
	 * Six slots, so endIndex - startIndex must be at most 5, or tiles[index] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private IconTile1[] tiles = new IconTile1[6];
	private String[] header = new String[2];
	private String[] footer = new String[2];
	private int baseId;
	private RelativeLayout root;

	private boolean showInstall = true;

	private boolean showUpdate = true;

	public void setParent(BangScreen1 parent) {
	}

	/**
	 * addTile reads datas, startIndex, endIndex and baseId, so setData and setBaseId must come
	 * first.
	 */
	public void init() {
		root = new RelativeLayout(Base.getInstance()){
			@Override
			protected void onWindowVisibilityChanged(int visibility) {
				super.onWindowVisibilityChanged(visibility);
				if(first&&visibility==View.VISIBLE){
					// "nf-"+baseId is the tag addTile gives the tile at index 0.
					Base.getInstance().setFocus("nf-"+baseId);
					first=false;
				}
			}
		};
		addTile(datas, startIndex, endIndex);
		addHeader(header[0], header[1]);
		addFooter(footer[0], footer[1]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so root is detached from its previous container before
		// being returned again.
		if (root != null) {
			ViewGroup vg = (ViewGroup) root.getParent();
			if (vg != null) {
				vg.removeView(root);
			}
		}
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null)
				tiles[i].invalidate();
		}
		return root;
	}

	public void addHeader(final String header1, final String header2) {
		// headerHeight comes out at about 240 for any height; at 1080, yp = (1080-240)/2 - 312 =
		// 108, and the second tile sits at 312+108+10 = 430.
		int headerHeight = (int) (Config.height * (240 / (float) Config.height));
		int yp = (Config.height - headerHeight) / 2 - 312;
		final Base base = Base.getInstance();
		if (header1 != null) {
			Tile tile1 = new Tile(base);
			tile1.setBack(header1);
			Factory.addToRelativeLayout(
					root,
					tile1,
					Factory.createRelativeLayoutParams(0, yp, 60, 312, 0,
							(240 / (float) Config.height)));
			tile1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BangScreen1 bs1 = (BangScreen1) Base.getInstance()
							.getCurScr();
					int id = bs1.getCurrentFragmentIndex();
					id--;
					// On the first page (index 0), the click does nothing; both header tiles
					// behave the same.
					if (id >= 0) {
						bs1.setCurrentFragment(id);
					}
				}
			});

		}
		if (header2 != null) {
			Tile tile2 = new Tile(base);
			tile2.setBack(header2);
			Factory.addToRelativeLayout(root, tile2, Factory
					.createRelativeLayoutParams(0, 312 + yp + 10, 60, 312, 0,
							(240 / (float) Config.height)));
			tile2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BangScreen1 bs1 = (BangScreen1) Base.getInstance()
							.getCurScr();
					int id = bs1.getCurrentFragmentIndex();
					id--;
					if (id >= 0) {
						bs1.setCurrentFragment(id);
					}
				}
			});
		}
	}

	public void addFooter(final String footer1, final String footer2) {
		int headerHeight = (int) (Config.height * (240 / (float) Config.height));
		int yp = (Config.height - headerHeight) / 2 - 312;
		Base base = Base.getInstance();

		if (footer1 != null) {
			Tile tile1 = new Tile(base);
			tile1.setBack(footer1);
			Factory.addToRelativeLayout(
					root,
					tile1,
					Factory.createRelativeLayoutParams(Config.width - 60, yp,
							60, 312, 0, (240 / (float) Config.height)));
			tile1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BangScreen1 bs1 = (BangScreen1) Base.getInstance()
							.getCurScr();
					int id = bs1.getCurrentFragmentIndex();
					id++;
					// On the last page the click does nothing, since the index would reach
					// getFragmentCount().
					if (id < bs1.getFragmentCount()) {
						bs1.setCurrentFragment(id);
					}
				}
			});
		}
		if (footer2 != null) {
			Tile tile2 = new Tile(base);
			tile2.setBack(footer2);
			Factory.addToRelativeLayout(root, tile2, Factory
					.createRelativeLayoutParams(Config.width - 60,
							312 + yp + 10, 60, 312, 0,
							(240 / (float) Config.height)));
			tile2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BangScreen1 bs1 = (BangScreen1) Base.getInstance()
							.getCurScr();
					int id = bs1.getCurrentFragmentIndex();
					id++;
					if (id < bs1.getFragmentCount()) {
						bs1.setCurrentFragment(id);
					}
				}
			});
		}
	}

	public void addTile(ArrayList<Object> datas, int startIndex, int endIndex) {
		// With null or empty data, no tiles are created and the page shows only headers and
		// footers.
		if (datas == null || datas.size() == 0)
			return;
		Base base = Base.getInstance();
		float yRatio = (240 / (float) Config.height);
		// Both ratios are derived from the height.
		float xRatio = (240 / (float) Config.height);
		int width = 570 * 3;
		int padding = 16;
		// At 1920x1080: xp = (1920-1710-40)/2 = 85 and yp = (1080-240)/2 - 332 = 88. Tile index 4
		// (row 1, column 1) then lands at x 85+580 = 665 and y 88+342 = 430.
		int xp = (Config.width - width - 40) / 2;
		int yp = (Config.height - (int) (Config.height * yRatio)) / 2;
		yp = yp - 332;
		for (int i = startIndex; i <= endIndex; i++) {
			IconTile1 tile = new IconTile1(base, this);
			int index = i - startIndex;
			int row = index / 3;
			int col = index % 3;
			tile.setMyPadding(padding);
			// With baseId 10, tags run from "nf-10" to "nf-15" in grid order.
			tile.setTag("nf-"+(baseId+index));
			tile.setBack("list_back.png");
			// Each tile gets the whole list plus its absolute position i, not the page-relative
			// index.
			tile.setData(datas, i);
			tile.setShowInstall(showInstall);
			tile.setShowUpdate(showUpdate);
			tile.postAdd(root, xp + col * (570 + 10), yp + row * (332 + 10),
					570, 332, 0, xRatio);
			tiles[index] = tile;
		}
		root.postInvalidate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setBaseId(int baseId) {
		this.baseId=baseId;
	}

	/**
	 * Stores the list reference only; no tiles exist until init runs.
	 */
	public void setData(ArrayList<Object> datas, int startIndex, int endIndex) {
		this.datas = datas;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public void invalidateAll() {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] != null)
				tiles[i].invalidate();
		}
	}
}
