/*
 * Starts a run from the armory when MainActivity.enabled is false.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class ClassicStartListener implements ReleaseListener {
	final StartButtonListener owner;
	
	ClassicStartListener(StartButtonListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void changeScreen() {
		// Copies blood into curblood before GameScreen is built, so the run begins with the health
		// left after armory repairs.
		Prefs.setIntPref("curblood", Prefs.getIntPref("blood", 0));
		MainActivity.instance.setScreen(
			new GameScreen(Prefs.getIntPref("levelinfo", 201326592))
		);
		
		// prepare is called before isReady.
		MtsFacade.prepare();
		MtsFacade.isReady();
	}
}
