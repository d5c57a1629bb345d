package com.renmera.m2wzombie.screen;

import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.launch;
import static com.renmera.m2wzombie.GameHost.screen;
import static com.renmera.m2wzombie.GameHost.tap;
import static com.renmera.m2wzombie.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.renmera.api.MtsBase;
import com.renmera.m2wzombie.GameHost;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intro, the title menu and the way into level select. */
@RunWith(RobolectricTestRunner.class)
public class TitleJobsTest {

	static IntroScreen intro() {
		return screen() instanceof IntroScreen ? (IntroScreen) screen() : null;
	}

	/** Launches and plays the intro to the title (state 99). */
	static void toTitle() {
		launch();
		assertTrue(until(() -> intro() != null && intro().state == 99, 800));
	}

	/** From the title: a tap brings the zombie, then the menu buttons slide out and enable. */
	static void toMenu() {
		toTitle();
		tap(427, 200);
		assertTrue(until(() -> intro().state == 101 && intro().getContent("exit").getX() == 750, 200));
		frames(2);
	}

	/** From the title menu, a press and release on the zombie opens level select. */
	static LevelSelectScreen toLevelSelect() {
		toMenu();
		tap(427, 263);
		assertTrue(until(() -> screen() instanceof LevelSelectScreen && MainActivity.titleSprite.Endcycle, 200));
		frames(2);
		return (LevelSelectScreen) screen();
	}

	@Test
	public void introPlaysToTitleAndLaterLaunchSkipsIt() {
		launch();
		assertTrue(until(() -> intro() != null && intro().state == 7, 700));
		assertTrue(until(() -> intro().state == 99, 100));
		assertTrue(Prefs.getBoolPref("firstin"));

		launch();
		frames(2);
		assertEquals(0, intro().state);
		assertNotNull(intro().getContent("skip"));
		tap(800, 30);
		assertNull(intro().getContent("skip"));
		assertTrue(until(() -> intro().state == 99, 100));
	}

	@Test
	public void tapBringsZombieAndSlidesEnabledButtons() {
		toTitle();
		tap(427, 200);
		assertTrue(until(() -> intro().state == 101, 200));
		assertFalse(intro().getContent("help").isin(120, 380));
		toMenu();
		assertEquals(109, intro().getContent("help").getX());
		assertTrue(intro().getContent("help").isin(120, 380));
	}

	@Test
	public void soundAndMusicButtonsMuteAndUnmute() {
		toMenu();
		tap(700, 400);
		assertTrue(COpenGL2DActivity.soundPause);
		assertTrue(intro().getContent("soundpause").isin(700, 400));
		tap(700, 400);
		assertFalse(COpenGL2DActivity.soundPause);

		tap(620, 400);
		assertTrue(COpenGL2DActivity.musicPause);
		assertFalse(COpenGL2DActivity.music.isBackgroundMusicPlaying());
		tap(620, 400);
		assertFalse(COpenGL2DActivity.musicPause);
		assertTrue(COpenGL2DActivity.music.isBackgroundMusicPlaying());
	}

	@Test
	public void helpAndAboutReachTheSdkAndExitSavesAndFinishes() {
		toMenu();
		int help = MtsBase.resumeCalls, about = MtsBase.stopCalls;
		tap(140, 400);
		tap(230, 400);
		assertEquals(help + 1, MtsBase.resumeCalls);
		assertEquals(about + 1, MtsBase.stopCalls);
		tap(780, 400);
		assertTrue(GameHost.activity.isFinishing());
	}

	@Test
	public void pressAndReleaseOnZombieOpensLevelSelect() {
		toMenu();
		GameHost.touch(MotionEvent.ACTION_DOWN, 427, 263);
		frames(1);
		GameHost.touch(MotionEvent.ACTION_UP, 427, 263);
		frames(2);
		assertTrue(screen() instanceof IntroScreen && screen().getPause());
		assertEquals(0, MainActivity.titleSprite.getAction());
		assertTrue(until(() -> screen() instanceof LevelSelectScreen, 100));
		assertTrue(until(() -> MainActivity.titleSprite.getAction() == 1 && MainActivity.titleSprite.Endcycle, 100));
	}
}
