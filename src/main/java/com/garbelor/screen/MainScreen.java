/*
 * Builds the launcher's main page: a row of feature tiles, a title label, a message strip with a
 * settings button, and a recommended-apps list, all inside one BaseRelativeLayout. The constructor
 * first picks one of three tile layouts from the ChannelUtil flags and installs a MainKeyHandler.
 * getView then builds the view tree lazily, once. The getters expose the built child views and the
 * adapter, so they return null until getView has run. The last-focus tag and last-fragment index
 * are static, so any MainScreen instance reads and writes the same values.
 */
package com.garbelor.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.downloader.R;
import com.garbelor.Base;
import com.garbelor.cache.ImageCache;
import com.garbelor.normalCode.adapter.GHorizontalGridView;
import com.garbelor.normalCode.adapter.RecommendListAdapter;
import com.garbelor.util.Axis;
import com.garbelor.utils.ChannelUtil;
import com.ixrivo.view.BaseRelativeLayout;
import com.ixrivo.view.FlaMainMessageView;
import com.ixrivo.view.FlaSettingImg;
import com.ixrivo.view.NetTile;
import com.yingyonngguanli.factory.Factory;

public class MainScreen implements Screen {
    private BaseRelativeLayout view;

    //推荐应用列表
    private GHorizontalGridView recommendListView;
    //推荐应用列表Adapter
    private RecommendListAdapter adapter;
    //功能推荐列表下提示文本View
    private TextView textView;

    //主消息Item view
    private FlaMainMessageView mainMessageView;
    //设置按键View
    private FlaSettingImg settingBtn;
    /**
     * Static, so the remembered focus tag and fragment index are shared by all MainScreen
     * instances and survive a new screen object being created.
     */
    private static String lastFocus;
    private static int lastFragment;

    /**
     * Each row holds four ints that initView passes in order to NetTile.postAdd; row i goes with
     * imgs[i], titles[i] and descs[i]. The first value steps by 410 per column: 150, 560, 970,
     * 1380.
     */
    private static int pos[][] = new int[][]{new int[]{150, 170, 380, 500},//下载应用
            new int[]{560, 170, 380, 500},//升级安装
            new int[]{970, 170, 380, 500},//远程装
            new int[]{1380, 170, 380, 500}};  //应用搬家
    private static String imgs[] = {"xiezaiyingyong.png", "upananzhuang.png", "yuanchenganzhuang.png", "yingyongbanjia.png"};
    /**
     * 消去远程安装后
     */
    private static int pos1[][] = new int[][]{new int[]{286, 170, 380, 500},//下载应用
            new int[]{696, 170, 380, 500},//升级安装
            new int[]{1106, 170, 380, 500}};  //应用搬家
    private static String imgs1[] = {"xiezaiyingyong.png", "upananzhuang.png", "yingyongbanjia.png"};
    /**
     * 消去远程安装和U盘安装
     */
    private static int pos2[][] = new int[][]{new int[]{560, 170, 380, 500},//下载应用
            new int[]{970, 170, 380, 500}};  //应用搬家
    private static String imgs2[] = {
            "xiezaiyingyong.png",
            "yingyongbanjia.png"};
    private KeyHandler mainKeyHandler;
    private KeyHandler keyHandler;

    /**
     * Instance field initializers, including titles1, descs1, titles2 and descs2 declared further
     * down, run before this body, so those arrays are already filled here. pos and imgs are
     * static, so once a flag replaces them, every later instance starts from the reduced layout.
     * All three branches install the same kind of key handler.
     */
    public MainScreen() {
        if (ChannelUtil.isRemoveOne) {
            mainKeyHandler = new MainKeyHandler(this);
            pos = pos1;
            imgs = imgs1;
            titles = titles1;
            descs = descs1;
        } else if (ChannelUtil.isRemoveTwo) {
            mainKeyHandler = new MainKeyHandler(this);
            pos = pos2;
            imgs = imgs2;
            titles = titles2;
            descs = descs2;
        } else {
            mainKeyHandler = new MainKeyHandler(this);
        }
        keyHandler = mainKeyHandler;
    }

    private RelativeLayout topView;

    @Override
    public View getView() {
        // Only the first call builds the tree; later calls return the same view.
        if (view == null) {
            initView();
        }
        return view;
    }

    public View initView() {
        Context context = Base.getInstance();
        view = new BaseRelativeLayout(context);

        topView = new RelativeLayout(context);

        // The loop bound comes from imgs, so pos, titles and descs must have at least as many
        // entries as imgs. The constructor keeps them matched.
        for (int i = 0; i < imgs.length; i++) {

            NetTile tile = new NetTile(context);
            tile.setPadding(11);
            // Tags run mf-300, mf-301 and so on by index; with four tiles they are mf-300 to
            // mf-303. getDefaultFocus points at the first one.
            tile.setTag("mf-" + (i + 300));
            tile.setBack(imgs[i]);
            // Each tile's background image is also requested from ImageCache as the tile is
            // created.
            ImageCache.load(imgs[i]);
            tile.setTitle(titles[i]);
            tile.setDesc(descs[i]);
            tile.setFocusable(true);

            tile.postAdd(topView, pos[i][0], pos[i][1], pos[i][2], pos[i][3]);
        }
        Factory.addToRelativeLayout(view, topView, Factory.createRelativeLayoutParams(0, 100, -1, -1));

        TextView title_gjts = new TextView(context);
        title_gjts.setText(context.getResources().getString(R.string.app_name));
        // ARGB value with alpha 0x1a (26 of 255), so the white title is drawn mostly transparent.
        title_gjts.setTextColor(0x1affffff);
        // setTextSize(float) treats its argument as sp and multiplies it by scaledDensity.
        // Dividing by scaledDensity here cancels that, so the Axis.scaleText result ends up as the
        // pixel size.
        title_gjts.setTextSize(Axis.scaleText(45) / context.getResources().getDisplayMetrics().scaledDensity);
        title_gjts.setGravity(Gravity.TOP);
        Factory.addToRelativeLayout(view, title_gjts, Factory.createRelativeLayoutParams(155, 59, -1, -1));

        // The message view and settings button are attached to the root view, while the recommend
        // list goes inside topView below the tiles.
        initMessageView(context);
        initRcView(topView);

        return view;

    }


    /**
     * 初始化messageview
     *
     * @param context
     */
    private void initMessageView(Context context) {
        mainMessageView = new FlaMainMessageView(context);

        // The message strip and settings button use tags mf-101 and mf-102, apart from the mf-3xx
        // tile range.
        mainMessageView.setTag("mf-101");
        //设置宽
        mainMessageView.setMessageWidth(908);
        mainMessageView.setGonHeight(188);
        mainMessageView.setMessageFocus(R.drawable.msg_message_big_selecter);
        mainMessageView.setMessageNormal(R.drawable.msg_message_big_selecting);

        mainMessageView.setCenterWidth(346);
        mainMessageView.setGonMarginRight(100);

        mainMessageView.setCenterFocus(R.drawable.mainnew_focus_center_back);
        mainMessageView.setCenterNormal(R.drawable.mainnew_center_back);

        mainMessageView.setItemRightMargin(89);
        mainMessageView.setItemLeftMargin(74);

        mainMessageView.setIsShowCenter(true);
        Factory.addToRelativeLayout(view,
                mainMessageView,
                Factory.createRelativeLayoutParams(300, 00, -1, 188));
        // The cast assumes Factory attached RelativeLayout.LayoutParams. ALIGN_PARENT_RIGHT
        // anchors the strip to the right edge of view, so the right margin set next sets its
        // distance from that edge.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainMessageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainMessageView.setGonMarginRight(201);


        settingBtn = new FlaSettingImg(context);

        settingBtn.setTag("mf-102");
        settingBtn.setGonSize(70, 70);
        settingBtn.focusChanged(false);
        Factory.addToRelativeLayout(view,
                settingBtn,
                Factory.createRelativeLayoutParams(300, 00, 70, 70));

        // Same right-edge anchoring as the message strip, with its own right and top margins set
        // afterwards.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) settingBtn.getLayoutParams();

        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settingBtn.setGonMarginRight(160);
        settingBtn.setGonMarginTop(60);

    }

    /**
     * Resource lookups here use the Base instance, so that context must already exist when a
     * MainScreen is constructed.
     */
    private String[] titles = {Base.getInstance().getResources().getString(R.string.str_ztb_xzyy_fl),
            Base.getInstance().getResources().getString(R.string.str_ztb_sjaz_fl),
            Base.getInstance().getResources().getString(R.string.str_ztb_ycaz_fl),
            Base.getInstance().getResources().getString(R.string.str_ztb_bianjia_fl)};
    private String[] descs = {Base.getInstance().getResources().getString(R.string.str_ztb_xzyy_desc),
            Base.getInstance().getResources().getString(R.string.str_ztb_sjaz_desc),
            Base.getInstance().getResources().getString(R.string.str_ztb_ycaz_desc),
            Base.getInstance().getResources().getString(R.string.panyi)};
    private String[] titles1 = {Base.getInstance().getResources().getString(R.string.str_ztb_xzyy_fl),
            Base.getInstance().getResources().getString(R.string.str_ztb_sjaz_fl),
            Base.getInstance().getResources().getString(R.string.str_ztb_bianjia_fl)};
    private String[] descs1 = {Base.getInstance().getResources().getString(R.string.str_ztb_xzyy_desc),
            Base.getInstance().getResources().getString(R.string.str_ztb_sjaz_desc),
            Base.getInstance().getResources().getString(R.string.panyi)};

    private String[] titles2 = {Base.getInstance().getResources().getString(R.string.str_ztb_xzyy_fl),
            Base.getInstance().getResources().getString(R.string.str_ztb_bianjia_fl)};
    private String[] descs2 = {Base.getInstance().getResources().getString(R.string.str_ztb_xzyy_desc),
            Base.getInstance().getResources().getString(R.string.panyi)};



    /**
     * 初始化功能推荐列表
     */
    private void initRcView(RelativeLayout layout) {
        textView = new TextView(layout.getContext());
        textView.setText(R.string.mainnew_recommend_prompt_tx);
        textView.setTextSize(Axis.scaleText(36) / layout.getContext().getResources().getDisplayMetrics().scaledDensity);
        textView.setTextColor(Color.WHITE);           //暂时隐藏更多功能
        // The prompt is built and positioned but kept GONE; getTextView lets other code show it.
        textView.setVisibility(View.GONE);
        Factory.addToRelativeLayout(layout, textView, Factory.createRelativeLayoutParams(155, 700, -1, -1));

        recommendListView = new GHorizontalGridView(layout.getContext());
        // A negative horizontal spacing pulls neighbouring list items 60 scaled units closer
        // together.
        recommendListView.setHorizontalSpacing(-Axis.scaleX(60));
        Factory.addToRelativeLayout(layout, recommendListView, Factory.createRelativeLayoutParams(111, 727, -1, -1));

        // mf-304 is used whether three or four tiles exist, so the list tag never depends on the
        // tile count.
        recommendListView.setTag("mf-304");
        adapter = new RecommendListAdapter();
        recommendListView.setAdapter(adapter);
    }

    public RelativeLayout getTopView() {
        return topView;
    }


    public GHorizontalGridView getRecommendListView() {
        return recommendListView;
    }

    public FlaMainMessageView getMainMessageView() {
        return mainMessageView;
    }


    public TextView getTextView() {
        return textView;
    }

    public RecommendListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }


    /**
     * The main screen reports no fragments and index 0, and ignores paging and checked-count
     * calls.
     */
    @Override
    public int getFragmentCount() {
        return 0;
    }

    @Override
    public void loadNextPage(boolean isCursorInTheLastCol) {
    }

    @Override
    public void setCheckedNumber(int number) {

    }

    @Override
    public String getLastFocus() {
        return lastFocus;
    }

    /**
     * Writes the static field, so the value is visible through every MainScreen instance.
     */
    public void setLastFocus(String lastFocus) {
        MainScreen.lastFocus = lastFocus;
    }

    public int getLastFragment() {
        return lastFragment;
    }

    public void setLastFragment(int lastFragment) {
        MainScreen.lastFragment = lastFragment;
    }

    @Override
    public String getDefaultFocus() {
        return "mf-300";
    }

    @Override
    public void setCurrentFragment(int currentFragment) {

    }

    @Override
    public int getCurrentFragmentIndex() {
        return 0;
    }


}
