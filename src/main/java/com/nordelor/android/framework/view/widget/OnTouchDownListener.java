/*
 * Both methods fire for one press: doTouchThreadAction first, then doAction on the next proc.
 */
package com.nordelor.android.framework.view.widget;

/**
 * A button's press: doTouchThreadAction runs on the touch thread, doAction later in Screen.proc.
 */
public interface OnTouchDownListener {
	void doAction();

	void doTouchThreadAction();
}
