/*
 * Covers the in-battle pause menu, the result screen and the activity's own lifecycle. pause taps
 * the pause button and returns the MenuScreen dialog, whose buttons toggle sound and music,
 * resume, leave for the armory or title, or exit the app after saving. The result test wins a real
 * battle and checks its stars, its count-up and its next button. The lifecycle tests drive the
 * Robolectric controller to pause, resume and recreate MainActivity.
 */
package com.renmera.m2wzombie.screen;

import static com.renmera.m2wzombie.GameHost.activity;
import static com.renmera.m2wzombie.GameHost.controller;
import static com.renmera.m2wzombie.GameHost.field;
import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.screen;
import static com.renmera.m2wzombie.GameHost.tap;
import static com.renmera.m2wzombie.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.COpenGL2DView;
import com.renmera.m2wzombie.GameHost;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu, the result screen, the activity's pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class PauseResultLifecycleJobsTest {

	static MenuScreen pause(GameScreen g) {
		tap(825, 30);
		assertTrue(g.getDialog() instanceof MenuScreen);
		return (MenuScreen) g.getDialog();
	}

	@Test
	public void pauseMenuClosesTogglesAndLeaves() {
		GameScreen g = BattleJobsTest.battle(4, 0x0C000000);
		MenuScreen menu = pause(g);
		// The first zombie's position is unchanged after ten frames, so the pause menu freezes the
		// battle.
		int x = g.zombies.firstElement().getPosX();
		frames(10);
		assertEquals(x, g.zombies.firstElement().getPosX());
		// Each of these buttons toggles on its first tap and back on its second; 327,234 then
		// resumes the battle.
		tap(499, 338);
		assertTrue(COpenGL2DActivity.soundPause);
		assertTrue(menu.getContent("soundpause").isin(499, 338));
		tap(499, 338);
		assertFalse(COpenGL2DActivity.soundPause);
		tap(355, 338);
		assertTrue(COpenGL2DActivity.musicPause);
		tap(355, 338);
		assertFalse(COpenGL2DActivity.musicPause);
		tap(327, 234);
		assertNull(g.getDialog());

		pause(g);
		// 327,158 leaves for the armory; on the second menu, 527,158 leaves for the title intro at
		// state 98.
		tap(327, 158);
		assertTrue(until(() -> screen() instanceof ArmoryScreen, 200));

		g = BattleJobsTest.battle(4, 0x0C000000);
		pause(g);
		tap(527, 158);
		assertTrue(until(() -> screen() instanceof IntroScreen, 200));
		assertEquals(98, ((IntroScreen) screen()).state);
	}

	@Test
	public void pauseMenuExitSavesTheBattlesCoinsAndBloodAndFinishes() {
		GameScreen g = BattleJobsTest.battle(4, 0x0C000000);
		int money = Prefs.getIntPref("money", 0);
		pause(g);
		// Exiting adds the 45 battle coins to the saved money and saves 321 as blood from a health
		// of 10321.
		GameScreen.coins = 45;
		GameScreen.health = 10000 + 321;
		tap(527, 234);
		assertTrue(activity.isFinishing());
		assertEquals(money + 45, Prefs.getIntPref("money", 0));
		assertEquals(321, Prefs.getIntPref("blood", 0));
	}

	@Test
	public void resultCountsStarsSkipsAndNextOpensTheNextLevel() {
		GameScreen g = BattleJobsTest.battle(4, 0x0C000000);
		Prefs.setIntPref("cursmallid", 4);
		Prefs.setIntPref("smallmax", 6);
		Prefs.setIntPref("star1", 180);
		Prefs.setIntPref("star2", 360);
		Prefs.setIntPref("star3", 540);
		assertTrue(BattleJobsTest.fight(g, () -> screen() instanceof ResultScreen, 3000));
		ResultScreen result = (ResultScreen) screen();
		int money = Prefs.getIntPref("money", 0);
		// Kept blood as a percent of curblood gives the stars: 80 and up gives 3, 50 and up gives
		// 2, anything less gives 1.
		int kept = Prefs.getIntPref("blood", 0) * 100 / Prefs.getIntPref("curblood", 0);
		int stars = kept >= 80 ? 3 : kept >= 50 ? 2 : 1;
		assertEquals(stars, Prefs.getIntPref("4star", 0));
		// With star1 at 180 the bonus is 180 per star, so 3 stars give 540.
		assertEquals(180 * stars, field(result, "bonusMoney"));
		assertTrue(until(() -> MainActivity.titleSprite.getAction() == 2 && MainActivity.titleSprite.Endcycle, 100));
		frames(2);
		assertTrue(field(result, "moneyShown") < field(result, "bonusMoney"));
		// A tap skips the count-up, so both the money and the kills show their final values.
		tap(100, 100);
		assertEquals(field(result, "bonusMoney"), field(result, "moneyShown"));
		assertEquals(Prefs.getIntPref("kill", 0), field(result, "killsShown"));
		// Next moves on from level 4 to 5, unlocks it and loads table 0x0C000001, without changing
		// the money.
		tap(550, 370);
		assertEquals(5, Prefs.getIntPref("levelid", 0));
		assertEquals(5, Prefs.getIntPref("cursmallid", 0));
		assertTrue(Prefs.getBoolPref("smalllevel5"));
		assertEquals(0x0C000001, Prefs.getIntPref("levelinfo", 0));
		assertEquals(money, Prefs.getIntPref("money", 0));
		assertTrue(until(() -> screen() instanceof ArmoryScreen, 200));
	}

	@Test
	public void activityPauseStopsMusicAndResumeBringsItBackUnlessMuted() {
		TitleJobsTest.toTitle();
		MainActivity.currentFirearm.setAiming(true);
		assertTrue(COpenGL2DActivity.music.isBackgroundMusicPlaying());
		controller.pause();
		assertFalse(COpenGL2DActivity.music.isBackgroundMusicPlaying());
		controller.resume();
		assertTrue(COpenGL2DActivity.music.isBackgroundMusicPlaying());

		// With music muted, a resume does not restart the background music.
		COpenGL2DActivity.musicPause = true;
		controller.pause();
		controller.resume();
		assertFalse(COpenGL2DActivity.music.isBackgroundMusicPlaying());
	}

	@Test
	public void aRecreatedActivityTakesOverAndPlaysTheIntroAgain() {
		TitleJobsTest.toTitle();
		MainActivity old = activity;
		controller.recreate();
		// GameHost.activity is pointed at the new instance so the helpers drive it.
		GameHost.activity = controller.get();
		assertNotSame(old, activity);
		assertSame(activity, COpenGL2DActivity.inst);
		// Calling the renderer's surface callbacks with an 854x480 surface gets drawing going
		// again, and the intro then runs through to state 99.
		COpenGL2DView.m_renderer.onSurfaceCreated(null, null);
		COpenGL2DView.m_renderer.onSurfaceChanged(null, 854, 480);
		assertTrue(until(() -> TitleJobsTest.intro() != null && TitleJobsTest.intro().state == 99, 800));
	}
}
