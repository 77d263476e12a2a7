/*
 * Activity that shows a fresh installed-apps screen from Manager after Base's setup.
 */
package com.garbelor;

import android.os.Bundle;

public class InstalledActivity extends Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curScr = getManager().getInstalledbangScreen();
		setContentView(curScr.getView());
	}

}
