/*
 * A titleless, transparent-backed dialog with exit and cancel buttons and a QR image, which also
 * opens an exit ad into final_container. Button clicks go to the OnExitClickListener, which must
 * be set before either button is clicked, because onClick calls it without a null check.
 */
package com.garbelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dalsaria.taltebex.manager.DalsariaAdManager;
import com.dalsaria.taltebex.manager.OnAdDisplayListenerAdapter;
import com.dalsaria.taltebex.ui.IAdContainer;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.garbelor.Base;
import com.garbelor.R;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private GonTextView exitTv;
    private GonTextView cancelTv;
    private GonImageView qrIv;
    private OnExitClickListener listener;
    private static String TAG=ExitDialog.class.getSimpleName();

    public ExitDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Android requires window features to be requested before setContentView, so this line
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fully transparent colour lets only the layout itself show.
        getWindow().setBackgroundDrawable(new ColorDrawable( Color.parseColor("#00000000")));
        setContentView(R.layout.dialog_exit);
        RelativeLayout finalContainer = (RelativeLayout) findViewById(R.id.final_container);
        exitTv = (GonTextView) findViewById(R.id.bt_exit);
        exitTv.setClickable(true);
        exitTv.setOnClickListener(this);
        exitTv.setFocusable(true);
        exitTv.setBackgroundResource(R.drawable.bt_focus);
        cancelTv = (GonTextView) findViewById(R.id.bt_cancel);
        cancelTv.setClickable(true);
        cancelTv.setOnClickListener(this);
        cancelTv.setFocusable(true);
        cancelTv.setBackgroundResource(R.drawable.bt_focus);
        qrIv=(GonImageView) findViewById(R.id.exit_iv_qr);
        qrIv.setImageResource(R.drawable.app_qr);
        // Exit starts with focus, so it is the initial target for key navigation.
        exitTv.requestFocus();
        // The container is created with the application instance from Base, given final_container
        // as its parent, and only opened after its display listener is attached.
        IAdContainer adContainer = DalsariaAdManager.getInstance().createExitAdFullContainer(Base.getInstance() ,
                Color.parseColor("#FF00A4B2"));
        adContainer.setParentView(finalContainer);
        // Each callback keeps the adapter's behaviour and adds an error-level log line.
        adContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter(){
            @Override
            public void onFetch() {
                super.onFetch();
                Log.e(TAG,"onFetch");
            }
            @Override
            public void onDisplaying() {
                super.onDisplaying();
                Log.e(TAG,"onDisplaying");

            }
            @Override
            public void onFinished() {
                super.onFinished();
                Log.e(TAG,"onFinished");

            }
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                Log.e(TAG,"onFailed",e);
            }
        });
        adContainer.open();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.bt_cancel:
                listener.cancel();
                break;
            case R.id.bt_exit:
                listener.exit();
                break;
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnExitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives the dialog's two button actions; the dialog does not dismiss itself, so the
     * implementation decides what happens next.
     */
    public interface OnExitClickListener {
        void exit();
        void cancel();
    }
}
