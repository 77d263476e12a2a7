package com.garbelor;

import android.os.Bundle;

/** The apk files on the USB stick, as BangScreen1 shows them. */
public class UpanListActivity2 extends Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curScr = getManager().getUpanbangScreen();
		setContentView(curScr.getView());
	}

}
