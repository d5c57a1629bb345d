/*
 * Unpauses sound through the static setSoundPause inherited from Screen, then swaps the toggle so
 * the sound button shows again.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class SoundOnListener implements OnTouchUPListener {
	final MenuScreen menu;
	SoundOnListener(MenuScreen menu) {
		this.menu = menu;
	}
	@Override
	public void doAction() {
		MenuScreen.setSoundPause(false);
		menu.getContent("sound").setVisible(true);
		menu.getContent("soundpause").setVisible(false);
	}
	@Override
	public void doTouchThreadAction() {
		
	}
}
