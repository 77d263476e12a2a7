/*
 * Handles remote keys on a paged grid of "nf-N" tiles, twelve per page in two rows of six, plus a
 * "dn-1" button below the grid, and lets the user check tiles for removal. OK on a tile toggles
 * its check mark and records the tile with its global index in Base's shared ITList map. OK on
 * "dn-1" hands the highest-indexed checked tile to the BangScreen2 screen. Page switching at row
 * ends works as in the six-tile handler. Back clears ITList before returning to MainActivity.
 */
package com.garbelor.screen;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garbelor.Base;
import com.garbelor.MainActivity;
import com.ixrivo.view.IconTile2;
import com.ixrivo.view.Tile;
import com.ixrivo.view.Xiezai_Dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class Bang2KeyHandler extends KeyHandler
{
	/**
	 * This is the same screen as scr, kept as BangScreen2 for remove; the cast throws
	 * ClassCastException for any other screen.
	 */
	BangScreen2 ns;
	
	/**
	 * The field is static, so the last dialog built by on_xiezai is shared by all instances.
	 */
	static Dialog dialog;
	
	 public Bang2KeyHandler(Screen s)
	 {

		 super(s);
		 
		 ns = (BangScreen2)s;
	 }
	
	@Override
	public void down()
	{
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(12*index));
			return;
		}
		String tag = (String)cur.getTag();
		String[] t = tag.split("-");
		
		
		int index = this.scr.getCurrentFragmentIndex();
		int id = Integer.parseInt(t[1]);
		// flag is 1 only for the bottom row of the current page: on page 1 the divisor is 18, so
		// nf-18 to nf-23 give 1 and nf-12 to nf-17 give 0.
		int flag = id/(6+12*index);
	
		if(flag == 1)
		{
			String newTag = "dn-1";
			Base.getInstance().setFocus(newTag);
			return ;
		}
		String newTag = this.belowOf(tag);

		// From the top row, belowOf's result is kept only if it lands in the bottom row (index mod
		// 12 above 5); otherwise, or when it is null, focus drops to dn-1.
		if(newTag !=null)
		{
			t = newTag.split("-");
			id = Integer.parseInt(t[1]);
			index = id%12;
			if(index>5)
			{
				Base.getInstance().setFocus(newTag);
			}
			else
			{
				Base.getInstance().setFocus("dn-1");
			}
		}
		else
		{
			Base.getInstance().setFocus("dn-1");
		}
	    
	}

	@Override
	public void up()
	{
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(12*index));
			return;
		}
		String tag = (String)cur.getTag();
		
		
		// From the button, up returns to the first tile of the current page.
		if(tag.equals("dn-1"))
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(12*index));
			return ;
		}
		
		
		String newTag = this.aboveOf(tag);
		Base.getInstance().setFocus(newTag);
	}

	@Override
	public void right()
	{
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(12*index));
			return;
		}
		String tag = (String)cur.getTag();
		
		
    	int pageIndex = this.scr.getCurrentFragmentIndex();
    	int index = Integer.parseInt(tag.split("-")[1]);
    	
    	int c = index%12;
    	
    	
    	// Remainders 5 and 11 are the right ends of the two rows.
    	if(c == 5||c==11)
    	{
    		
        	if(pageIndex < scr.getFragmentCount()-1)
        	{
        		pageIndex++;
        		pageIndex = 12*pageIndex;
        		this.scr.setCurrentFragment(pageIndex/12);
        		
        		if(this.cur instanceof Tile)
    			{
    				tag = "nf-"+pageIndex;
    				
    				Base.getInstance().setFocus(tag);
    				
    				return ;
    			}
    			else
    			{
    				tag = "nf-"+pageIndex;
    				Base.getInstance().setFocus(tag);
    				return ;
    			}
        	}
    		else
    		{
        		this.scr.loadNextPage(true);
        		return;
    		}
    	}
		
		
		String newTag = this.rightOf(tag);

		Base.getInstance().setFocus(newTag);
	}

	@Override
	public void left()
	{
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(12*index));
			return;
		}
		String tag = (String)cur.getTag();
		
		int pageIndex = this.scr.getCurrentFragmentIndex();

    	int c = Integer.parseInt(tag.split("-")[1]);
    	int m = c%12;
    	
    	String newTag = null;
    	if(m ==0||m==6)
    	{    		
    		if(pageIndex >0)
        	{
        		// Tag 12*(p-1)+m+5 keeps the row on the previous page's right end, e.g. nf-18 on
        		// page 1 (m=6) goes to nf-11.
        		pageIndex--;
        		scr.setCurrentFragment(pageIndex);
        		
        		//获得焦点
        		newTag = "nf-"+(12*pageIndex + m+5);
        		Base.getInstance().setFocus(newTag);
        		return ;
        	}
    		else
    		{
    			return ;
    		}
    	}
		
		newTag = this.leftOf(tag);

		Base.getInstance().setFocus(newTag);
	}
	
	
	
	public void remove()
	{
		
		
		// The handler copies the entries so they can be ordered by stored tile index; only the
		// first one is removed per call, e.g. checked indices 3 and 14 remove the tile at 14.
		ArrayList<Map.Entry<IconTile2,Integer>> arrayList = new ArrayList<Map.Entry<IconTile2,Integer>>(Base.getInstance().ITList.entrySet());
		
		 Collections.sort(arrayList, new Comparator<Object>() {   
	            
	            public int compare(Object o1, Object o2) {   
	            	int value1 = Integer.parseInt(((Map.Entry<IconTile2,Integer>) (o1)).getValue().toString());
	            	int value2 = Integer.parseInt(((Map.Entry<IconTile2,Integer>) (o2)).getValue().toString());
	                //按照value值，从大到小排序   
	                return value2 - value1;   
	            }   
	        });  
		 
		if(arrayList.size() > 0)
		{
			this.ns.remove(arrayList.get(0).getKey(), ns);
		}
		
	}

	@Override
	public void ok() 
	{
		
		if(cur == null)
		{
			return;
		}
		
		String tag = (String)cur.getTag();
		String[] t = tag.split("-");
		
		int index = Integer.parseInt(t[1]);
		
		if(tag.equals("dn-1"))
		{
			// With nothing checked, a toast from a string resource is shown instead.
			if(Base.getInstance().ITList.size()>0)
			{
				MobclickAgent.onEvent(Base.getInstance(),"xiezai_a");
				
				remove();
				
			}
			else
			{
				Toast.makeText(Base.getInstance(),Base.getInstance().getResources().getString(2131427414), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			
			
		// Any other tag is treated as an IconTile2; toggling updates its check mark, its ITList
		// entry and the screen's checked count together.
		IconTile2 it = (IconTile2)this.cur;
		if(tag.equals(it.getTag()))
		{
			
			if(it.isShowChecked())
			{
				it.setShowChecked(false);
				it.invalidate();
				
				Base.getInstance().ITList.remove(it);
			
				((BangScreen2)scr).setCheckedCount();
			}
			else
			{
				MobclickAgent.onEvent(Base.getInstance(),"xiezai_b");
				it.setShowChecked(true);
				it.invalidate();
				
				// The stored value is the tile's global index, which remove sorts on.
				Base.getInstance().ITList.put(it, index);
		
				((BangScreen2)scr).setCheckedCount();
			}
		
		}
		}
		
	}

	@Override
	public void back() 
	{
		//清理Base.getInstance().ITList
		Base.getInstance().ITList.clear();
		Base.getInstance().setActivity(MainActivity.class, false);
		
	}
	 

	  
	 /**
	  * 卸载软件
	  */
	public void on_xiezai(String message)  
	{
			
			
	        try {  
	             // The dialog is shown only while the activity is not finishing, then made
	             // cancelable and centred; any exception is printed and swallowed.
	             dialog = new Xiezai_Dialog(Base.getInstance(), 2131493032,message);
	             
	             dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	             
	            

	             if(!Base.getInstance().isFinishing())
	             {
	            	 dialog.show();
	             }
	            
				dialog.setCancelable(true);
				
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				window.setGravity(Gravity.CENTER);
				window.setAttributes(params);

	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
}
