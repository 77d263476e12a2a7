/*
 * Routes remote-key presses on the main screen: left and right move focus to the neighbour of the
 * current element's tag, while up and down do nothing. OK acts on the tags "mf-300" and "mf-301".
 * For each, it logs an analytics event, then either shows a "no app installed" toast or opens the
 * matching activity and records focus state on the screen. Back quits.
 */
package com.garbelor.screen;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garbelor.Base;
import com.garbelor.InstalledActivity;
import com.garbelor.Move2SDcardActivity;
import com.garbelor.R;

import java.util.List;

public class MainKeyHandler2 extends KeyHandler {
	
	public MainKeyHandler2(Screen scr) {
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
	
		// The current element's tag holds its string id, which rightOf and leftOf map to the
		// neighbouring id handed to Base for focusing.
		String id = (String)cur.getTag();
		String id1 = rightOf(id);
		Base.getInstance().setFocus(id1);
		
	}

	@Override
	public void left() {
		
		String id = (String)cur.getTag();
		String id1 = leftOf(id);
		Base.getInstance().setFocus(id1);
		
	}

	@Override
	public void ok() {
		final MainScreen m = (MainScreen) scr;
		
		// Both cur and the cast screen must exist before the tag is read.
		if (cur == null)
			return;
		else if (m == null)
			return;
		
		String id = (String)cur.getTag();
		
		
		if (id != null && id.equals("mf-300")) 
		{
        	//如果没有应用不跳转
            MobclickAgent.onEvent(Base.getInstance(), "xiezai");
			List app_list = Base.getInstance().getManager().getAppList();
			// Only a non-null empty list blocks navigation; a null list falls through and opens
			// the activity.
			if (app_list != null && app_list.size() == 0) {
				Toast toast = Toast.makeText(Base.getInstance(), Base
						.getInstance().getResources()
						.getString(R.string.no_app_installed),
						3000);
				toast.show();
			} else {
				Base.getInstance().setActivity(InstalledActivity.class,true);
				// Remembers the pressed item and the active fragment index on the main screen.
				m.setLastFocus("mf-300");
				m.setLastFragment(m.getCurrentFragmentIndex());
			}
		}
		else if (id != null && id.equals("mf-301"))

			{
                MobclickAgent.onEvent(Base.getInstance(), "bangjia");
                //判断是否有应用，没有应用的话提示
				List app_list = Base.getInstance().getManager().getAppList();
				if (app_list != null && app_list.size() == 0) {
					Toast toast = Toast
							.makeText(
									Base.getInstance(),
									Base.getInstance().getResources()
											.getString(R.string.no_app_installed),
									3000);
					toast.show();
				} else {
					Base.getInstance().setActivity(Move2SDcardActivity.class,true);
					// Unlike mf-300, only the focus id is recorded here, not the fragment index.
					m.setLastFocus("mf-301");
				}
						
			}
		}
	
	@Override
	public void back() {
		Base.getInstance().quit();
	}
}
