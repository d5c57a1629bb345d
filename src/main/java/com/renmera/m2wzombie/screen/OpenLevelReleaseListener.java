/*
 * Runs when the renderer releases the result screen. It stops that screen's sound, writes unlock
 * flags to Prefs from the current level ids, resets MainActivity.stage and switches to
 * ArmoryScreen.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

/**
 * 解锁下一关并返回军械库界面
 */
final class OpenLevelReleaseListener implements ReleaseListener {
	final OpenLevelListener listener;

	OpenLevelReleaseListener(final OpenLevelListener listener) {
		this.listener = listener;
	}

	@Override
	public final void changeScreen() {

		// Stops the result screen's sound before any level is unlocked.
		Screen.stopSound(listener.owner.soundId);

		final int smallMax = Prefs.getIntPref("smallmax", 0);

		// Only on the last small level (index smallMax - 1) is the next big level unlocked: with
		// smallmax 5, cursmallid 4.
		if (Prefs.getIntPref("cursmallid", 0) == smallMax - 1) {
			// For example, curbigid 2 sets biglevel3.
			Prefs.setBoolPref("biglevel" + (Prefs.getIntPref("curbigid", 0) + 1));
		}

		// Always unlocks the next small level by levelid: levelid 7 sets smalllevel8.
		Prefs.setBoolPref("smalllevel" + (Prefs.getIntPref("levelid", 0) + 1));

		MainActivity.stage = 0;

		MainActivity.instance.setScreen(new ArmoryScreen());
	}

}
