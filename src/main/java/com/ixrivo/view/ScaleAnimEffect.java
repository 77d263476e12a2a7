package com.ixrivo.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Makes the zoom animation of a focused or unfocused item. */
public class ScaleAnimEffect {
	/**
	 * Before setAttributes, the animation scales 1 to 1 over 0 ms and does nothing.
	 */
	private float fromX = 1, toX = 1, fromY = 1, toY = 1;
	private long duration;

	public void setAttributes(float fromX, float toX, float fromY, float toY, long duration) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.duration = duration;
	}

	public Animation createAnimation() {
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Keeps the end scale after the animation ends, so a focused item stays zoomed.
		animation.setFillAfter(true);
		animation.setDuration(duration);
		return animation;
	}

	/** A fade from one alpha to another over the duration, starting after the offset. */
	public Animation alphaAnimation(float fromAlpha, float toAlpha, long duration, long offset) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		animation.setStartOffset(offset);
		// Keeps the final alpha after the fade ends.
		animation.setFillAfter(true);
		return animation;
	}
}
