/*
 * Plays whole battles through GameHost. battle enters from the armory's start button with a chosen
 * levelinfo table and waits for the first zombie. fight holds the fire button and, on every frame,
 * moves the aim onto the first live zombie until the condition holds or the frame limit runs out.
 * The tests cover the first lesson, aiming, reloading, buying ammo, bombs, bosses, the supply
 * drop, a level row patched through DbTableTest.setCell, loss and tap-to-fire on a narrow display.
 */
package com.renmera.m2wzombie.screen;

import static com.renmera.m2wzombie.GameHost.drag;
import static com.renmera.m2wzombie.GameHost.frame;
import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.screen;
import static com.renmera.m2wzombie.GameHost.tap;
import static com.renmera.m2wzombie.GameHost.touch;
import static com.renmera.m2wzombie.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.DbTableTest;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.turret.Turret;
import com.renmera.m2wzombie.turret.Zombie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The battle. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest {
	/**
	 * The point of the fire button on a full-size display.
	 */
	static final int FIRE_X = 775, FIRE_Y = 409;

	/** From the armory's start button into the battle of a level, until the first zombie. */
	static GameScreen battle(int levelId, int levelInfo) {
		ArmoryJobsTest.open(levelId);
		// levelinfo is set after open, so that start uses this table rather than the one open
		// left.
		Prefs.setIntPref("levelinfo", levelInfo);
		ArmoryJobsTest.tapAt(ArmoryJobsTest.START);
		assertTrue(until(() -> screen() instanceof GameScreen, 200));
		GameScreen g = (GameScreen) screen();
		// Up to 600 frames are allowed for the first zombie to appear.
		assertTrue(until(() -> !g.zombies.isEmpty(), 600));
		return g;
	}

	static Zombie target(GameScreen g) {
		for (Zombie z : g.zombies)
			if (!z.isKilled())
				return z;
		return null;
	}

	/** Puts the aim on the zombie, where a drag would have taken it. */
	static void aim(GameScreen g, Zombie z) {
		g.touchX = z.getPosX();
		// Aims at the vertical middle of the zombie's current frame, and moves the gun there as a
		// drag would.
		g.touchY = z.getSprite().getFrameTopPos() + z.getSprite().getFrameHeight() / 2;
		MainActivity.currentFirearm.setPosition(g.touchX, g.touchY);
	}

	/** Holds the fire button, keeping the aim on a live zombie, until done or max frames. */
	static boolean fight(GameScreen g, BooleanSupplier done, int max) {
		touch(MotionEvent.ACTION_DOWN, FIRE_X, FIRE_Y);
		boolean held = until(() -> {
			Zombie z = target(g);
			if (z != null && g.zombies != null)
				aim(g, z);
			return done.getAsBoolean();
		}, max);
		// One frame after release lets the screen see the button come up.
		touch(MotionEvent.ACTION_UP, FIRE_X, FIRE_Y);
		frame();
		return held;
	}

	@Test
	public void firstBattleLesson() {
		ArmoryJobsTest.firstRun();
		ArmoryJobsTest.tapAt(ArmoryJobsTest.BULLETS);
		ArmoryJobsTest.tapAt(ArmoryJobsTest.START);
		assertTrue(until(() -> screen() instanceof GameScreen, 200));
		GameScreen g = (GameScreen) screen();
		// The fire button stays off until the lesson reaches phase 2.
		assertFalse(g.getContent("fire").isin(FIRE_X, FIRE_Y));

		assertTrue(until(() -> g.phase == 1, 800));
		// A short drag during phase 1 is what moves the lesson on to phase 2.
		drag(300, 300, 340, 300, 2);
		assertEquals(2, g.phase);
		assertTrue(g.getContent("fire").isin(FIRE_X, FIRE_Y));
		assertTrue(fight(g, () -> g.phase == 5, 400));
		assertEquals(6, g.zombies.size());
		assertTrue(until(() -> g.phase == 6, 400));

		// This tap uses up planenum, leaving it at 0, and is followed by the lesson's TeachScreen
		// in phase 8.
		tap(512, 415);
		assertEquals(0, Prefs.getIntPref("planenum", -1));
		assertTrue(until(() -> g.getDialog() instanceof TeachScreen, 200));
		assertEquals(8, g.phase);
		tap(427, 240);
		assertNull(g.getDialog());
		assertTrue(Prefs.getBoolPref("teach"));
		assertTrue(until(() -> g.zombies.isEmpty(), 100));
		assertTrue(g.getContent("pause").isin(825, 30));
	}

	@Test
	public void waveBattleAimFireReloadAmmoBombAndWin() {
		GameScreen g = battle(4, 0x0C000000);
		Turret gun = MainActivity.currentFirearm;

		int x = g.touchX;
		drag(300, 300, 330, 310, 3);
		// A drag of 30 pixels in x moves the aim by 60.
		assertEquals(x + 60, g.touchX);

		int magazine = gun.getMagazine();
		Zombie first = target(g);
		assertTrue(fight(g, () -> first.isKilled(), 300));
		assertTrue(gun.getMagazine() < magazine);
		assertTrue(until(() -> !g.zombies.contains(first), 100));
		assertEquals(1, g.kills);
		// The coins counted in battle equal the reward of the zombie that was killed.
		assertEquals(first.getReward(), GameScreen.coins);

		int stock = gun.getAmmo();
		// The reload button sets forceReload, which clears once the magazine is back at 30, taken
		// out of the stock.
		tap(641, 396);
		assertTrue(gun.forceReload);
		assertTrue(until(() -> !gun.forceReload, 100));
		assertEquals(30, gun.getMagazine());
		assertTrue(gun.getAmmo() < stock);

		int money = GameScreen.money;
		// Buying ammo in battle costs 150, charged both to GameScreen.money and to the saved pref.
		tap(238, 445);
		assertEquals(money - 150, GameScreen.money);
		assertEquals(money - 150, Prefs.getIntPref("money", 0));

		assertTrue(until(() -> !g.zombies.isEmpty(), 200));
		tap(512, 415);
		assertEquals(0, Prefs.getIntPref("planenum", -1));
		// The tap shows a banner, and the battle goes on once it is gone.
		assertTrue(g.bannerShowing);
		assertTrue(until(() -> !g.bannerShowing, 200));
		frames(40);
		assertTrue(g.kills > 1);

		assertTrue(fight(g, () -> screen() instanceof ResultScreen, 3000));
		assertTrue(Prefs.getIntPref("kill", 0) >= 6);
	}

	@Test
	public void carHitsBackOnceLevelled() {
		GameScreen g = battle(4, 0x0C000000);
		// These prefs are set after the battle has begun, and the car still picks them up during
		// it.
		Prefs.setIntPref("level", 1);
		Prefs.setIntPref("carattack", 40);
		Prefs.setIntPref("carattackgap", 30);
		// The car reaching action 2 and a zombie losing health while the magazine stays at 30
		// shows the damage came from the car, not the gun.
		assertTrue(until(() -> GameScreen.car.getAction() == 2, 100));
		assertTrue(until(() -> {
			for (Zombie z : g.zombies)
				if (z.hpBarWidth(1000) < 1000)
					return true;
			return false;
		}, 200));
		assertEquals(30, MainActivity.currentFirearm.getMagazine());
	}

	@Test
	public void bossLevelsEndWhenTheBossDies() {
		GameScreen launcher = battle(5, 0x0C000001);
		// Each of these tables starts with its boss, and the battle ends once that boss dies.
		assertEquals(0x2000032, launcher.zombies.firstElement().getType());
		assertTrue(fight(launcher, () -> screen() instanceof ResultScreen, 6000));

		GameScreen hider = battle(11, 0x0C000003);
		assertEquals(0x2000033, hider.zombies.firstElement().getType());
		assertTrue(fight(hider, () -> screen() instanceof ResultScreen, 6000));
	}

	@Test
	public void supplyDropLendsItsGunForTheBattle() {
		GameScreen g = battle(2, 0x0C000000);
		Turret own = MainActivity.currentFirearm;
		// The supply drop swaps in firearms[2] with more than 9000 rounds; leaving through the
		// pause menu gives back the player's own gun and resets gun 2 to 250 rounds.
		assertTrue(until(() -> MainActivity.currentFirearm == MainActivity.firearms[2], 100));
		assertTrue(MainActivity.currentFirearm.getAmmo() > 9000);
		tap(825, 30);
		tap(327, 158);
		assertTrue(until(() -> screen() instanceof ArmoryScreen, 200));
		assertEquals(own, MainActivity.currentFirearm);
		assertEquals(5 * 50, MainActivity.firearms[2].getAmmo()); // the first run's five magazines
	}

	@Test
	public void aLevelRowWithoutItsBackLayersScrollsAndLeaves() {
		// -1 in columns 3 and 6 removes the two back layers; finally puts the old values back,
		// because the patch changes the shared table bytes.
		int layer1 = DbTableTest.setCell(0x0C000000, 0, 3, -1);
		int layer2 = DbTableTest.setCell(0x0C000000, 0, 6, -1);
		try {
			GameScreen g = battle(4, 0x0C000000);
			assertNull(g.layerImages[1]);
			assertNull(g.layerImages[2]);
			tap(825, 30);
			tap(327, 158);
			assertTrue(until(() -> screen() instanceof ArmoryScreen, 200));
		} finally {
			DbTableTest.setCell(0x0C000000, 0, 3, layer1);
			DbTableTest.setCell(0x0C000000, 0, 6, layer2);
		}
	}

	@Test
	public void lossGoesToArmory() {
		GameScreen g = battle(4, 0x0C000000);
		// Setting health to 10001 ends the battle in a loss, and the armory then shows blood at
		// 200.
		GameScreen.health = 10001;
		assertTrue(until(() -> screen() instanceof ArmoryScreen, 1000));
		assertEquals(200, Prefs.getIntPref("blood", 0));
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land-mdpi")
	public void narrowDisplayTapAimsAndFires() {
		GameScreen g = battle(4, 0x0C000000);
		// On a narrow display reduce is set and there is no fire button: touching a zombie both
		// aims and fires, and lifting the finger stops the gun.
		assertTrue(MainActivity.reduce);
		assertNull(g.getContent("fire"));
		Zombie z = target(g);
		until(() -> z.getPosX() > 100, 300);
		// The touch lands 20 pixels right of the zombie's position and 60 below the top of its
		// frame, inside its sprite.
		int x = z.getPosX() + 20, y = z.getSprite().getFrameTopPos() + 60;
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(8);
		assertTrue(z.hpBarWidth(1000) < 1000);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
		assertFalse(MainActivity.currentFirearm.isShooting());
	}
}
