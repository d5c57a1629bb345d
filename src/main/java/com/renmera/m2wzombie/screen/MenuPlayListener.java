/*
 * On release, asks MainActivity to change screen, passing a release listener that installs a new
 * ArmoryScreen.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;

final class MenuPlayListener implements OnTouchUPListener {
	final MenuScreen menu;
	MenuPlayListener(MenuScreen menu) {
		this.menu = menu;
	}
	public void doAction() {
		MainActivity.instance.changeScreen(new MenuPlayReleaseListener(this));
	}
	public void doTouchThreadAction() {

	}
}
