/*
 * When the start screen is released, sets the music volume, creates the shared title sprite at
 * (427, 240) with Cycle off, and shows an IntroScreen.
 */
package com.renmera.m2wzombie;

import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.screen.IntroScreen;

final class StartScreenListener implements ReleaseListener {
	final MainActivity activity;
	
	StartScreenListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void changeScreen() {
		Screen.setMusicVolume(0.8f);
		String sp = "sprite/"+Integer.toHexString(134217741)+".sprite";
		String tp = "png/"+Integer.toHexString(117440544)+".png";
		// ScreenChangeJudge reads this sprite, so it must be built before any transition runs.
		MainActivity.titleSprite = new SpriteX(sp,tp);
		MainActivity.titleSprite.setPosition(427, 240);
		MainActivity.titleSprite.Cycle = false;
		this.activity.setScreen(new IntroScreen(false));
	}
}
