package com.renmera.m2wzombie.turret;

import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.nordelor.android.framework.config.Device;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Turret's rules: firing at its cycle, crits and damage rolls, the reload and the ammo stock. */
@RunWith(RobolectricTestRunner.class)
public class TurretRulesTest {
	private final Random deviceRand = Device.rand;
	private Turret t;

	@Before
	public void setUp() {
		launch();
		frames(2);
		t = MainActivity.firearms[0];
		t.loadIcon();
		t.setPosition(427, 240);
	}

	@After
	public void restore() {
		Device.rand = deviceRand;
	}

	/** A Random whose nextInt() gives the listed values in turn. */
	private static Random scripted(final int... values) {
		return new Random() {
			int next;

			@Override
			public int nextInt() {
				return values[next++ % values.length];
			}
		};
	}

	/** Paints n times; returns the 1-based paints on which a round left the magazine. */
	private List<Integer> paint(int n) {
		List<Integer> shots = new ArrayList<Integer>();
		for (int i = 1; i <= n; i++) {
			int before = t.getMagazine();
			t.paint(Graphics.inst);
			if (t.getMagazine() < before)
				shots.add(i);
		}
		return shots;
	}

	/** The 43 ticks of a reload: 6 down, 30 waiting, 6 up and the refill. */
	private void reload() {
		for (int i = 0; i < 43; i++)
			t.update();
	}

	@Test
	public void aimingFiresEveryCycleDelayPlusOnePaintsWithBulletAndShot() {
		t.magazine = 30;
		t.setAiming(true);
		assertEquals(1, paint(1).size());
		assertEquals(29, t.getMagazine());
		assertTrue(t.isShooting());
		assertEquals(1, t.bullets.size());
		SpriteX shell = t.bullets.get(0);
		assertEquals(t.baseX + 120, shell.getX());
		assertEquals(t.baseY + 60, shell.getY());
		Rect hit = t.getHitRect();
		assertEquals(20, hit.width());
		assertTrue(Math.abs(hit.centerX() - 427) < 20 && Math.abs(hit.centerY() - 240) < 20);

		int gap = t.getCycleDelay() + 1;
		assertEquals(List.of(gap, 2 * gap, 3 * gap), paint(3 * gap));
		assertEquals(26, t.getMagazine());
		paint(1);
		assertFalse(t.isShooting());
		assertNull(t.getHitRect());
	}

	@Test
	public void noShotWhileNotAimingEmptyOrForcedToReload() {
		t.magazine = 30;
		t.setAiming(false);
		assertTrue(paint(20).isEmpty());
		assertNull(t.getHitRect());

		t.setAiming(true);
		t.forceReload = true;
		assertTrue(paint(20).isEmpty());
		assertFalse(t.isShooting());

		t.forceReload = false;
		t.magazine = 0;
		assertTrue(paint(20).isEmpty());
		assertNull(t.getHitRect());

		// the timer kept counting, so the first paint with rounds fires at once
		t.magazine = 5;
		t.setAiming(false);
		paint(1);
		t.setAiming(true);
		assertEquals(List.of(1), paint(1));
	}

	@Test
	public void critsAgainstCritChanceAndDamageWithinRange() {
		int crit = t.getCritChance();
		Device.rand = scripted(crit - 1, crit, -(crit - 1), 100 + crit - 1, 100 + crit);
		assertTrue(t.rollCritical());
		assertFalse(t.rollCritical());
		assertTrue(t.rollCritical());
		assertTrue(t.rollCritical());
		assertFalse(t.rollCritical());

		int min = t.getMinDamage(), max = t.maxDamage, span = max - min + 1;
		Device.rand = scripted(0, span - 1, -(span - 1), span);
		assertEquals(min, t.rollDamage());
		assertEquals(max, t.rollDamage());
		assertEquals(max, t.rollDamage());
		assertEquals(min, t.rollDamage());

		Device.rand = new Random(8);
		boolean low = false, high = false;
		for (int i = 0; i < 500; i++) {
			int d = t.rollDamage();
			assertTrue(d >= min && d <= max);
			low |= d == min;
			high |= d == max;
		}
		assertTrue(low && high);
	}

	@Test
	public void reloadLowersWaitsRaisesThenTakesOnlyTheMissingRounds() {
		Prefs.setIntPref("bullet0", 150);
		t.magazine = 0;
		for (int i = 0; i < 6; i++)
			t.update();
		assertEquals(300, t.recoilOffset);
		for (int i = 0; i < 29; i++)
			t.update();
		assertFalse(t.reloading);
		t.update();
		assertTrue(t.reloading);
		assertEquals(300, t.recoilOffset);
		for (int i = 0; i < 6; i++)
			t.update();
		assertEquals(0, t.recoilOffset);
		assertEquals(0, t.getMagazine());
		t.update();
		assertEquals(30, t.getMagazine());
		assertEquals(120, t.getAmmo());
		assertFalse(t.reloading);

		// a full magazine with stock does not reload by itself; a forced reload takes the gap
		t.magazine = 25;
		t.update();
		assertEquals(0, t.recoilOffset);
		t.forceReload = true;
		reload();
		assertEquals(30, t.getMagazine());
		assertEquals(115, t.getAmmo());
		assertFalse(t.forceReload);
		t.setAiming(true);
		assertEquals(List.of(1), paint(1));
	}

	@Test
	public void shortStockGivesAllThatRemainsUnlimitedSpendsNoneAndBuyAddsOneFifty() {
		Prefs.setIntPref("bullet0", 10);
		t.magazine = 0;
		reload();
		assertEquals(10, t.getMagazine());
		assertEquals(0, t.getAmmo());

		// no stock: an empty magazine stays empty, the gun never lowers
		t.magazine = 0;
		reload();
		assertEquals(0, t.getMagazine());
		assertEquals(0, t.recoilOffset);

		Prefs.setBoolPref("unlimited0");
		reload();
		assertEquals(30, t.getMagazine());
		assertEquals(0, t.getAmmo());

		Prefs.setIntPref("bullet0", 7);
		assertTrue(t.buyAmmo());
		assertEquals(157, t.getAmmo());
	}
}
