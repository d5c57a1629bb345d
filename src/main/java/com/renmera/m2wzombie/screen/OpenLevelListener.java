/*
 * Touch-up handler owned by a result screen; on release it asks the main activity to change
 * screen, passing an OpenLevelReleaseListener built around this handler.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;

/**
 * 切换到军械库界面
 */
final class OpenLevelListener implements OnTouchUPListener {
	final ResultScreen owner;

	OpenLevelListener(final ResultScreen resultScreen) {
		owner = resultScreen;
	}

	@Override
	public final void doAction() {
		MainActivity.instance.changeScreen(new OpenLevelReleaseListener(this));
	}

	/**
	 * Nothing runs on the touch thread; all the work happens in doAction.
	 */
	@Override
	public final void doTouchThreadAction() {
	}
}
