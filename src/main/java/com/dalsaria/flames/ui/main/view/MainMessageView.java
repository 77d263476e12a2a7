package com.dalsaria.flames.ui.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.flames.FlamesManager;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.ui.util.AxisUtil;
import com.dalsaria.gonzalez.layout.GonRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's message strip: one message title at a time, turning to the next every
 * switch_time seconds when the server switches rotation on, and in the centre part the count of
 * unread messages unless the server turns that badge off. OK opens the message list.
 */
public class MainMessageView extends GonRelativeLayout implements View.OnClickListener {
    private static final int DEFAULT_SWITCH_SECONDS = 5;

    private final TextView titleTv;
    private final TextView centerTv;
    private int messageFocus, messageNormal, centerFocus, centerNormal;
    private int messageWidth;
    private boolean isShowCenter;
    private List<MessageData> messages;
    private int index;
    private int switchMillis;

    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            if (messages == null || messages.isEmpty()) return;
            index = (index + 1) % messages.size();
            titleTv.setText(messages.get(index).getTitle());
            postDelayed(this, switchMillis);
        }
    };

    public MainMessageView(Context context) {
        super(context);
        setFocusable(true);
        setOnClickListener(this);
        titleTv = new TextView(context);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setSingleLine(true);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        centerTv = new TextView(context);
        centerTv.setTextColor(Color.WHITE);
        centerTv.setGravity(Gravity.CENTER);
        titleTv.setId(View.generateViewId());
        centerTv.setVisibility(GONE);
        addView(titleTv, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerLp.addRule(RIGHT_OF, titleTv.getId());
        addView(centerTv, centerLp);
    }

    /** The strip's width; the centre part takes its own width out of it. */
    public void setMessageWidth(int width) {
        messageWidth = width;
        titleTv.getLayoutParams().width = AxisUtil.scaleX(width);
    }

    public void setMessageFocus(int resId) {
        messageFocus = resId;
    }

    public void setMessageNormal(int resId) {
        messageNormal = resId;
        setBackgroundResource(resId);
    }

    public void setCenterWidth(int width) {
        centerTv.getLayoutParams().width = AxisUtil.scaleX(width);
        titleTv.getLayoutParams().width = AxisUtil.scaleX(messageWidth - width);
    }

    public void setCenterFocus(int resId) {
        centerFocus = resId;
    }

    public void setCenterNormal(int resId) {
        centerNormal = resId;
        centerTv.setBackgroundResource(resId);
    }

    public void setItemLeftMargin(int margin) {
        ((MarginLayoutParams) titleTv.getLayoutParams()).leftMargin = AxisUtil.scaleX(margin);
    }

    public void setItemRightMargin(int margin) {
        ((MarginLayoutParams) titleTv.getLayoutParams()).rightMargin = AxisUtil.scaleX(margin);
    }

    public void setIsShowCenter(boolean isShowCenter) {
        this.isShowCenter = isShowCenter;
    }

    public void setMessageData(ALLMessagePageData data) {
        removeCallbacks(switcher);
        messages = data.getMessageList();
        index = 0;
        titleTv.setText(messages.isEmpty() ? "" : messages.get(0).getTitle());
        int unread = 0;
        for (MessageData message : messages) {
            if (!message.getIsSave()) unread++;
        }
        centerTv.setText(String.valueOf(unread));
        boolean badge = isShowCenter && !ALLMessagePageData.MESSAGE_OFF_YES.equals(data.getMessageOff());
        centerTv.setVisibility(badge ? VISIBLE : GONE);
        switchMillis = data.getSwitchTime(DEFAULT_SWITCH_SECONDS) * 1000;
        if (data.getSwitchOn(ALLMessagePageData.SWITCH_OFF) == ALLMessagePageData.SWITCH_ON && messages.size() > 1 && switchMillis > 0) {
            postDelayed(switcher, switchMillis);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        int back = gainFocus ? messageFocus : messageNormal;
        if (back != 0) setBackgroundResource(back);
        int center = gainFocus ? centerFocus : centerNormal;
        if (center != 0) centerTv.setBackgroundResource(center);
    }

    /** The home screen's key handler gives the strip its focus; the window's own focus search never lands here. */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    }

    @Override
    public void onClick(View v) {
        FlamesManager.startMessageListActivity(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(switcher);
    }
}
