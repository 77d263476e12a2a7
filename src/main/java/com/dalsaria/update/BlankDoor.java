package com.dalsaria.update;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.dalsaria.update.bean.DalsaRiaAppBean;
import com.dalsaria.update.parsers.DalvinoParser;
import com.dalsaria.update.util.DownloadManagers;
import com.dalsaria.update.util.PackageUtil;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;

import java.io.File;

import okhttp3.Call;

//黑屏盲开
public class BlankDoor {

    private Context context;
    /**
     * Runs for every observed entry that reaches completed, not only downloads started here. It
     * installs from filePath, or from the configured download location when filePath is null.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry data) {
            if (data != null) {
                switch (data.status) {
                    case completed:        //下载完成
                        if (context != null) {
                            if (data.filePath != null) {
                                PackageUtil.install(context, new File(data.filePath));
                            }else {
                                File file = DownloadConfig.getConfig().getDownloadFile(data.url, context);
                                PackageUtil.install(context, file);
                            }
                        }
                        break;
                }
            }
        }
    };
    //黑屏盲开的按键
    //keyCodes{ DpadLeft,DpadRight,DpadLeft,DpadRight,DpadDown}
    private int[] keyCodes;
    private String URL ;
    //记录上次按键按下时间，
    // 与上次按键相隔超过2秒则重新开始匹配
    private long lastDownTime;
    private int now;

    /**
     * Registers the watcher with the shared DownloadManager; call removeObserver to unregister it.
     */
    public BlankDoor(Context context) {
        this.context = context;
        URL ="http://api.appstore.example/api/down/tjapp_api.php?packagename=" + context.getPackageName() ;
        keyCodes = new int[]{21, 22, 21, 22, 20};
        DownloadManager.getInstance(context).addObserver(watcher);
    }

    //每次按下一个按键都要更新一次匹配进度
    //按键序列全部匹配后触发下载
    public void keyDown(int keyCode) {
        //两次按键时间相差超过2秒则重新开始
        if (System.currentTimeMillis() - lastDownTime > 2_000) {
            // A gap of more than 2000 ms between keys restarts matching from the first key.
            now = 0;
        }
        lastDownTime = System.currentTimeMillis();
        //标记是否为同一个按键如果是则取下一个按键取匹配
        if (keyCodes[now] == keyCode) {
            now++;
        } else {
            //不匹配时，这个按键可能是序列的第一个键
            now = keyCodes[0] == keyCode ? 1 : 0;
        }
        // Example: Left, Right, Left, Right, Down, each within 2 s, gives now == 5. That fires
        // downLoad once, then resets so the next key starts a new match.
        if (now == keyCodes.length) {
            //处理盲开事件
            downLoad();
            now = 0;
        }
    }

    private void downLoad() {
        if (context != null){
            OkHttpClientManager.RequestAsyn(8194, URL, null, new ResultCallback<DalsaRiaAppBean>() {
                @Override
                public void onError(Call call, Exception e) {

                }
                @Override
                public void onResponse(String message) {

                }
                @Override
                public void onSuccess(final DalsaRiaAppBean result) {
                    // Downloads only when the list is non-empty and the installed version code of
                    // the first entry's package is below appcode. appcode must parse as an int or
                    // parseInt throws. The onError and onResponse bodies are empty, so failures
                    // give no feedback.
                    if (result != null && result.getList().size() != 0 && PackageUtil.getVersionCode(context, result.getList().get(0).getBaoming()) < Integer.parseInt(result.getList().get(0).getAppcode())){
                        //判断是否安装版本号更低，如果更低则更新
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DownloadManagers.down(context, result);
                            }
                        }, 500);
                        Toast.makeText(context, "正在下载" + result.getList().get(0).getApptitle() + "，请稍等......", Toast.LENGTH_LONG).show();

                    }
                }
            }, new DalvinoParser(), context);
        }
    }

    /**
     * Pairs with the addObserver call in the constructor.
     */
    public void removeObserver(){
        DownloadManager.getInstance(context).removeObserver(watcher);
    }
}
