/*
 * Taps through level select, first on the big map and then on the small map, and checks the prefs
 * that entering a level writes before the armory opens. Locked nodes ignore taps. Back goes from
 * the small map to the big map and then to the title intro, which is left at state 98.
 */
package com.renmera.m2wzombie.screen;

import static com.renmera.m2wzombie.GameHost.drag;
import static com.renmera.m2wzombie.GameHost.screen;
import static com.renmera.m2wzombie.GameHost.tap;
import static com.renmera.m2wzombie.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmera.m2wzombie.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level select, from the big map to a small level and the armory. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectJobsTest {

	@Test
	public void bigMapSmallMapDragAndEnterOpensArmory() {
		LevelSelectScreen s = TitleJobsTest.toLevelSelect();
		Prefs.setBoolPref("biglevel1");
		Prefs.setBoolPref("smalllevel1");

		// Big level 2 is still locked, so the tap leaves the selection at 0.
		tap(560, 390); // big level 2 is locked
		assertEquals(0, s.currentBigLevel);
		tap(700, 250);
		assertEquals(1, s.currentBigLevel);
		assertFalse(s.inSmallMap);
		// The first tap selects big level 0 again and the second one enters its small map.
		tap(495, 131);
		tap(495, 131);
		assertTrue(until(() -> s.screenState == 1, 30));

		// The map moves by the same amount as the drag, (-100, -50), so node taps are shifted by
		// mapX and mapY.
		drag(700, 300, 600, 250, 2);
		assertEquals(-100, s.mapX);
		assertEquals(-50, s.mapY);
		tap(330 + s.mapX, 410 + s.mapY); // node 2 is locked
		assertEquals(0, s.currentSmallLevel);
		tap(420 + s.mapX, 210 + s.mapY);
		assertEquals(1, s.currentSmallLevel);
		// A second tap on the node already selected enters that level.
		tap(420 + s.mapX, 210 + s.mapY);

		assertEquals(0, Prefs.getIntPref("curbigid", -1));
		assertEquals(1, Prefs.getIntPref("cursmallid", -1));
		assertEquals(1, Prefs.getIntPref("levelid", -1));
		assertEquals(6, Prefs.getIntPref("smallmax", -1));
		// Entering small level 1 of big level 0 writes table 0x0C000000 and star thresholds of
		// 120, 240 and 360.
		assertEquals(0x0C000000, Prefs.getIntPref("levelinfo", -1));
		assertEquals(120, Prefs.getIntPref("star1", -1));
		assertEquals(240, Prefs.getIntPref("star2", -1));
		assertEquals(360, Prefs.getIntPref("star3", -1));
		assertTrue(until(() -> screen() instanceof ArmoryScreen, 100));
	}

	@Test
	public void playLeavesSmallMapThenReturnsToTitle() {
		LevelSelectScreen s = TitleJobsTest.toLevelSelect();
		tap(495, 131);
		assertTrue(until(() -> s.screenState == 1, 30));
		// The first back goes from the small map to the big map, and the second goes to the title
		// intro.
		tap(50, 25);
		assertFalse(s.inSmallMap);
		assertTrue(until(() -> s.screenState == 0, 30));
		tap(50, 25);
		assertTrue(until(() -> screen() instanceof IntroScreen, 100));
		assertEquals(98, ((IntroScreen) screen()).state);
	}
}
