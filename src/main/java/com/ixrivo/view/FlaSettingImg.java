/*
 * Image view that swaps both its image and its rounded background when focus changes, using one
 * drawable resource per state.
 */
package com.ixrivo.view;

import android.content.Context;
import android.graphics.Color;

import com.dalsaria.agreement.ui.util.ImageUtil;
import com.dalsaria.agreement.ui.util.Tool;
import com.dalsaria.gonzalez.view.GonImageView;

public class FlaSettingImg extends GonImageView implements Focus{

	public FlaSettingImg(Context context) {
		super(context);
	}

	@Override
	public void focusChanged(boolean focused) {
		// Focused uses opaque light grey #FFF1F1F1 as the rounded background; unfocused uses
		// translucent white #33FFFFFF, both with first argument 8.
		if (focused) {
			this.setImageDrawable(super.getContext().getResources().getDrawable(2131099773));
			Tool.setDrawable(this, ImageUtil.getRoundDrawable(8,
					Color.parseColor("#FFF1F1F1")));
		} else {
			this.setImageDrawable(super.getContext().getResources().getDrawable(2131099774));
			Tool.setDrawable(this, ImageUtil.getRoundDrawable(8,
					Color.parseColor("#33FFFFFF")));
		}
	}

}
