/*
 * Closes the menu dialog through its parent screen, first resuming all sounds unless Screen
 * reports sound as paused.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class MenuCloseListener implements OnTouchUPListener {
	final MenuScreen menu;
	MenuCloseListener(MenuScreen menu) {
		this.menu = menu;
	}

	@Override
	public void doAction() {
		if (!Screen.getSoundPause())
			Screen.resumeAllSound();
		menu.father.removeDialog();
		
	}

	@Override
	public void doTouchThreadAction() {
		
	}
}
