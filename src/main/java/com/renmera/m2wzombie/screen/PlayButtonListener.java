/*
 * Touch-up handler for the level select screen whose effect depends on that screen's state: in
 * state 0 outside the small map it starts a screen change, and in state 1 inside the small map it
 * leaves the small map.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;

/**
 * 负责打开游戏界面
 */
final class PlayButtonListener implements OnTouchUPListener {
	final LevelSelectScreen owner;

	PlayButtonListener(final LevelSelectScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void doAction() {
		// Any other state value does nothing.
		switch (owner.screenState) {
		case 0:
			if (!owner.inSmallMap) {
				MainActivity.instance.changeScreen(new OpenScoreListener(this));
			}
			break;
		case 1:
			if (owner.inSmallMap) {
				owner.inSmallMap = false;
				owner.currentSmallLevel = 0;
			}
			break;
		}
	}

	@Override
	public final void doTouchThreadAction() {
	}

}
