/*
 * Shows the agreement screen from content data that AgreementManager has already loaded: a
 * message, up to two agreement links, a check box, and agree and disagree buttons. onCreate reads
 * the data and the listener from the manager, so the manager must hold content before this screen
 * starts. initView registers this activity as the click and focus listener of every control, and
 * initText fills in the text. Focus changes swap text colours and rounded backgrounds. A click
 * opens a link, toggles the box, or ends the screen. Agreeing requires the box to be ticked and
 * stores the content's time under "update_time", which the manager compares on the next start.
 */
package com.dalsaria.agreement.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsaria.agreement.R;
import com.dalsaria.agreement.ui.bean.AgreementResponse;
import com.dalsaria.agreement.ui.util.ImageUtil;
import com.dalsaria.agreement.ui.util.SPUtils;
import com.dalsaria.agreement.ui.util.Tool;
import com.dalsaria.gonzalez.GonScreenAdapter;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;

import java.util.List;

public class AgreementActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView btnAgree;
    private TextView btnDisagree;

    private GonView urlRoot;
    private GonTextView oneUrlTv;
    private GonTextView twoUrlTv;

    private GonImageView checkIv;
    /**
     * Whether the box is ticked. It starts false and is toggled only by clicks on checkIv; the
     * agree button refuses while it is false.
     */
    private boolean isCheck;

    /**
     * Taken from the manager in onCreate. initText dereferences it without a check, so a null here
     * would throw.
     */
    private AgreementResponse.AgreementContentData data;
    /**
     * The first and second entries of the agreement list. They stay null when the list is empty or
     * has only one entry, and onClick checks for that.
     */
    private AgreementResponse.AgreementContentData.AgreementData firstAgreementData;
    private AgreementResponse.AgreementContentData.AgreementData secondAgreementData;

    /**
     * Built once in initView. The button drawables use a scaled radius of 44 and the link drawable
     * a radius of 8.
     */
    private Drawable focusDrawable, unfocusDrawable, urlFocusDrawable;

    private AgreementClickListener mAgreementClickListener;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for an Application context, because starting an
     * activity from outside an activity needs a new task. The manager always passes its
     * application context here.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, AgreementActivity.class);
        if(context instanceof Application){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agt_dialog_user_agreement);
        AgreementManager manager = AgreementManager.getInstance();
        // The data and listener are read once, at creation, so changes in the manager afterwards
        // do not reach an open screen.
        data = manager.getContentData();
        mAgreementClickListener = manager.getListener();
        initView();
    }

    private void initView() {
        ImageView dialog_bg = (GonImageView) findViewById(R.id.dialog_bg);
        AgreementManager manager = AgreementManager.getInstance();
        String bgUrl = manager.getBackgroundUrl();
        // A null or empty background URL falls back to a solid drawable in the manager's default
        // colour; otherwise Glide loads the image into the view.
        if(TextUtils.isEmpty(bgUrl)){
            dialog_bg.setImageDrawable(manager.getDefBgDrawable());
        } else {
            Glide.with(this).load(bgUrl).into(dialog_bg);
        }
        btnAgree = (TextView) findViewById(R.id.dialog_agreement_agree);
        btnDisagree = (TextView) findViewById(R.id.dialog_agreement_disagree);
        urlRoot = (GonView) findViewById(R.id.dialog_user_agreement_url_root);
        oneUrlTv = (GonTextView) findViewById(R.id.dialog_user_agreement_one_url_tv);
        twoUrlTv = (GonTextView) findViewById(R.id.dialog_user_agreement_two_url_tv);
        checkIv = (GonImageView) findViewById(R.id.dialog_agreement_check_iv);
        oneUrlTv.setOnFocusChangeListener(this);
        twoUrlTv.setOnFocusChangeListener(this);
        btnDisagree.setOnFocusChangeListener(this);
        btnAgree.setOnFocusChangeListener(this);
        checkIv.setOnFocusChangeListener(this);
        oneUrlTv.setOnClickListener(this);
        twoUrlTv.setOnClickListener(this);
        checkIv.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        // Radii pass through GonScreenAdapter.scaleY so the corners follow the screen size.
        // #1AFFFFFF is white at low alpha, used for unfocused buttons.
        urlFocusDrawable = ImageUtil.getRoundDrawable(GonScreenAdapter.getInstance().scaleY(8), Color.parseColor("#FFFFFFFF"));
        unfocusDrawable = ImageUtil.getRoundDrawable(GonScreenAdapter.getInstance().scaleY(44), Color.parseColor("#1AFFFFFF"));
        focusDrawable = ImageUtil.getRoundDrawable(GonScreenAdapter.getInstance().scaleY(44), Color.parseColor("#FFFFFFFF"));
        // The starting backgrounds are set here because onFocusChange runs only when focus
        // changes.
        Tool.setDrawable(btnAgree, unfocusDrawable);
        Tool.setDrawable(btnDisagree, unfocusDrawable);
        Tool.setDrawable(urlRoot, ImageUtil.getGradientDrawable(GonScreenAdapter.getInstance().scaleY(20), GradientDrawable.Orientation.TOP_BOTTOM, 0x33FFFFFF, 0x33FFFFFF));
        // The agree button takes focus first. This triggers onFocusChange, which gives it the
        // white focused look.
        btnAgree.requestFocus();
        initText();
    }

    /**
     * 修改协议内容
     */
    private void initText() {
        GonTextView tvContent = (GonTextView) findViewById(R.id.dialog_agreement_msg);
        tvContent.setText(data.getContent());
        List<AgreementResponse.AgreementContentData.AgreementData> agreementList = data.getAgreementList();
        // With no list, the link views keep their layout text and both entry fields stay null, so
        // clicks on the links do nothing.
        if (agreementList == null || agreementList.size() == 0) return;
        firstAgreementData = agreementList.get(0);
        // The resource format string receives the entry's title, so each link reads as that string
        // with the title filled in.
        oneUrlTv.setText(String.format(getString(R.string.agt_user_agreement_url_format), firstAgreementData.getTitle()));
        if(agreementList.size() > 1) {
            secondAgreementData = agreementList.get(1);
            twoUrlTv.setText(String.format(getString(R.string.agt_user_agreement_url_format), secondAgreementData.getTitle()));
        } else {
            // With a single entry, the link area shrinks to a Gon height of 96 and the second link
            // is removed from the layout.
            urlRoot.setGonHeight(96);
            twoUrlTv.setVisibility(View.GONE);
        }
    }

    /**
     * 拦截返回键和ESC键，不让退出页面
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only the down press of back or escape is consumed. Focus is sent back to agree, so the
        // screen cannot be closed without choosing.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    btnAgree.requestFocus();
                    return true;
                default:
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_user_agreement_one_url_tv) {
            if(firstAgreementData == null) return;
            // The link opens if the entry has a URL or the manager has local HTML. The entry's URL
            // is passed on even when it is empty.
            if(!TextUtils.isEmpty(firstAgreementData.getUrl()) || !TextUtils.isEmpty(AgreementManager.getInstance().getLocalHtml())){
                CommonWebActivity.launch(this, firstAgreementData.getUrl());
            }
        } else if (v.getId() == R.id.dialog_user_agreement_two_url_tv) {
            if(secondAgreementData == null) return;
            if(!TextUtils.isEmpty(secondAgreementData.getUrl()) || !TextUtils.isEmpty(AgreementManager.getInstance().getLocalHtml())){
                CommonWebActivity.launch(this, secondAgreementData.getUrl());
            }
        } else if (v.getId() == R.id.dialog_agreement_check_iv) {
            // The box is redrawn in its focused form, on the basis that it holds focus when it is
            // clicked.
            isCheck = !isCheck;
            setCheckFlag(true, isCheck);
            if(isCheck){
                // Ticking the box hides the tip that a refused agree may have shown.
                showCheckTip(false);
            }
        } else if (v.getId() == R.id.dialog_agreement_agree) {
            if (!isCheck) {
                showCheckTip(true);
                return;
            }
            // The stored time is what the manager compares on the next start. An equal server time
            // skips this screen; any other value shows it again.
            SPUtils.put(this, "update_time", data.getTime());
            if(mAgreementClickListener != null)
                mAgreementClickListener.onAgree();
            finish();
        } else if (v.getId() == R.id.dialog_agreement_disagree) {
            // The screen finishes before the listener is told. Without a listener, the process
            // ends through System.exit(0).
            finish();
            if(mAgreementClickListener != null)
                mAgreementClickListener.onDisAgree();
            else
                System.exit(0);
        }
    }

    /**
     * The tip views are looked up on each call rather than cached; both views are shown or hidden
     * together.
     */
    private void showCheckTip(boolean show) {
        GonImageView tipIv = (GonImageView) findViewById(R.id.dialog_agreement_check_tip_iv);
        GonTextView tipTv = (GonTextView) findViewById(R.id.dialog_agreement_check_tip_tv);
        tipIv.setVisibility(show ? View.VISIBLE : View.GONE);
        tipTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The box's look depends on both focus and isCheck, so both are passed to setCheckFlag.
        if (v.getId() == R.id.dialog_agreement_check_iv) {
            setCheckFlag(hasFocus, isCheck);
        }
        // A focused link gets black text on a white rounded background. Losing focus restores
        // white text and removes the background.
        if (v.getId() == R.id.dialog_user_agreement_one_url_tv || v.getId() == R.id.dialog_user_agreement_two_url_tv) {
            if(hasFocus){
                GonTextView gonTextView = (GonTextView) v;
                gonTextView.setTextColor(Color.parseColor("#FF000000"));
                Tool.setDrawable(v, urlFocusDrawable);
            }else{
                GonTextView gonTextView = (GonTextView) v;
                gonTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
                Tool.setDrawable(v, null);
            }
        }
        // The views are cast to GonTextView, so the layout must declare both buttons as that type
        // even though the fields are typed TextView.
        if (v.getId() == R.id.dialog_agreement_disagree || v.getId() == R.id.dialog_agreement_agree) {
            if(hasFocus){
                GonTextView gonTextView = (GonTextView) v;
                gonTextView.setTextColor(Color.parseColor("#FF000000"));
                Tool.setDrawable(v, focusDrawable);
            }else{
                GonTextView gonTextView = (GonTextView) v;
                gonTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
                Tool.setDrawable(v, unfocusDrawable);
            }
        }
    }

    /**
     * 根据焦点和勾选状态设置勾选框背景
     */
    private void setCheckFlag(boolean hasFocus, boolean isCheck) {
        // Four drawables cover the focus and checked combinations; for example, focused and
        // unticked gives agt_uncheck_foc.
        if (hasFocus) {
            checkIv.setBackgroundResource(isCheck ? R.drawable.agt_check_foc : R.drawable.agt_uncheck_foc);
        } else {
            checkIv.setBackgroundResource(isCheck ? R.drawable.agt_check_nor : R.drawable.agt_uncheck_nor);
        }
    }

    /**
     * Callbacks held by the manager. onAgree runs after the user agrees or when the screen is
     * skipped; onDisAgree runs on refusal.
     */
    public interface AgreementClickListener{
        void onAgree();
        void onDisAgree();
    }

}
