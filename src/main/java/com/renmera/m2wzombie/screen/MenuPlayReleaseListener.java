/*
 * Callback that MenuPlayListener hands to MainActivity.changeScreen; its changeScreen makes a new
 * ArmoryScreen the active screen.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;

final class MenuPlayReleaseListener implements ReleaseListener {
	final MenuPlayListener playListener;

	MenuPlayReleaseListener(MenuPlayListener playListener) {
		this.playListener = playListener;
	}
	public void changeScreen() {
		MainActivity.instance.setScreen(new ArmoryScreen());
	}
}
