/*
 * Pauses sound through the static setSoundPause that MenuScreen inherits from Screen, then swaps
 * the toggle so the soundpause button shows.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class SoundOffListener implements OnTouchUPListener {
	final MenuScreen menu;
	SoundOffListener(MenuScreen menu) {
		this.menu = menu;
	}
	@Override
	public void doAction() {
		MenuScreen.setSoundPause(true);
		menu.getContent("sound").setVisible(false);
		menu.getContent("soundpause").setVisible(true);
	}
	@Override
	public void doTouchThreadAction() {
		
	}
}
