/*
 * Moves the armory selection one weapon right, stopping at index 9, the last of ten slots; while
 * snapping, ArmoryScreen.update glides the carousel after it.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class NextFirearmListener implements OnTouchUPListener {
	final ArmoryScreen owner;
	
	NextFirearmListener(ArmoryScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void doAction() {
		if (owner.currentIndex < 9) {
			owner.currentIndex++;
		}
	}
	
	@Override
	public final void doTouchThreadAction() {
	}
}
