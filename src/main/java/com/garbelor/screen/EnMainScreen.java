/*
 * Builds the home screen's view: three tiles in one row, an app logo with the app name, and a
 * shadow image under each tile. The view is built lazily on the first getView call and then
 * reused. The tiles are tagged "mf-300" to "mf-302", and those tags are the focus ids that key
 * handlers and Base.setFocus work with. Key input goes to an EnMainKeyHandler bound to this
 * screen. The last focus and last fragment are kept in static fields, so every instance shares
 * them. The fragment index and count always report 0.
 */
package com.garbelor.screen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.downloader.R;
import com.garbelor.Base;
import com.garbelor.cache.ImageCache;
import com.garbelor.util.Axis;
import com.garbelor.util.Tool;
import com.ixrivo.view.BaseRelativeLayout;
import com.ixrivo.view.Image;
import com.ixrivo.view.NetTile;
import com.yingyonngguanli.factory.Factory;

public class EnMainScreen implements Screen {

    /**
     * One row per tile, in layout units passed straight to postAdd. All tiles share y=240 and a
     * 405x572 size, and x steps by 435, which is the 405 width plus a 30 gap (327+405=732, and
     * 762-732=30).
     */
    private static final int[][] pos = new int[][]{
            /*x, y, w, h*/
            {327, 240, 405, 572},
            {762, 240, 405, 572},
            {1197, 240, 405, 572}
    };

    /**
     * Index i lines up with pos[i], titles[i] and descs[i]. The length of this array sets how many
     * tiles are built, so the other arrays must be at least this long.
     */
    private static final String[] imgs = new String[]{
            "xiezaiyingyong.png",
            "upananzhuang.png",
            "yuanchenganzhuang.png"
    };
    /**
     * Resolved from resources when the instance is constructed, so Base must already be set up
     * before this screen is created.
     */
    private String[] titles = new String[]{
            Base.getInstance().getResources().getString(2131427374),
            Base.getInstance().getResources().getString(2131427371),
            Base.getInstance().getResources().getString(2131427417)

    };
    private String[] descs = new String[]{
            Base.getInstance().getResources().getString(2131427377),
            Base.getInstance().getResources().getString(2131427383),
            Base.getInstance().getResources().getString(2131427405)

    };
    /**
     * Static, so the value outlives any single EnMainScreen and is shared by every instance.
     */
    private static int lastFragment;
    private static String lastFocus;

    private BaseRelativeLayout view;
    private EnMainKeyHandler mainKeyHandler = new EnMainKeyHandler(this);
    /**
     * Starts as the main handler and is what getKeyHandler returns.
     */
    private KeyHandler keyHandler = mainKeyHandler;

    @Override
    public View getView() {
        // Builds the view only once, so tags and child positions stay stable across later getView
        // calls.
        if (view == null) {
            Context ctx = Base.getInstance();
            view = new BaseRelativeLayout(ctx);
            for (int i = 0; i < imgs.length; i++) {
                NetTile nt = new NetTile(ctx);
                nt.setPadding(11);
                // Gives "mf-300", "mf-301" and "mf-302" for i = 0, 1, 2. Only tagged children are
                // considered by the directional search in KeyHandler.
                nt.setTag("mf-" + (i + 300));
                nt.setBack(imgs[i]);
                // Asks the cache to load the same file name that was just set as the tile
                // background.
                ImageCache.load(imgs[i]);
                nt.setTitle(titles[i]);
                nt.setDesc(descs[i]);
                nt.postAdd(
                        view,
                        pos[i][0], pos[i][1], pos[i][2], pos[i][3]);
            }
            // The initial focus is the first tile, the same value that getDefaultFocus returns.
            Base.getInstance().setFocus("mf-300");

            Image zhuma_icon = new Image(ctx);
            zhuma_icon.setImg("manager_home_logo.png");
            RelativeLayout.LayoutParams params;
            params = Factory.createRelativeLayoutParams(
                    60, 48, 72, 72);
            Factory.addToRelativeLayout(view, zhuma_icon, params);

            TextView logo_text = new TextView(ctx);
            logo_text.setText(ctx.getResources().getString(R.string.app_name));
            logo_text.setTextColor(0xff99a4b0);
            // setTextSize(float) takes sp, so the scaled size is divided by scaledDensity. For
            // example, if scaleText(36) gave 54 and scaledDensity were 1.5, then 36 sp would be
            // passed and the text would render at 54 px.
            float textSize = Axis.scaleText(36);
            float scaledSize = textSize / ctx.getResources().getDisplayMetrics().scaledDensity;
            logo_text.setTextSize(scaledSize);
            logo_text.setGravity(Gravity.TOP);
            // x=144 places the label just right of the logo, which spans 60 to 132.
            params = Factory.createRelativeLayoutParams(
                    144, 63, -1, -1);
            Factory.addToRelativeLayout(view, logo_text, params);


            // Each shadow matches its tile's x and width and sits at y=818, just below the tile
            // bottom (240+572=812). Tool.isLunarSetting picks between two image variants. Shadows
            // get no tag, so focus searches skip them.
            Image item1_shadow = new Image(ctx);
            if (Tool.isLunarSetting()) {
                item1_shadow.setImg("xiezai_shadow.png");
            } else {
                item1_shadow.setImg("xiezai_shadow_b.png");
            }
            params = Factory.createRelativeLayoutParams(
                    327, 818, 405, 115);
            Factory.addToRelativeLayout(view, item1_shadow, params);

            Image item2_shadow = new Image(ctx);
            if (Tool.isLunarSetting()) {
                item2_shadow.setImg("upananzhuang_shadow.png");
            } else {
                item2_shadow.setImg("upananzhuang_shadow_b.png");
            }
            params = Factory.createRelativeLayoutParams(
                    762, 818, 405, 115);
            Factory.addToRelativeLayout(view, item2_shadow, params);

            Image item3_shadow = new Image(ctx);
            if (Tool.isLunarSetting()) {
                item3_shadow.setImg("yuancheng_shadow.png");
            } else {
                item3_shadow.setImg("yuancheng_shadow_b.png");
            }
            params = Factory.createRelativeLayoutParams(
                    1197, 818, 405, 115);
            Factory.addToRelativeLayout(view, item3_shadow, params);


        }
        return view;
    }

    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    public void loadNextPage(boolean loadNext) {
    }

    public int getCurrentFragmentIndex() {
        return 0;
    }

    public int getFragmentCount() {
        return 0;
    }

    /**
     * Null until setLastFocus is first called on any instance.
     */
    public String getLastFocus() {
        return lastFocus;
    }

    public void setCurrentFragment(int i) {

    }

    public void setLastFocus(String f) {
        lastFocus = f;
    }

    public void setCheckedNumber(int j) {
    }


    public int getLastFragment() {
        return lastFragment;
    }


    public void setLastFragment(int pos) {
        lastFragment = pos;
    }


    /**
     * Matches the tile that getView focuses first.
     */
    public String getDefaultFocus() {
        return "mf-300";
    }

}
