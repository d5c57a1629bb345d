/*
 * Moves the selection one weapon left, stopping at 0; ArmoryScreen.update then slides scrollOffset
 * 25 per frame toward -index*245, e.g. -490 for index 2.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class PreviousFirearmListener implements OnTouchUPListener {
	final ArmoryScreen owner;
	
	PreviousFirearmListener(ArmoryScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void doAction() {
		if (owner.currentIndex > 0) {
			owner.currentIndex--;
		}
	}
	
	@Override
	public final void doTouchThreadAction() {
	}
}
