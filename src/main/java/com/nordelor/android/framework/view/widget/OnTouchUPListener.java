/*
 * Fires only when the press is released over the button; doTouchThreadAction comes first.
 */
package com.nordelor.android.framework.view.widget;

/**
 * A button's release: doTouchThreadAction runs on the touch thread, doAction later in Screen.proc.
 */
public interface OnTouchUPListener {
	void doAction();

	void doTouchThreadAction();
}
