/*
 * Handles remote-key input for the main screen. Left and right move focus between tiles through
 * rightOf and leftOf, up and down do nothing, and back calls Base's quit. OK logs an analytics
 * event, then opens an activity chosen by the focused tile's tag and records that tag as the
 * screen's last focus.
 */
package com.garbelor.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garbelor.Base;
import com.garbelor.InstalledActivity;
import com.garbelor.Move2SDcardActivity;
import com.garbelor.R;
import com.garbelor.UpanListActivity2;
import com.garbelor.stbusb.UsbActivity2;

import java.io.File;
import java.util.List;

public class MainKeyHandler1 extends KeyHandler {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public MainKeyHandler1(Screen scr) {
		super(scr);
	}

	@Override
	public void down() {
	}

	@Override
	public void up() {
	}

	@Override
	public void right() {
        // The focused view's tag holds its tile id; rightOf maps it to the neighbouring id, which
        // Base then focuses.
        String id = (String) cur.getTag();
        id = rightOf(id);
        Base.getInstance().setFocus(id);
	}

	@Override
	public void left() {
        String id = (String) cur.getTag();
        id = leftOf(id);
        Base.getInstance().setFocus(id);
	}

	@Override
	public void ok() {
        MainScreen m = (MainScreen)scr;
		if(cur == null || m == null)
			return;

        String inputid = (String) cur.getTag();
		if(inputid != null && inputid.equals("mf-300")) {
            // Each OK branch sends its own event id to Umeng analytics before any check, so the
            // event is counted even when only a toast appears.
            MobclickAgent.onEvent(Base.getInstance(), "xiezai");
    	    List applist = Base.getInstance().getManager().getAppList();
    	    // Only a non-null empty list shows the toast; a null list falls through and opens
    	    // InstalledActivity.
    	    if (applist != null && applist.size() == 0) {
    	        Toast.makeText(Base.getInstance(),
    	                Base.getInstance().getResources().getString(R.string.no_app_installed),
    	                3000).show();
    	    } else {
    	        Base.getInstance().setActivity(InstalledActivity.class,true);
                m.setLastFocus("mf-300");
                // Only this branch also stores the current fragment index along with the focus.
                m.setLastFragment(m.getCurrentFragmentIndex());
    	    }
        } else if(inputid != null && inputid.equals("mf-301")) {
            MobclickAgent.onEvent(Base.getInstance(), "upan");
            sp = Base.getInstance().getSharedPreferences("Record_UPan_Path",Context.MODE_PRIVATE);
            editor = sp.edit();
            // A saved path opens the file list only if it names a directory with at least one
            // entry; listFiles returns null for a non-directory or an I/O error, so those cases go
            // to UsbActivity2 as well.
            if (sp.getString("UPath",null) != null) {
                String temp_1;
                temp_1 = sp.getString("UPath",null);
                File usb = new File(temp_1);
                if (usb.listFiles()!= null && usb.listFiles().length > 0) {
                    Base.getInstance().setActivity(UpanListActivity2.class, true);
                    m.setLastFocus("mf-301");
                } else {
                    Base.getInstance().setActivity(UsbActivity2.class, true);
                    m.setLastFocus("mf-301");
                }
            } else {
                Base.getInstance().setActivity(UsbActivity2.class, true);
                m.setLastFocus("mf-301");
            }
        } else if(inputid != null && inputid.equals("mf-302")) {
            MobclickAgent.onEvent(Base.getInstance(), "bangjia");
            List applist = Base.getInstance().getManager().getAppList();
            // An empty app list shows the toast instead of opening Move2SDcardActivity.
            if (applist.size() == 0) {
                Toast.makeText(Base.getInstance(),
                        Base.getInstance().getResources().getString(R.string.no_app_installed),
                        3000).show();
            } else {
                Base.getInstance().setActivity(Move2SDcardActivity.class, true);
                m.setLastFocus("mf-302");
            }
        }
	}

	@Override
	public void back() {
        Base.getInstance().quit();
	}

}
