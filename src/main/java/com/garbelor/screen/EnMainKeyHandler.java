/*
 * Maps directional and OK/back keys on the main screen: left and right move focus to the tag from
 * leftOf and rightOf, ok opens an activity chosen by the focused view's tag, and back quits. up
 * and down do nothing.
 */
package com.garbelor.screen;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garbelor.Base;
import com.garbelor.InstalledActivity;
import com.garbelor.RemoteActivity;
import com.garbelor.UpanListActivity2;
import com.garbelor.stbusb.UsbActivity2;

import java.io.File;
import java.util.List;

public class EnMainKeyHandler extends KeyHandler{

	/**
	 * Reassigned to the "Record_UPan_Path" preferences on each ok over "mf-301".
	 */
	private SharedPreferences sp;



	public EnMainKeyHandler(Screen mainScreen) {
		super(mainScreen);

	}

	@Override
	public void down() {
	}

	@Override
	public void left() {
		// cur is the focused view held by KeyHandler; its tag string is the focus id.
		String id = (String)cur.getTag();
		String next = leftOf(id);
		Base.getInstance().setFocus(next);	
	}

	@Override
	public void right() {
		String id = (String)cur.getTag();
		String next = rightOf(id);
		Base.getInstance().setFocus(next);	

	}

	@Override
	public void up() {

	}
	@Override
	public void ok() {
		// Does nothing if no view is focused or the screen is missing; the cast needs the handler
		// to have been built for an EnMainScreen.
		EnMainScreen scr = (EnMainScreen)this.scr;
		View cur = this.cur;
		if(cur != null && scr != null){
			String id = (String)cur.getTag();
			if(id != null && id.equals("mf-300")){
				MobclickAgent.onEvent(Base.getInstance(),
						"xiezai");
				
				List installs = Base.getInstance()
						.getManager().getAppList();
               // Only a non-null empty list blocks with a toast; a null list still opens
               // InstalledActivity.
               if(installs!=null&&installs.size()==0){
            	   Toast.makeText(Base.getInstance(), Base.getInstance().getResources().getString(2131427409), Toast.LENGTH_LONG).show();
            	   return;
               }
				Base.getInstance().setActivity(InstalledActivity.class, true);
				scr.setLastFocus("mf-300");
				// Stores the current fragment index so the main screen can return to it.
				scr.setLastFragment(scr.getCurrentFragmentIndex());
			}else if(id != null && id.equals("mf-301")){
				MobclickAgent.onEvent(Base.getInstance(),
						"upan");
				sp=Base.getInstance().getSharedPreferences("Record_UPan_Path", 0);
				sp.edit();
				// A stored path opens UpanListActivity2 only if it lists at least one entry;
				// listFiles gives null for a non-directory or a read error, which falls to
				// UsbActivity2 like a missing path.
				if(sp.getString("UPath",null)!=null){
					String path =sp.getString("UPath",null);
					File file = new File(path);
					if(file.listFiles()!=null&&file.listFiles().length>0){
						Base.getInstance()
						.setActivity(UpanListActivity2.class, true);
						scr.setLastFocus("mf-301");
					}else{
						Base.getInstance()
						.setActivity(UsbActivity2.class, true);
						scr.setLastFocus("mf-301");
					}
				}else{
					Base.getInstance()
					.setActivity(UsbActivity2.class, true);
					scr.setLastFocus("mf-301");
				}
			}else if(id != null && id.equals("mf-302")){
				MobclickAgent.onEvent(Base.getInstance(),
						"yuancheng");
				Base.getInstance().setActivity(RemoteActivity.class, true);
				scr.setLastFocus("mf-302");
			}
		}
	}
	@Override
	public void back() {
		// quit runs before finish.
		Base.getInstance().quit();
		Base.getInstance().finish();


	}
}
