/*
 * Four no-argument callbacks for a view; Win8LayoutUsb leaves all of them empty.
 */
package com.ixrivo.view;

public interface ShadowCallBack {
	public void initView();
	public void initListener();
	public void updateData();
	public void destroy();
}
