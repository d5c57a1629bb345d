/*
 * Drives the armory by tapping fixed points through GameHost and checks coins, prefs and gun state
 * afterwards. open and firstRun are the two ways in, and the battle and pause tests reuse them.
 * Each waits until the titleSprite transition has ended, then two more frames, so that the first
 * taps reach live buttons. The sums in these tests start from the first run's 1700 coins.
 */
package com.renmera.m2wzombie.screen;

import static com.renmera.m2wzombie.GameHost.activity;
import static com.renmera.m2wzombie.GameHost.drag;
import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.screen;
import static com.renmera.m2wzombie.GameHost.tap;
import static com.renmera.m2wzombie.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renmera.api.MtsBase;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The armory. */
@RunWith(RobolectricTestRunner.class)
public class ArmoryJobsTest {
	/**
	 * Tap points in the game's screen coordinates, each given as {x, y}.
	 */
	static final int[] START = { 780, 450 }, REPAIR = { 720, 330 }, BULLETS = { 260, 370 },
			STRENGTHEN = { 510, 390 }, BUY = { 486, 193 }, NEXT = { 800, 140 }, PREVIOUS = { 75, 140 },
			BACK = { 50, 25 }, SHOP = { 820, 25 }, CONFIRM = { 530, 350 }, CLOSE = { 320, 350 };

	static void tapAt(int[] p) {
		tap(p[0], p[1]);
	}

	/**
	 * From the title straight to the armory, as level select opens it, with the lessons done but
	 * the level-up lesson of level 3.
	 */
	static ArmoryScreen open(int levelId) {
		// These prefs mark the lessons as done; leaving teach1 unset when levelId is 3 makes the
		// armory run its level-up lesson.
		TitleJobsTest.toTitle();
		Prefs.setBoolPref("teach");
		Prefs.setBoolPref("repairfirst");
		if (levelId != 3)
			Prefs.setBoolPref("teach1");
		Prefs.setIntPref("levelid", levelId);
		activity.changeScreen(() -> activity.setScreen(new ArmoryScreen()));
		// Endcycle on titleSprite marks the end of the screen transition; up to 200 frames are
		// allowed for it.
		assertTrue(until(() -> screen() instanceof ArmoryScreen && MainActivity.titleSprite.Endcycle, 200));
		frames(2);
		return (ArmoryScreen) screen();
	}

	/** The first run's way: level select, big level 0, its first small level, the armory. */
	static ArmoryScreen firstRun() {
		LevelSelectScreen select = TitleJobsTest.toLevelSelect();
		// Selects big level 0 and waits for the small map (screenState 1) before tapping its first
		// node.
		tap(495, 131);
		assertTrue(until(() -> select.screenState == 1, 30));
		tap(191, 95);
		assertTrue(until(() -> screen() instanceof ArmoryScreen && MainActivity.titleSprite.Endcycle, 200));
		frames(2);
		return (ArmoryScreen) screen();
	}

	@Test
	public void firstRunLessonsEnableOnlyTheirButton() {
		ArmoryScreen armory = firstRun();
		// While the first-run lesson is on, start does not answer and NEXT leaves the index at 0.
		assertFalse(armory.getContent("start").isin(START[0], START[1]));
		tapAt(NEXT);
		assertEquals(0, armory.currentIndex);

		tapAt(BULLETS);
		// The lesson's bullet purchase costs 150 of the 1700 coins.
		assertEquals(1550, Prefs.getIntPref("money", 0));
		assertTrue(armory.getContent("start").isin(START[0], START[1]));
		// After that buy, the lesson moves on: start answers and the bullet button no longer does.
		assertFalse(armory.getContent("buybullet").isin(BULLETS[0], BULLETS[1]));
		tapAt(REPAIR);
		assertTrue(Prefs.getBoolPref("repairfirst"));
		tapAt(NEXT);
		assertEquals(1, armory.currentIndex);

		// The level-up lesson at level 3 gives 1600 coins and leaves only strengthen.
		ArmoryScreen lesson = open(3);
		// Opening level 3's lesson adds 1600 to the 1550 left, giving 3150.
		assertEquals(3150, Prefs.getIntPref("money", 0));
		assertFalse(lesson.getContent("start").isin(START[0], START[1]));
		tapAt(STRENGTHEN);
		assertTrue(lesson.getDialog() instanceof LevelUpDialog);
		frames(10);
		tapAt(CLOSE);
		// CLOSE does not dismiss the lesson's dialog; only CONFIRM does.
		assertNotNull(lesson.getDialog());
		tapAt(CONFIRM);
		assertEquals(null, lesson.getDialog());
		assertTrue(Prefs.getBoolPref("teach1"));
		assertEquals(1, Prefs.getIntPref("level", 0));
		// Confirming costs the 1600 again: 3150 - 1600 = 1550.
		assertEquals(1550, Prefs.getIntPref("money", 0));
		assertTrue(lesson.getContent("start").isin(START[0], START[1]));
	}

	@Test
	public void browseBuyEquipStockRepairAndLevelUp() {
		ArmoryScreen armory = open(0);
		tapAt(NEXT);
		tapAt(NEXT);
		tapAt(PREVIOUS);
		assertEquals(1, armory.currentIndex);
		// A 245-pixel drag to the left moves the carousel on by one, as NEXT does.
		drag(600, 150, 355, 150, 5);
		assertEquals(2, armory.currentIndex);
		tapAt(PREVIOUS);
		// Twelve frames let the carousel come to rest before BUY is tapped.
		frames(12);

		// Gun 1 costs 800 of the first run's 1700 coins.
		tapAt(BUY);
		assertEquals(900, Prefs.getIntPref("money", 0));
		assertTrue(Prefs.getBoolPref("firearm1"));
		// A second BUY on a gun already owned equips it instead of buying it again.
		tapAt(BUY);
		assertEquals(1, Prefs.getIntPref("current", 0));
		assertEquals(MainActivity.firearms[1], MainActivity.currentFirearm);

		int stock = MainActivity.firearms[1].getAmmo();
		tapAt(BULLETS);
		// Bullets add 150 rounds for 150 coins: 900 - 150 = 750.
		assertEquals(stock + 150, MainActivity.firearms[1].getAmmo());
		assertEquals(750, Prefs.getIntPref("money", 0));

		Prefs.setIntPref("blood", 100);
		tapAt(REPAIR);
		assertEquals(400, Prefs.getIntPref("blood", 0));
		// The second repair adds only 200 and stops at 600; the two repairs together cost 750 -
		// 350 = 400.
		tapAt(REPAIR);
		assertEquals(600, Prefs.getIntPref("blood", 0));
		assertEquals(350, Prefs.getIntPref("money", 0));

		// Short of coins for gun 2: nothing bought, the message, the shop asked.
		tapAt(NEXT);
		frames(12);
		// launchCalls counts the shop launches, so the shop opening shows up as one more call.
		int shop = MtsBase.launchCalls;
		tapAt(BUY);
		frames(1);
		assertFalse(Prefs.getBoolPref("firearm2"));
		assertEquals(350, Prefs.getIntPref("money", 0));
		assertEquals("Không đủ xu", ShadowToast.getTextOfLatestToast());
		assertEquals(shop + 1, MtsBase.launchCalls);

		// The level-up then costs 1600 of these 2000, leaving 400.
		Prefs.setIntPref("money", 2000);
		tapAt(STRENGTHEN);
		frames(10);
		// CLOSE dismisses the dialog without levelling up.
		tapAt(CLOSE);
		assertEquals(0, Prefs.getIntPref("level", 0));
		tapAt(STRENGTHEN);
		frames(10);
		tapAt(CONFIRM);
		assertEquals(1, Prefs.getIntPref("level", 0));
		assertEquals(800, Prefs.getIntPref("maxblood", 0));
		assertEquals(40, Prefs.getIntPref("carattack", 0));
		assertEquals(150, Prefs.getIntPref("carattackgap", 0));
		assertEquals(400, Prefs.getIntPref("money", 0));
	}

	@Test
	public void shopAnswersUnpaidBackAndStartLeave() {
		open(0);
		int shop = MtsBase.launchCalls;
		tapAt(SHOP);
		assertEquals(shop + 1, MtsBase.launchCalls);
		// Launching the shop leaves the coins at 1700 when no payment comes back.
		assertEquals(1700, Prefs.getIntPref("money", 0));
		tapAt(START);
		assertTrue(until(() -> screen() instanceof GameScreen, 200));

		open(0);
		tapAt(BACK);
		assertTrue(until(() -> screen() instanceof LevelSelectScreen, 200));
	}
}
