/*
 * On release, asks MainActivity to change screen with a release listener that then installs an
 * IntroScreen constructed with true.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;

final class MenuContinueListener implements OnTouchUPListener {
	final MenuScreen menu;
	MenuContinueListener(MenuScreen menu) {
		this.menu = menu;
	}
	@Override
	public void doAction() {
		MainActivity.instance.changeScreen(new MenuContinueReleaseListener(this));
	}
	@Override
	public void doTouchThreadAction() {
		
	}
}
