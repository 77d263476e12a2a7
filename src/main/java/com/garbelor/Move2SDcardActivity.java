package com.garbelor;

import android.os.Bundle;

/** Moves apps between internal storage and the SD card, as Move2SDScreen shows them. */
public class Move2SDcardActivity extends Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is kept in curScr, the field Base holds, and its view becomes the content.
		curScr = getManager().getMove2SDScreen();
		setContentView(curScr.getView());
	}

}
