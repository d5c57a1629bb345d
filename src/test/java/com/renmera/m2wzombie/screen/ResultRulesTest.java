/*
 * Checks the result screen's rules without playing a battle: constructing a ResultScreen after
 * setting levelid and blood is enough to count the stars, save them and pay for them. at places
 * the player on a level, and the Next and other buttons' listeners are then run directly to see
 * which level prefs they advance or unlock. Every battle is taken to have begun with 200 blood.
 */
package com.renmera.m2wzombie.screen;

import static com.renmera.m2wzombie.GameHost.field;
import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.launch;
import static com.renmera.m2wzombie.GameHost.screen;
import static com.renmera.m2wzombie.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmera.m2wzombie.data.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result screen's stars and their pay, and the progress its two buttons make. */
@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {

	@Before
	public void setUp() {
		launch();
		frames(2);
		// curblood is the blood a battle began with; kept blood is measured against it.
		Prefs.setIntPref("curblood", 200);
		Prefs.setIntPref("money", 0);
	}

	/** The result of a battle on levelid that kept blood of the 200 it began with. */
	private static ResultScreen result(int levelid, int blood) {
		Prefs.setIntPref("levelid", levelid);
		Prefs.setIntPref("blood", blood);
		// Constructing the screen is what counts the stars, saves them and pays for them.
		return new ResultScreen();
	}

	private static int pref(String key) {
		return Prefs.getIntPref(key, -1);
	}

	/** Sets curbigid, cursmallid, levelid of a big level of six small ones. */
	private static void at(int big, int small, int levelid) {
		Prefs.setIntPref("curbigid", big);
		Prefs.setIntPref("cursmallid", small);
		Prefs.setIntPref("smallmax", 6);
		Prefs.setIntPref("levelid", levelid);
	}

	@Test
	public void starsAtEightyAndFiftyPercentOfTheBloodKept() {
		// Against 200 blood: 160 is 80% and gives 3 stars, 159 gives 2, 100 (50%) gives 2 and 99
		// gives 1; every case uses a level not played before.
		int[][] cases = { { 160, 3 }, { 159, 2 }, { 100, 2 }, { 99, 1 } };
		for (int i = 0; i < cases.length; i++) {
			ResultScreen r = result(20 + i, cases[i][0]);
			assertEquals(cases[i][1], field(r, "starCount"));
			assertEquals(cases[i][1], pref((20 + i) + "star"));
		}
	}

	@Test
	public void paysOnlyTheImprovementOnTheLevelsBest() {
		Prefs.setIntPref("star1", 100);
		Prefs.setIntPref("star2", 300);
		Prefs.setIntPref("star3", 700);
		// Only the gain on the level's best is paid: 1 star pays 100, the same again pays nothing,
		// 2 stars add 200 to make 300, 3 stars add 400 to make 700, and a later 2 stars adds
		// nothing.
		int[][] plays = { { 10, 100 }, { 10, 100 }, { 120, 300 }, { 180, 700 }, { 120, 700 } };
		for (int[] play : plays) {
			result(7, play[0]);
			assertEquals(play[1], pref("money"));
		}
		assertEquals(3, pref("7star"));
		// A fresh level at 3 stars pays the whole 700, bringing the money to 1400.
		result(8, 200);
		assertEquals(1400, pref("money"));
	}

	@Test
	public void nextMovesToTheNextSmallLevelOrOnToTheNextBigLevelUntilTheLast() {
		ResultScreen r = result(2, 200);
		// Within big level 0, Next moves on from small level 2 to 3, keeps table 0x0C000000 and
		// sets thresholds of 160, 320 and 480.
		at(0, 2, 2);
		new LevelCompleteListener(r).doAction();
		assertEquals(0, pref("curbigid"));
		assertEquals(3, pref("cursmallid"));
		assertEquals(3, pref("levelid"));
		assertTrue(Prefs.getBoolPref("smalllevel3"));
		assertFalse(Prefs.getBoolPref("biglevel1"));
		assertEquals(0x0C000000, pref("levelinfo"));
		assertEquals(160, pref("star1"));
		assertEquals(320, pref("star2"));
		assertEquals(480, pref("star3"));

		// From the last small level, Next opens big level 1 at its small level 0, which is level
		// 6, with table 0x0C000002.
		at(0, 5, 5);
		new LevelCompleteListener(r).doAction();
		assertEquals(1, pref("curbigid"));
		assertEquals(0, pref("cursmallid"));
		assertEquals(6, pref("levelid"));
		assertTrue(Prefs.getBoolPref("biglevel1"));
		assertTrue(Prefs.getBoolPref("smalllevel6"));
		assertEquals(0x0C000002, pref("levelinfo"));
		assertEquals(220, pref("star1"));
		assertEquals(660, pref("star3"));

		// At level 49 nothing moves on and no level 50 is unlocked, yet the armory still opens.
		at(8, 1, 49);
		new LevelCompleteListener(r).doAction();
		assertEquals(1, pref("cursmallid"));
		assertEquals(49, pref("levelid"));
		assertFalse(Prefs.getBoolPref("smalllevel50"));
		assertTrue(until(() -> screen() instanceof ArmoryScreen, 200));
	}

	@Test
	public void otherButtonUnlocksTheNextLevelWithoutAdvancing() {
		ResultScreen r = result(8, 200);
		at(1, 2, 8);
		// The other button unlocks the next level but leaves the player on the current one; from
		// the last small level it also unlocks the next big level.
		new OpenLevelListener(r).doAction();
		assertTrue(until(() -> screen() instanceof ArmoryScreen, 200));
		assertTrue(Prefs.getBoolPref("smalllevel9"));
		assertFalse(Prefs.getBoolPref("biglevel2"));
		assertEquals(2, pref("cursmallid"));
		assertEquals(8, pref("levelid"));

		at(1, 5, 11);
		new OpenLevelListener(r).doAction();
		assertTrue(until(() -> screen() instanceof ArmoryScreen && !screen().getPause(), 200));
		assertTrue(Prefs.getBoolPref("smalllevel12"));
		assertTrue(Prefs.getBoolPref("biglevel2"));
		assertEquals(1, pref("curbigid"));
		assertEquals(5, pref("cursmallid"));
		assertEquals(11, pref("levelid"));
	}
}
