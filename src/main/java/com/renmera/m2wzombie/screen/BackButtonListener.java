/*
 * Handles the armory's back button: on touch release it passes a BackReleaseListener to
 * MainActivity.changeScreen, which sends the player back to level selection.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;

final class BackButtonListener implements OnTouchUPListener {
	final ArmoryScreen owner;
	
	BackButtonListener(ArmoryScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void doAction() {
		MainActivity.instance.changeScreen(new BackReleaseListener(this));
	}
	
	@Override
	public final void doTouchThreadAction() {
	}
}
