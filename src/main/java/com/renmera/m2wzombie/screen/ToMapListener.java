/*
 * Release callback owned by a level select screen; when invoked it installs a new ArmoryScreen
 * and, unlike ToGameScreenListener, leaves the static stage unchanged.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;

final class ToMapListener implements ReleaseListener {
	final LevelSelectScreen owner;

	ToMapListener(final LevelSelectScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void changeScreen() {
		MainActivity.instance.setScreen(new ArmoryScreen());
	}

}
