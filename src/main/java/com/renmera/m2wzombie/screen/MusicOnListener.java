/*
 * Unpauses music through the static setMusicPause inherited from Screen, then swaps the toggle so
 * the music button shows again.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class MusicOnListener implements OnTouchUPListener {
	final MenuScreen menu;
	MusicOnListener(MenuScreen menu) {
		this.menu = menu;
	}
	@Override
	public void doAction() {
		MenuScreen.setMusicPause(false);
		menu.getContent("music").setVisible(true);
		menu.getContent("musicpause").setVisible(false);
	}
	@Override
	public void doTouchThreadAction() {
		
	}
}
