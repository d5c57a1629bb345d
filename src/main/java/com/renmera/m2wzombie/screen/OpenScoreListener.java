/*
 * Release callback handed to the main activity's changeScreen by PlayButtonListener; when invoked
 * it installs a new IntroScreen constructed with true.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;

/**
 * 打开介绍界面
 */
final class OpenScoreListener implements ReleaseListener {
	final PlayButtonListener owner;

	OpenScoreListener(final PlayButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void changeScreen() {
		MainActivity.instance.setScreen(new IntroScreen(true));
	}

}
