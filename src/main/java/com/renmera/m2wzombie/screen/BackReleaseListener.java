/*
 * Opens the level select screen when the screen change fires.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class BackReleaseListener implements ReleaseListener {
	final BackButtonListener owner;
	
	BackReleaseListener(BackButtonListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void changeScreen() {
		// Reopens level select at the saved curbigid and cursmallid; both default to -1 if never
		// saved.
		MainActivity.instance.setScreen(
			new LevelSelectScreen(
				Prefs.getIntPref("curbigid", -1), 
				Prefs.getIntPref("cursmallid", -1)
			)
		);
	}
}
