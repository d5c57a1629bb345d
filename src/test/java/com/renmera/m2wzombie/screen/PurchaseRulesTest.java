/*
 * Checks the purchase refusals on an armory built directly rather than reached by taps. Each
 * button's action is run with doTouchUPAction or a listener's doAction. A refusal leaves the prefs
 * unchanged, shows the "Không đủ xu" toast and launches the shop once. A repair at full blood and
 * bullets for an unlimited gun do nothing, with no toast and no shop launch.
 */
package com.renmera.m2wzombie.screen;

import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renmera.api.MtsBase;
import com.renmera.m2wzombie.data.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Purchases refused with the message when coins are short; what they deliver is in the job tests. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
	private ArmoryScreen armory;

	/** An armory past its lessons, so every button takes its tap. */
	@Before
	public void setUp() {
		launch();
		frames(2);
		Prefs.setBoolPref("teach");
		Prefs.setBoolPref("repairfirst");
		Prefs.setBoolPref("teach1");
		// The armory is only constructed; its buttons are reached through getContent, not by taps.
		armory = new ArmoryScreen();
	}

	private static int money() {
		return Prefs.getIntPref("money", 0);
	}

	/** Asserts that one more toast, "Không đủ xu", was shown once the main looper ran. */
	private static void assertRefusedMessage(int toastsBefore) {
		// The toast is posted to the main looper, so the looper has to be run before it can be
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toastsBefore + 1, ShadowToast.shownToastCount());
		assertEquals("Không đủ xu", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repairRefusedShortOfCoinsAndNothingSoldAtFullBlood() {
		Prefs.setIntPref("maxblood", 600);
		Prefs.setIntPref("blood", 100);
		// 199 coins is not enough for a repair from 100 blood.
		Prefs.setIntPref("money", 199);
		int shop = MtsBase.launchCalls, toasts = ShadowToast.shownToastCount();
		armory.getContent("repair").doTouchUPAction();
		assertEquals(100, Prefs.getIntPref("blood", 0));
		assertEquals(199, money());
		assertRefusedMessage(toasts);
		assertEquals(shop + 1, MtsBase.launchCalls);

		// at full blood nothing is sold
		Prefs.setIntPref("blood", 600);
		Prefs.setIntPref("money", 1000);
		armory.getContent("repair").doTouchUPAction();
		assertEquals(1000, money());
		// At full blood nothing is charged and the shop is not launched again.
		assertEquals(shop + 1, MtsBase.launchCalls);
	}

	@Test
	public void levelUpRefusedShortOfCoins() {
		Prefs.setIntPref("level", 0);
		armory.getContent("strengthen").doTouchUPAction();
		LevelUpDialog dialog = (LevelUpDialog) armory.getDialog();
		// Level 0's level-up costs 1600, so 1599 is refused while the dialog stays open.
		assertEquals(1600, dialog.cost);
		Prefs.setIntPref("money", 1599);
		int shop = MtsBase.launchCalls, toasts = ShadowToast.shownToastCount();
		new LevelUpConfirmListener(dialog).doAction();
		assertEquals(0, Prefs.getIntPref("level", -1));
		assertEquals(1599, money());
		assertSame(dialog, armory.getDialog());
		assertRefusedMessage(toasts);
		assertEquals(shop + 1, MtsBase.launchCalls);
	}

	@Test
	public void bulletsInArmoryAndBattleRefusedShortOfCoinsAndUnlimitedGunsBuyNone() {
		// The battle's ammo listener, built on a GameScreen of table 0x0C000000, is refused at 149
		// coins, just as the armory's button is.
		BuyAmmoListener battle = new BuyAmmoListener(new GameScreen(0x0C000000));
		Prefs.setIntPref("bullet0", 30);
		Prefs.setIntPref("money", 149);
		int shop = MtsBase.launchCalls, toasts = ShadowToast.shownToastCount();
		armory.getContent("buybullet").doTouchUPAction();
		assertEquals(30, Prefs.getIntPref("bullet0", 0));
		assertEquals(149, money());
		assertRefusedMessage(toasts);
		assertEquals(shop + 1, MtsBase.launchCalls);
		battle.doAction();
		assertEquals(30, Prefs.getIntPref("bullet0", 0));
		assertEquals(149, money());
		assertRefusedMessage(toasts + 1);

		// a gun with unlimited rounds buys none
		Prefs.setBoolPref("unlimited0");
		Prefs.setIntPref("money", 300);
		armory.getContent("buybullet").doTouchUPAction();
		battle.doAction();
		assertEquals(30, Prefs.getIntPref("bullet0", 0));
		assertEquals(300, money());
		// Only the two earlier refusals were counted; the unlimited gun added no toast.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}
}
