/*
 * Pauses music through the static setMusicPause that MenuScreen inherits from Screen, then swaps
 * the toggle so the musicpause button shows.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class MusicOffListener implements OnTouchUPListener {
	final MenuScreen menu;
	MusicOffListener(MenuScreen menu) {
		this.menu = menu;
	}
	@Override
	public void doAction() {
		MenuScreen.setMusicPause(true);
		menu.getContent("music").setVisible(false);
		menu.getContent("musicpause").setVisible(true);
		
	}
	@Override
	public void doTouchThreadAction() {
		
	}
}
