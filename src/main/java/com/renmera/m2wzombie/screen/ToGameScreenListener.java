/*
 * Release callback holding a LevelCompleteListener; when invoked it resets the static stage to 0
 * before installing a new ArmoryScreen.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;

/**
 * 跳转到军械库界面
 */
final class ToGameScreenListener implements ReleaseListener {
	final LevelCompleteListener screen;

	ToGameScreenListener(final LevelCompleteListener screen) {
		this.screen = screen;
	}

	@Override
	public final void changeScreen() {
		MainActivity.stage = 0;
		MainActivity.instance.setScreen(new ArmoryScreen());
	}

}
