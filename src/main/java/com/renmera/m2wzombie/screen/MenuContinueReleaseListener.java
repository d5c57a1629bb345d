/*
 * Callback that MenuContinueListener hands to MainActivity.changeScreen; when called, it makes a
 * new IntroScreen(true) the active screen.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;

final class MenuContinueReleaseListener implements ReleaseListener {
	final MenuContinueListener continueListener;

	MenuContinueReleaseListener(MenuContinueListener continueListener) {
		this.continueListener = continueListener;
	}
	public void changeScreen() {
		MainActivity.instance.setScreen(new IntroScreen(true));
	}
}
