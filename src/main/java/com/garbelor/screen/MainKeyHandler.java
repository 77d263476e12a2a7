/*
 * Handles keys on a screen whose focus tags are "mf-101", "mf-102" and "mf-300" to "mf-304".
 * Directional keys apply a few fixed jumps between the two top items and the tiles, and otherwise
 * use the inherited geometric search. OK opens an activity chosen by the focused tag and the
 * ChannelUtil flags, and records a tag through setLastFocus so the screen can restore focus on
 * return. Back with an event asks the ad manager whether an exit ad is needed and quits the app
 * when that ad finishes or fails.
 */
package com.garbelor.screen;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dalsaria.agreement.ui.AgreementManager;
import com.dalsaria.taltebex.manager.DalsariaAdManager;
import com.dalsaria.taltebex.manager.OnAdDisplayListenerAdapter;
import com.dalsaria.taltebex.ui.IAdContainer;
import com.umeng.analytics.MobclickAgent;
import com.garbelor.Base;
import com.garbelor.InstalledActivity;
import com.garbelor.Move2SDcardActivity;
import com.garbelor.RemoteActivity;
import com.garbelor.UpanListActivity2;
import com.garbelor.stbusb.UsbActivity2;
import com.garbelor.utils.ChannelUtil;

import java.io.File;
import java.util.List;

public class MainKeyHandler extends KeyHandler {
    private String TAG = MainKeyHandler.class.getSimpleName();
    private SharedPreferences sp;

    public MainKeyHandler(Screen scr) {
        super(scr);
    }

    @Override
    public void down() {
        String f = (String) cur.getTag();
        if ("mf-101".equals(f) || "mf-102".equals(f)) {
            Base.getInstance().setFocus("mf-300");
        } else {
            Base.getInstance().setFocus(belowOf(f));
        }
    }

    @Override
    public void up() {
        String f = (String) cur.getTag();
        if ("mf-304".equals(f)) {
            Base.getInstance().setFocus("mf-300");
        }
        if ("mf-300".endsWith(f) || "mf-301".endsWith(f) || "mf-302".endsWith(f) || "mf-303".endsWith(f)) {
            Base.getInstance().setFocus("mf-102");
        }

    }

    @Override
    public void right() {
        String f = (String) cur.getTag();
        if ("mf-101".equals(f)) {
            Base.getInstance().setFocus("mf-102");
            return;
        }

        String next = rightOf(f);
        Base.getInstance().setFocus(next);
    }

    @Override
    public void left() {
        String f = (String) cur.getTag();
        if ("mf-102".equals(f)) {
            Base.getInstance().setFocus("mf-101");
            return;
        }
        String next = leftOf(f);
        Base.getInstance().setFocus(next);
    }

    @Override
    public void ok() {
        MainScreen scr = (MainScreen) this.scr;
        View cur = this.cur;
        if (cur == null) return;
        if (scr == null) return;

        String tag = (String) cur.getTag();

        if (tag != null && tag.equals("mf-300")) {
            toXiezai(scr);
        } else if (tag != null && tag.equals("mf-301")) {
            // When isRemoveTwo is set, this tile opens the bangjia flow instead of the upan one.
            if (!ChannelUtil.isRemoveTwo) {
                toUpan(scr);
            } else {
                toBangjia(scr);
            }
        } else if (tag != null && tag.equals("mf-302")) {
            if (!ChannelUtil.isRemoveOne) {
                toYuancheng(scr);
            } else {
                toBangjia(scr);
            }
        } else if (tag != null && tag.equals("mf-303")) {
            toBangjia(scr);
        } else if (tag != null && tag.equals("mf-102")) {
            AgreementManager.getInstance().showSettingPage();
        }
    }

    private void toBangjia(MainScreen scr) {
        // A non-null but empty app list shows a toast and opens nothing, while a null list goes on
        // to open the activity. The last focus is set to "mf-303" whichever tile led here.
        MobclickAgent.onEvent(Base.getInstance(), "bangjia");
        List prookgelist = Base.getInstance().getManager().getAppList();
        if (prookgelist != null && prookgelist.size() == 0) {
            Toast.makeText(Base.getInstance(), Base.getInstance().getResources().getString(2131427409), Toast.LENGTH_SHORT).show();
        } else {
            Base.getInstance().setActivity(Move2SDcardActivity.class, true);
            scr.setLastFocus("mf-303");
        }
    }

    private void toYuancheng(MainScreen scr) {
        MobclickAgent.onEvent(Base.getInstance(), "yuancheng");
        Base.getInstance().setActivity(RemoteActivity.class, true);
        scr.setLastFocus("mf-302");
    }

    /**
     * Opens UpanListActivity2 only when a "UPath" is saved, listFiles is non-null and it holds at
     * least one entry. Every other case opens UsbActivity2. Mode 0 is Context.MODE_PRIVATE.
     */
    private void toUpan(MainScreen scr) {
        MobclickAgent.onEvent(Base.getInstance(), "upan");
        sp = Base.getInstance().getSharedPreferences("Record_UPan_Path", 0);
        sp.edit();
        if (sp.getString("UPath", null) != null) {// a saved path with files opens the file list
            String upath = sp.getString("UPath", null);
            File rootFiles = new File(upath);
            if (rootFiles.listFiles() != null) {
                int rsize = rootFiles.listFiles().length;
                if (rsize > 0) {
                    Base.getInstance().setActivity(UpanListActivity2.class, true);
                    scr.setLastFocus("mf-301");
                } else {
                    Base.getInstance().setActivity(UsbActivity2.class, true);
                    scr.setLastFocus("mf-301");
                }
            } else {
                Base.getInstance().setActivity(UsbActivity2.class, true);
                scr.setLastFocus("mf-301");
            }
        } else {// no saved path: open the directory selection
            Base.getInstance().setActivity(UsbActivity2.class, true);
            scr.setLastFocus("mf-301");

        }
    }

    private void toXiezai(MainScreen scr) {
        // Uses the same empty-list check as toBangjia, and on success also stores the screen's
        // current fragment index as the last fragment.
        MobclickAgent.onEvent(Base.getInstance(), "xiezai");
        List prookgelist = Base.getInstance().getManager().getAppList();
        if (prookgelist != null && prookgelist.size() == 0) {
            Toast.makeText(Base.getInstance(), Base.getInstance().getResources().getString(2131427409), Toast.LENGTH_SHORT).show();
        } else {
            Base.getInstance().setActivity(InstalledActivity.class, true);
            scr.setLastFocus("mf-300");
            scr.setLastFragment(scr.getCurrentFragmentIndex());
        }
    }

    @Override
    protected void back(KeyEvent event) {
        requestExitAd(event);
    }

    private void requestExitAd(KeyEvent event) {
        // When no ad is needed nothing happens, so the app does not quit on this path.
        if (DalsariaAdManager.getInstance().isNeedShow(event)) {
            IAdContainer container = DalsariaAdManager.getInstance().createExitAdContainer(Base.getInstance());
            container.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {
                @Override
                public void onTriggered() {
                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onTerminated() {

                }

                @Override
                public void onSkipped() {
                }

                // The app quits only when the ad finishes or fails. Being closed, terminated,
                // skipped or triggered leaves it running.
                @Override
                public void onFinished() {
                    Base.getInstance().quit();
                }

                @Override
                public void onFailed(Throwable t) {
                    super.onFailed(t);
                    Base.getInstance().quit();
                }
            });
            container.open(false);
        }
    }

    @Override
    public void back() {
    }
}
