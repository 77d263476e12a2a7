/*
 * Callback that views implement to react when gaining or losing focus.
 */
package com.ixrivo.view;

public interface Focus {
	void focusChanged(boolean focused);
}
