/*
 * Turns remote-key presses into focus moves over a paged grid of tiles tagged "nf-N", six per page
 * in two rows of three, and installs the APK behind the tile chosen with OK. At a row's left or
 * right end, the handler switches the screen's page through Screen and focuses a tile by tag
 * through Base. Other moves use the inherited aboveOf, belowOf, rightOf and leftOf. Back returns
 * to MainActivity.
 */
package com.garbelor.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garbelor.Base;
import com.garbelor.MainActivity;
import com.garbelor.stbusb.bean.ApkBean;
import com.ixrivo.view.IconTile1;
import com.ixrivo.view.Tile;

public class Bang1KeyHandler extends KeyHandler
{
	 public Bang1KeyHandler(Screen s)
	 {
		 super(s);
	 }

	@Override
	public void down() 
	{
		// With nothing focused, focus goes to the first tile of the current page, e.g. page 2
		// gives "nf-12", at 6 per page.
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(6*index));
			return;
		}
		String tag = (String)cur.getTag();
		String newTag = this.belowOf(tag);
		
		Base.getInstance().setFocus(newTag);
	}



	@Override
	public void up()
	{
	
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(6*index));
			return;
		}
		String tag = (String)cur.getTag();

		String newTag = this.aboveOf(tag);
		Base.getInstance().setFocus(newTag);
	}

	@Override
	public void right()
	{
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(6*index));
			return;
		}
		String tag = (String)cur.getTag();

		int pageIndex = this.scr.getCurrentFragmentIndex();

		String newTag = null;
		
    	// This is the column within the page: with three tiles per row, remainders 2 and 5 are the
    	// right ends, e.g. nf-11 gives 5.
    	int c = Integer.parseInt(tag.split("-")[1])%6;
    	
    	if(c== 2 || c==5)
    	{
    		// When this is not the last page, the handler switches to the next page and focuses
    		// its first tile (from page 0 that is nf-6); both branches below set the same tag.
    		if(pageIndex < scr.getFragmentCount()-1)
        	{
        		pageIndex++;
        		pageIndex = 6*pageIndex;
        		

        		
        		this.scr.setCurrentFragment(pageIndex/6);
        		//重新获得焦点
    			if(this.cur instanceof Tile)
    			{
    				newTag = "nf-"+pageIndex;
    				
    				Base.getInstance().setFocus(newTag);
    				
    				return ;
    			}
    			else
    			{
    				newTag = "nf-"+pageIndex;
    				Base.getInstance().setFocus(newTag);
    				return ;
    			}
        	}
    		else
    		{
        		// On the last page the right end asks the screen to load more instead of moving
        		// focus.
        		this.scr.loadNextPage(true);
        		return;
    		}
    	}

	
		newTag = this.rightOf(tag);

		Base.getInstance().setFocus(newTag);
	}
	 
	@Override
	public void left()
	{
		if(cur == null)
		{
			int index = this.scr.getCurrentFragmentIndex();
			Base.getInstance().setFocus("nf-"+(6*index));
			return;
		}
		String tag = (String)cur.getTag();

    	int pageIndex = this.scr.getCurrentFragmentIndex();
    	int c = Integer.parseInt(tag.split("-")[1])%6;
    	String newTag = null;
    	// Remainders 0 and 3 are the left column; on page 0 the key is ignored.
    	if(c ==0 || c==3)
    	{
    		if(pageIndex >0)
        	{
        		// Tag 6*(p-1)+c+2 keeps the row and lands on the right end of the previous page,
        		// e.g. nf-9 on page 1 (c=3) goes to nf-5.
        		pageIndex--;
        		scr.setCurrentFragment(pageIndex);
        		//获得焦点
        		newTag = "nf-"+(6*pageIndex + c+2);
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

	@Override
	public void ok() 
	{
		
		if(cur == null)
		{
			return;
		}
		String tag = (String)cur.getTag();

		// OK expects the focused view to be an IconTile1 whose data is an ApkBean; that file path
		// is installed with an empty suffix.
		IconTile1 it = (IconTile1)this.cur;
		
		ApkBean apk = (ApkBean)it.getData();
		
		if(tag.equals(it.getTag()))
		{
		install(Base.getInstance(),"",apk.getFilePath());
		}
	}

	@Override
	public void back()
	{
	
		Base.getInstance().setActivity(MainActivity.class, false);
	
	}
	
	
	 /**
	  * 安装软件
	  */
	 public	static void install(Context context, String date,String filepath)
	  {
	    		      Intent intent =new Intent("android.intent.action.VIEW");
	    		      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		      intent.setDataAndType(Uri.parse("file://" + filepath+date),"application/vnd.android.package-archive");
	    		      context.startActivity(intent);
	      
	    	  
	   }

}
