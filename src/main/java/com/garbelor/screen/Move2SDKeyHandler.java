/*
 * Drives D-pad and button input on the move-to-SD screen, where tiles are tagged nf-N and each
 * fragment (page) holds six tiles in positions N % 6. Moving off the right or left edge changes
 * the screen's current fragment and focuses a tile on the new page; otherwise the rightOf, leftOf,
 * aboveOf and belowOf helpers pick the target. OK checks the screen's root and SD flags, then
 * starts an app move through AndroidUtil with a Handler that reports success, failure or a path.
 * Back closes any open dialog and returns to MainActivity.
 */
package com.garbelor.screen;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.garbelor.Base;
import com.garbelor.MainActivity;
import com.garbelor.utils.AndroidUtil;
import com.ixrivo.view.CustomProgressDialog;
import com.ixrivo.view.IconTile3;
import com.ixrivo.view.RootViewDialog;
import com.ixrivo.view.Tile;

import java.io.File;
import java.util.Map;

public class Move2SDKeyHandler extends KeyHandler {
	
	private CustomProgressDialog progressDialog;

	public Move2SDKeyHandler(Screen scr) {
		super(scr);
	}

	@Override
	public void down() {
		// With nothing focused, focus falls back to a tile computed from the current fragment
		// index.
		if (cur == null) {
			int curFragment = scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-" + curFragment * 12);
		} else {
			String nextFocus = belowOf(((String) cur.getTag()));

			Base.getInstance().setFocus(nextFocus);
		}
	}

	@Override
	public void up() {
		if (cur == null) {
			int curFragment = scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-" + curFragment * 12);
		} else {
			String nextFocus = aboveOf(((String) cur.getTag()));
			Base.getInstance().setFocus(nextFocus);
		}

	}

	@Override
	public void right() {

		if (cur == null) {
			int curFragment = scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-" + curFragment * 6);
		} else {

			String tag = (String) cur.getTag();
			int curFragment = scr.getCurrentFragmentIndex();
			// The number after the dash, taken modulo 6, gives the slot on the page; 2 and 5 are
			// the right-hand slots.
			int posTmp = Integer.parseInt(tag.split("-")[1]) % 6;
			if (posTmp == 2 || posTmp == 5) {

				// Example: tag nf-8 on fragment 1 gives slot 2. If a fragment 2 exists, it becomes
				// current and focus goes to nf-12, the first slot there.
				if (curFragment < scr.getFragmentCount() - 1) {
					++curFragment;
					int focusTemp = curFragment * 6;
					scr.setCurrentFragment(curFragment);
					View curView = cur;
					if (curView instanceof Tile) {
						Base.getInstance().setFocus("nf-" + focusTemp);
					} else {

						Base.getInstance().setFocus("nf-" + focusTemp);
					}

				} else {
					// On the last fragment, the screen is asked to load another page instead.
					scr.loadNextPage(true);
				}
			} else {
				String nextFocus = rightOf(tag);
				Base.getInstance().setFocus(nextFocus);
			}
		}
	}

	@Override
	public void left() {
		if (cur == null) {
			int curFragment = scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-" + curFragment * 6);
		} else {
			String tag = ((String) cur.getTag());
			int curFragment = scr.getCurrentFragmentIndex();
			int posTmp = Integer.parseInt(tag.split("-")[1]) % 6;
			// Slots 0 and 3 are the left edge. Example: nf-9 on fragment 1 is slot 3, so fragment
			// 0 becomes current and focus moves to nf-5, the rightmost tile of the same row. On
			// fragment 0 the press does nothing.
			if (posTmp == 0 || posTmp == 3) {
				if (curFragment > 0) {
					--curFragment;
					scr.setCurrentFragment(curFragment);
					int focusTemp = curFragment * 6;
					int toPos = posTmp + 2;
					Base.getInstance().setFocus("nf-" + (focusTemp + toPos));
				}
			} else {
				String nextFocus = leftOf(tag);
				Base.getInstance().setFocus(nextFocus);
			}
		}

	}

	@Override
	public void ok() {
		if (cur != null && scr != null) {
			final Move2SDScreen mScreen = (Move2SDScreen) scr;
			// A missing root check or missing SD card shows dialog 1 or 2 and starts no move.
			if (mScreen.noRoot) {
				mScreen.ShowDialog(1);
				return;
			} else if (mScreen.noSD) {
				mScreen.ShowDialog(2);
				return;
			} else {
				final IconTile3 iconTile = ((IconTile3) cur);
				// The Handler is built on the thread handling the key event and receives
				// AndroidUtil's move results there.
				mHandler = new Handler() {
					public void handleMessage(Message msg) {

						switch (msg.what) {
						case AndroidUtil.MOVE_SUCCESS:
							// mHandler is replaced on each ok press. MOVE_SUCCESS redraws the tile
							// and refreshes the screen values.
							if (mHandler == null) {
								return;
							}
							iconTile.invalidate();
							
							mScreen.updatevalue(Base.getInstance());
							break;
						case AndroidUtil.MOVE_FAILED:
							Move2SDScreen mScreen = (Move2SDScreen) scr;
							RootViewDialog.createDialog(Base.getInstance(), 4, mScreen.dm).show();
							break;
						case AndroidUtil.MOVE_PATH:
							Toast.makeText(Base.getInstance(), msg.getData().get("path") + "", 3000).show();
							break;

						}
					}
				};
				// The focused tile's data must be a map with a PackageName entry.
				String pkgName = ((Map<String, String>) iconTile.getData()).get("PackageName");
				ApplicationInfo appInfo;

				try {
					appInfo = Base.getInstance().getPackageManager().getApplicationInfo(pkgName, 0);
					File file = new File(appInfo.sourceDir);
					String path = file.getPath();

					// Keeps the text after the last slash; for example, /data/app/a.apk gives
					// a.apk.
					String name = path.substring(path.lastIndexOf("/") + 1, path.length());

					// An APK under /data/app/ is moved with the flag true and one under /mnt/asec/
					// with false. Any other path starts no move.
					if (path.contains("/data/app/")) {

						progressDialog = CustomProgressDialog.createDialog(Base.getInstance(), 1);
						progressDialog.show();
						AndroidUtil.moveApp(mHandler, path, pkgName, name, progressDialog, true);

					} else if (path.contains("/mnt/asec/")) {

						progressDialog = CustomProgressDialog.createDialog(Base.getInstance(), 2);
						progressDialog.show();
						AndroidUtil.moveApp(mHandler, path, pkgName, name, progressDialog, false);
					}
					// The tile is flagged as updating whenever the package was found, even when
					// neither path branch started a move.
					iconTile.setUpdatestate(true);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();

				}
			}
		}
	}

	@Override
	public void back() {
		// Closes the dialog first and clears its flag, then empties ITList before switching back
		// to MainActivity.
		Move2SDScreen scr = (Move2SDScreen) this.scr;
		if (scr.showDialog) {
			scr.DismissDialog();
			scr.showDialog = false;
		}
		Base.getInstance().ITList.clear();
		Base.getInstance().setActivity(MainActivity.class, false);

	}

	/**
	 * Replaced on each accepted OK press, so it holds only the latest move's Handler.
	 */
	private Handler mHandler;
}
