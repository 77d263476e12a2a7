/*
 * Adapts MainMessageView to the Focus interface with a focus callback that does nothing.
 */
package com.ixrivo.view;

import android.content.Context;

import com.dalsaria.flames.ui.main.view.MainMessageView;

public class FlaMainMessageView extends MainMessageView implements Focus{

	public FlaMainMessageView(Context context) {
		super(context);
	}

	@Override
	public void focusChanged(boolean focused) {
	}
	
}
