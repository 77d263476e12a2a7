/*
 * A singleton that decides at start-up whether the user must see the agreement screen. init stores
 * an application context, channel and listener, initialises ProviderApplication, then fetches
 * agreement data on an io thread and delivers it on the main thread. When the device is offline or
 * the request fails, it falls back to the local JSON. Data that arrives sets the background and
 * the first protocol URL, and is then compared with the stored "update_time": a match calls
 * onAgree at once, otherwise AgreementActivity opens and reads the data back through the protected
 * getters. The setters return this for chaining and should be called before init.
 */
package com.dalsaria.agreement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalsaria.agreement.ui.bean.AgreementResponse;
import com.dalsaria.agreement.ui.http.UrlConnectionManager;
import com.dalsaria.agreement.ui.util.ImageUtil;
import com.dalsaria.agreement.ui.util.SPUtils;
import com.dalsaria.agreement.ui.util.Tool;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class AgreementManager {

    /**
     * Created eagerly. Every caller and both activities share this one instance and its state.
     */
    private static AgreementManager instance = new AgreementManager();
    private Context context;
    private String channel;

    private String protocolUrl = "";
    private String bgUrl = "";
    private String defBgColor = "";

    /**
     * When true, any failure to get agreement data is treated as agreement.
     */
    private boolean errorPass = false;
    /**
     * A fallback response, parsed with the same class as the server reply.
     */
    private String localJson = null;
    /**
     * When non-empty, it lets link clicks and showAgreementPage go ahead even without a URL.
     */
    private String localHtml = null;
    private AgreementResponse.AgreementContentData contentData;
    private AgreementActivity.AgreementClickListener listener;

    private AgreementManager(){

    }

    public static AgreementManager getInstance() {
        return instance;
    }

    public AgreementManager setErrorPass(boolean errorPass) {
        this.errorPass = errorPass;
        return this;
    }

    public AgreementManager setLocalJson(String localJson) {
        this.localJson = localJson;
        return this;
    }

    public AgreementManager setLocalHtml(String localHtml) {
        this.localHtml = localHtml;
        return this;
    }

    public String getLocalJson() {
        return localJson;
    }

    public String getLocalHtml() {
        return localHtml;
    }

    /**
     * Only the application context is kept, so the singleton holds no activity. A null context
     * leaves any earlier one in place.
     */
    public void init(Context context, String channel, AgreementActivity.AgreementClickListener listener){
        if(context != null)
            this.context = context.getApplicationContext();
        this.channel = channel;
        init(listener);
    }

    /**
     * This overload relies on the context and channel set earlier, through the other init or
     * through setContext and setChannel.
     */
    public void init(AgreementActivity.AgreementClickListener listener){
        this.listener = listener;
        ProviderApplication.getInstance().initialize(context, channel);
        requestAgreementData();
    }

    private void requestAgreementData() {
        // With no network, the request is skipped and the code goes straight to the local
        // fallback.
        if(!Tool.isNetWorkAvailable(context)){
            checkLocal();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // initGetParams fills the map with request parameters derived from the context and
        // channel.
        UrlConnectionManager.initGetParams(context, channel, map);
        UrlConnectionManager.createGet(
                "http://agreement-api.example/api/yinsi_agreement.php",
                map,
                AgreementResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AgreementResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AgreementResponse agreementResponse) {
                        // A null response ends here without calling the listener.
                        if(agreementResponse == null) return;
                        onRequestAgreementData(agreementResponse.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        checkLocal();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * An empty JSON string, a parse exception, or a response without data all end in
     * onRequestError.
     */
    private void checkLocal() {
        if(TextUtils.isEmpty(localJson)){
            onRequestError();
        } else {
            try {
                AgreementResponse response = UrlConnectionManager.parser(localJson, AgreementResponse.class);
                if(response == null || response.getData() == null){
                    onRequestError();
                } else {
                    onRequestAgreementData(response.getData());
                }
            } catch (Exception e) {
                onRequestError();
            }
        }
    }


    /**
     * The checks run in this order: errorPass first, then any earlier agreement, and otherwise a
     * toast followed by onDisAgree 1200 ms later.
     */
    private void onRequestError() {
        if(errorPass){
            listener.onAgree();
        } else{
            if (isHaveAgreed(context)){
                listener.onAgree();
            } else {
                Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDisAgree();
                    }
                }, 1200);
            }
        }
    }

    private void onRequestAgreementData(AgreementResponse.AgreementContentData data) {
        try{
            // The data is stored before the null check, so the activity reads whatever arrived,
            // including null.
            contentData = data;
            if(data == null) return;
            String time = data.getTime();
            bgUrl = data.getBg();
            defBgColor = data.getBgColor();
            // #333333 is used when the server sends no colour; getDefBgDrawable parses this field.
            if(TextUtils.isEmpty(defBgColor)) defBgColor = "#333333";
            String updateTime = (String) SPUtils.get(context, "update_time", "");
            List<AgreementResponse.AgreementContentData.AgreementData> agreementList = data.getAgreementList();
            if(agreementList != null && agreementList.size() > 0){
                protocolUrl = agreementList.get(0).getUrl();
            }
            // The screen is skipped only when the stored time is non-empty and equal to the new
            // one. For example, stored "5" with server "5" calls onAgree, while server "6" opens
            // the activity.
            if (!TextUtils.isEmpty(updateTime) && time.equals(updateTime)) {
                if (listener != null) {
                    listener.onAgree();
                }
            } else {
                AgreementActivity.launch(context);
            }
        }catch (Throwable e) {
            Log.e("Agreement_Error",e.getMessage().toLowerCase());
            e.printStackTrace();
            listener.onAgree();
        }
    }

    public AgreementManager setContext(Context context) {
        if(context != null)
            this.context = context.getApplicationContext();
        return this;
    }

    public AgreementManager setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Returns false when there is no context or when both the URL and the local HTML are empty;
     * otherwise it opens the first entry's URL.
     */
    public boolean showAgreementPage(){
        if(context == null) return false;
        if(TextUtils.isEmpty(protocolUrl) && TextUtils.isEmpty(localHtml)) return false;
        CommonWebActivity.launch(context, protocolUrl);
        return true;
    }

    public void showSettingPage(){
        if(context == null) return;
        SettingActivity.launch(context);
    }

    /**
     * Any non-empty stored time counts as agreed here, unlike the equality check in
     * onRequestAgreementData.
     */
    public boolean isHaveAgreed(Context context) {
        String updateTime = (String) SPUtils.get(context, "update_time", "");
        return !TextUtils.isEmpty(updateTime);
    }

    protected Drawable getDefBgDrawable() {
        return ImageUtil.getRoundDrawable(0f, Color.parseColor(defBgColor));
    }

    protected String getBackgroundUrl() {
        return bgUrl;
    }

    protected AgreementActivity.AgreementClickListener getListener() {
        return listener;
    }

    protected AgreementResponse.AgreementContentData getContentData() {
        return contentData;
    }

}
