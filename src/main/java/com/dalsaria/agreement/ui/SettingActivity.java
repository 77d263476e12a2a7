/*
 * A settings screen with two focusable rows, one for the agreement and one for the version. The
 * version row shows "v" followed by the app's version name. Clicking the agreement row asks
 * AgreementManager to open the agreement page. A row that gains focus scales up to 1.1 with a
 * white rounded background and dark text; a row that loses focus returns to its normal size and
 * white text.
 */
package com.dalsaria.agreement.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalsaria.agreement.R;
import com.dalsaria.agreement.ui.util.AppInfoUtil;
import com.dalsaria.agreement.ui.util.ImageUtil;
import com.dalsaria.agreement.ui.util.Tool;
import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;

public class SettingActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private GonTextView agreementName;
    private GonView agreementIcon;
    private GonTextView versionName;
    private GonTextView versionText;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for an Application context, the same rule as in
     * AgreementActivity.launch.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        if(context instanceof Application){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agt_dialog_setting);
        GonRelativeLayout rlAgreement = (GonRelativeLayout) findViewById(R.id.setting_dialog_agreement_rl);
        GonRelativeLayout rlVersion = (GonRelativeLayout) findViewById(R.id.setting_dialog_version_rl);
        GonTextView tvTitle = (GonTextView) findViewById(R.id.setting_dialog_title);
        agreementName = (GonTextView) findViewById(R.id.setting_dialog_agreement_name);
        agreementIcon = (GonView) findViewById(R.id.setting_dialog_agreement_icon);
        versionName = (GonTextView) findViewById(R.id.setting_dialog_version_name);
        versionText = (GonTextView) findViewById(R.id.setting_dialog_version_tv);
        Tool.setDrawable(tvTitle, ImageUtil.getRoundDrawable(10f, Color.parseColor("#FF4D4D4D")));
        rlAgreement.setOnFocusChangeListener(this);
        rlVersion.setOnFocusChangeListener(this);
        // Only the agreement row gets a click listener, so onClick does not need to check the view
        // id.
        rlAgreement.setOnClickListener(this);
        versionText.setText("v" + AppInfoUtil.getVersionName());
        // Requesting focus triggers onFocusChange, which gives the agreement row its focused look
        // from the start.
        rlAgreement.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The result is ignored, so a click does nothing visible when the manager has no context
        // or no page to show.
        AgreementManager.getInstance().showAgreementPage();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any view other than the agreement row is handled as the version row, since only these
        // two rows register this listener.
        if(hasFocus){
            Tool.setDrawable(v, ImageUtil.getRoundDrawable(10f, Color.parseColor("#FFFFFFFF")));
            // The row grows to 110% over 300 ms and shrinks back on focus loss.
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
            if(v.getId() == R.id.setting_dialog_agreement_rl) {
                agreementName.setTextColor(Color.parseColor("#FF333333"));
                Tool.setDrawable(agreementIcon, getResources().getDrawable(R.drawable.agt_icon_setting_right));
            } else {
                versionName.setTextColor(Color.parseColor("#FF333333"));
                // The 0x80 alpha makes the version text half transparent against the focused
                // background.
                versionText.setTextColor(Color.parseColor("#80333333"));
            }
        } else{
            Tool.setDrawable(v, null);
            v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            if(v.getId() == R.id.setting_dialog_agreement_rl) {
                agreementName.setTextColor(Color.parseColor("#FFFFFFFF"));
                Tool.setDrawable(agreementIcon,  getResources().getDrawable(R.drawable.agt_icon_setting_right_unfocus));
            } else {
                versionName.setTextColor(Color.parseColor("#FFFFFFFF"));
                versionText.setTextColor(Color.parseColor("#80FFFFFF"));
            }

        }
    }

}
