/*
 * Handles the start button: it chooses the campaign listener when MainActivity.enabled is set and
 * the classic one otherwise; both then carry health into GameScreen.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;

final class StartButtonListener implements OnTouchUPListener {
	final ArmoryScreen owner;
	
	StartButtonListener(ArmoryScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void doAction() {
		if (MainActivity.enabled) {
			MainActivity.instance.changeScreen(new CampaignStartListener(this));
		} else {
			MainActivity.instance.changeScreen(new ClassicStartListener(this));
		}
	}
	
	@Override
	public final void doTouchThreadAction() {
	}
}
