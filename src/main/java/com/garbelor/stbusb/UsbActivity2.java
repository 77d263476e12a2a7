/*
 * Shows a "no USB drive" notice screen and waits for removable media to be mounted. On a mount
 * broadcast, the receiver saves the drive's path in the shared preferences file "Record_UPan_Path"
 * under the key "UPath". It then posts message 33, and the handler answers by switching to
 * UpanListActivity2 after 1.5 seconds. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it listens only while the activity exists. The four views are built in code, and
 * their sizes and positions on a 1920x1080 design grid are handed to ViewSizeAdapter.
 */
package com.garbelor.stbusb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelor.Base;
import com.garbelor.MainActivity;
import com.garbelor.R;
import com.garbelor.UpanListActivity2;
import com.garbelor.adapter.LayoutInformation;
import com.garbelor.adapter.ViewSizeAdapter;
import com.garbelor.util.Axis;

import java.util.ArrayList;
import java.util.List;

public class UsbActivity2 extends Base {
    private ViewSizeAdapter myLayout;
    private List<LayoutInformation> listinfo;
    private ImageView upan_notice;
    private TextView tv_notice2;
    private TextView tv_Title;
    private TextView tv_no_device;
    private RelativeLayout main;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initPopView, because initPopView looks up R.id.main in it.
        setContentView(R.layout.activity_usb2);
        initPopView();
        // 添加对U盘的监听
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // ACTION_MEDIA_MOUNTED intents carry a file: URI for the mount point, so the filter needs
        // this data scheme or it would not match them.
        filter.addDataScheme("file");
        registerReceiver(myReceiver, filter);
    }

    IntentFilter filter;
    // 广播接收者：U盘挂载后记录其路径，并延时跳转到U盘列表
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                // Message code 33 is the only value the handler acts on, so the receiver and
                // handler must agree on it.
                Message mm = new Message();
                mm.what = 33;
                myhandler.sendMessageDelayed(mm,1500);
                sp = getSharedPreferences("Record_UPan_Path", MODE_PRIVATE);
                editor = sp.edit();
                // getData() is the file: URI of the mounted volume, and only its path part is
                // stored.
                editor.putString("UPath", intent.getData().getPath().toString());
                // commit writes synchronously, so the path is stored before the delayed message
                // can run on this same main thread.
                editor.commit();
            }

        }
    };

    private void initPopView() {
        // The 1920 and 1080 given here define the design grid that every number in initWildcard is
        // measured on.
        myLayout = new ViewSizeAdapter(this, 1920, 1080);
        listinfo = new ArrayList<LayoutInformation>();
        main = (RelativeLayout) findViewById(R.id.main);
        upan_notice = new ImageView(this);
        upan_notice.setBackgroundResource(R.drawable.upan_no);
        tv_notice2 = new TextView(this);
        tv_notice2.setText(Base.getInstance().getResources().getString(R.string.usb_noPan2));
        tv_notice2.setTextColor(0xFFD3E3F4);
        // setTextSize with no unit takes sp, so the scaled pixel size is divided by scaledDensity
        // to turn it back into sp; e.g. on a 1280x720 display scaleText(40) is 40*720/1080=26 px,
        // which is about 17.3 sp at scaledDensity 1.5.
        tv_notice2.setTextSize(Axis.scaleText(40) * 1.0f / Base.getInstance().getResources().getDisplayMetrics().scaledDensity);
        tv_notice2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The extra line spacing is scaleY(25) pixels, with the multiplier left at 1.0.
        tv_notice2.setLineSpacing(Axis.scaleY(25), 1.0f);
        tv_Title = new TextView(this);
        tv_Title.setText(Base.getInstance().getResources().getString(R.string.usb_inPan));
        tv_Title.setTextColor(0xff99a4b0);
        tv_Title.setTextSize(Axis.scaleText(36) * 1.0f / Base.getInstance().getResources().getDisplayMetrics().scaledDensity);
        tv_Title.setGravity(Gravity.TOP);

        tv_no_device = new TextView(this);
        tv_no_device.setText(Base.getInstance().getResources().getString(R.string.usb_no_Device));
        tv_no_device.setTextColor(0xFFE93A3A);
        tv_no_device.setTextSize(Axis.scaleText(32) * 1.0f / Base.getInstance().getResources().getDisplayMetrics().scaledDensity);
        tv_no_device.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Views are added without layout params; their sizes and positions are applied afterwards
        // by setViewLayout in initWildcard.
        main.addView(upan_notice);
        main.addView(tv_notice2);
        main.addView(tv_Title);
        main.addView(tv_no_device);
        initWildcard();
    }

    private void initWildcard() {
        // Each entry pairs a view with its size and position on the 1920x1080 grid, using -1 where
        // the text view keeps its own size.
        listinfo.add(new LayoutInformation(upan_notice, 300, 320, 810, 490,
                LayoutInformation.R));
        listinfo.add(new LayoutInformation(tv_notice2, 1920, -1, 0, 210,
                LayoutInformation.R));
        listinfo.add(new LayoutInformation(tv_Title,
                -1, -1, 80, 80, LayoutInformation.R));

        listinfo.add(new LayoutInformation(tv_no_device, 600,
                -1, 660, 420, LayoutInformation.R));

        // setViewLayout applies every entry at once, so a view left out of listinfo keeps default
        // layout.
        myLayout.setViewLayout(listinfo);
    }

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back opens MainActivity through Base, then still falls through to
                // super.onKeyDown, which handles Back as well.
                Base.getInstance()
                        .setActivity(
                                MainActivity.class,
                                false);
                // The transition applies to the activity switch started just above.
                overridePendingTransition(R.anim.slide_left, R.anim.anim_out);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Handler is built without a Looper, so it binds to the looper of the thread that creates
     * the activity, which is the main thread.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {

            // Only what == 33 reaches the switch to UpanListActivity2; every other message returns
            // early.
            if(msg.what == 33){
                if (myhandler == null){
                    return;
                }

            }else{
                return;
            }
            Base.getInstance()
                    .setActivity(UpanListActivity2.class, false);
            super.handleMessage(msg);
        }
    };
}
