/*
 * Closes the level-up dialog without buying by having its parent screen remove the dialog.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class LevelUpCloseListener implements OnTouchUPListener {
	final LevelUpDialog dialog;
	LevelUpCloseListener(LevelUpDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void doAction() {
		dialog.father.removeDialog();
		
	}
	@Override
	public void doTouchThreadAction() {
		
	}
}
