package com.renmera.m2wzombie.turret;

import static com.renmera.m2wzombie.GameHost.frames;
import static com.renmera.m2wzombie.GameHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordelor.android.framework.config.Device;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.renmera.m2wzombie.data.DbTableTest;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.screen.GameScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Zombie's damage, death, attacks and boss phases, and the launcher's homing Effect. */
@RunWith(RobolectricTestRunner.class)
public class ZombieRulesTest {
	private final Random deviceRand = Device.rand;

	/** A battle's statics as its GameScreen sets them: car, band, scroll, health 300. */
	@Before
	public void setUp() {
		launch();
		frames(2);
		Prefs.setIntPref("blood", 300);
		new GameScreen(0x0C000000);
		GameScreen.car.setPosition(900, 350);
		GameScreen.effects.clear();
	}

	@After
	public void restore() {
		Device.rand = deviceRand;
	}

	/** One battle frame for a zombie: the clock moves, it updates, it paints. */
	private static void tick(Zombie z) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(33));
		z.update();
		z.paint(Graphics.inst);
	}

	private static boolean tickUntil(Zombie z, BooleanSupplier condition, int max) {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++)
			tick(z);
		return condition.getAsBoolean();
	}

	private static void tick(Effect e) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(33));
		e.update();
		e.paint(Graphics.inst);
	}

	@Test
	public void damageFlashesThenKillingBlowPlaysDeathOnceAndIgnoresLaterDamage() {
		Zombie z = new Zombie(0x2000000);
		z.takeDamage(10);
		assertEquals(z.maxHp - 10, z.hp);
		assertEquals(5, z.flashTimer);
		assertFalse(z.killed);
		for (int i = 0; i < 5; i++)
			tick(z);
		assertEquals(0, z.flashTimer);
		assertFalse(z.killed);
		assertEquals(0, z.sprite.getAction());

		z.takeDamage(z.hp);
		assertTrue(z.killed);
		assertEquals(2, z.sprite.getAction());
		assertFalse(z.sprite.Cycle);
		z.takeDamage(100);
		assertEquals(0, z.hp);
		assertEquals(z.maxHp, z.damageTaken);
		for (int i = 0; i < 3; i++)
			tick(z);
		assertFalse(z.dead);
		assertTrue(tickUntil(z, () -> z.dead, 30));
		assertTrue(z.sprite.Endcycle);
		assertEquals(2, z.sprite.getAction());
		assertEquals(2, z.sprite.getFrame());
	}

	@Test
	public void runnerHurtsTheCarOnlyWhenItDiesOverlappingIt() {
		int health = GameScreen.health;
		Zombie far = new Zombie(0x2000002);
		tick(far);
		far.takeDamage(far.maxHp);
		assertEquals(health, GameScreen.health);

		Zombie r = new Zombie(0x2000002);
		assertTrue(tickUntil(r, () -> r.killed, 300));
		assertTrue(r.posX >= 700);
		assertEquals(health - r.getAttackPower(), GameScreen.health);
		assertTrue(tickUntil(r, () -> r.dead, 60));
		assertEquals(health - r.getAttackPower(), GameScreen.health);
	}

	@Test
	public void walkerStopsBeforeTheCarAndOnlyItsAttackFrameHurts() {
		Zombie w = new Zombie(0x2000000);
		assertTrue(tickUntil(w, () -> w.subState == 1, 400));
		int stop = 700 - w.spriteWidth;
		assertTrue(w.posX >= stop && w.posX < stop + w.speed);
		assertEquals(10300, GameScreen.health);
		int x = w.posX, hits = 0;
		while (w.subState == 1) {
			boolean box = w.sprite.getCollidesCount() > 0;
			int before = GameScreen.health;
			tick(w);
			assertEquals(box ? w.attackPower : 0, before - GameScreen.health);
			assertEquals(x, w.posX);
			hits += box ? 1 : 0;
		}
		assertTrue(hits > 0);
		assertEquals(0, w.sprite.getAction());
	}

	@Test
	public void launcherLowersWhileTheBossWalksLeftOf100AndFiresOneEffectAfter90Ticks() {
		Zombie b = new Zombie(0x2000032);
		// held far left, so it stays left of x 100 for the whole wait
		b.posX = -2000;
		int top = b.launcherSprite.getY();
		tick(b);
		assertEquals(top + 10, b.launcherSprite.getY());
		assertTrue(tickUntil(b, () -> b.launcherSprite.getY() == -15, 20));
		for (int i = 0; i < 90; i++)
			tick(b);
		assertEquals(0, GameScreen.effects.size());
		assertTrue(tickUntil(b, () -> GameScreen.effects.size() > 0, 10));
		assertEquals(12, b.launcherSprite.getAction());
		assertEquals(0, b.waitTicks);

		b.posX = 100;
		tick(b);
		assertEquals(-15 - 30, b.launcherSprite.getY());
	}

	@Test
	public void launcherBossSplitsAtHalfHpRetreatsOffScreenAndComesBackToAttack() {
		Zombie b = new Zombie(0x2000032);
		assertTrue(tickUntil(b, () -> b.posX >= 100, 600));
		b.takeDamage(b.maxHp / 2 - 1);
		tick(b);
		assertEquals(0, b.phase);
		b.takeDamage(1);
		tick(b);
		assertEquals(1, b.phase);
		assertFalse(b.killed);
		int x = b.posX;
		tick(b);
		assertEquals(x - GameScreen.scrollSpeed, b.posX);
		assertTrue(tickUntil(b, () -> b.phase == 2, 200));
		assertTrue(b.posX <= -(b.sprite.getFrameRightPos() - b.sprite.getX()));
		assertEquals(6, b.sprite.getAction());

		int health = GameScreen.health;
		assertTrue(tickUntil(b, () -> b.posX >= 150, 200));
		assertEquals(health, GameScreen.health);
		assertTrue(tickUntil(b, () -> GameScreen.health < health, 400));
		assertEquals(0, (health - GameScreen.health) % b.attackPower);
		assertEquals(2, b.phase);
	}

	@Test
	public void hidingBossSplitsAtATenthThenHitsOncePerShowing() {
		Zombie b = new Zombie(0x2000033);
		b.takeDamage(b.maxHp - b.maxHp / 10 - 1);
		tick(b);
		assertEquals(0, b.phase);
		b.takeDamage(1);
		tick(b);
		assertEquals(1, b.phase);
		assertEquals(3, b.sprite.getAction());
		assertTrue(tickUntil(b, () -> b.phase == 2, 60));
		assertFalse(b.sprite.isVisible());
		for (int showing = 0; showing < 2; showing++) {
			int health = GameScreen.health;
			assertTrue(tickUntil(b, () -> b.subState == 1, 100));
			assertTrue(b.sprite.isVisible());
			assertEquals(100, b.posX);
			assertTrue(tickUntil(b, () -> b.subState == 4, 100));
			assertFalse(b.sprite.isVisible());
			assertEquals(health - b.attackPower, GameScreen.health);
		}
	}

	@Test
	public void zombiesStandInTheLevelsBandAndBossesInItsMiddle() {
		int top = GameScreen.laneTop, n = 430 - top;
		final int[] values = { 0, n - 1, -(n - 1), n, 0 };
		Device.rand = new Random() {
			int next;

			@Override
			public int nextInt() {
				return values[next++];
			}
		};
		assertEquals(top, new Zombie(0x2000000).posY);
		assertEquals(429, new Zombie(0x2000000).posY);
		assertEquals(429, new Zombie(0x2000000).posY);
		assertEquals(top, new Zombie(0x2000000).posY);
		Zombie boss = new Zombie(0x2000033);
		assertEquals(top + n / 2 - 50, boss.posY);
		assertEquals(-boss.sprite.getFrameWidth() - 100, boss.posX);
	}

	@Test
	public void effectHomesOnTheCarAndHitsOnce() {
		int health = GameScreen.health;
		Effect e = new Effect(100, 150);
		for (int i = 0; i < 300 && GameScreen.health == health; i++)
			tick(e);
		assertEquals(health - 40, GameScreen.health);
		SpriteX s = e.getSprite();
		assertTrue(SpriteX.intersectRect(s.getFrameLeftPos(), s.getFrameTopPos(), s.getFrameWidth(),
				s.getFrameHeight(), 800, 150, 200, 200));
		for (int i = 0; i < 30 && !e.isFinished(); i++)
			tick(e);
		assertTrue(e.isFinished());
		assertEquals(health - 40, GameScreen.health);
	}

	@Test
	public void effectWithoutAHitSpriteStillHitsTheCarOnceAndFinishesWhenHitOrShotDown() {
		int old = DbTableTest.setCell(0x1B000000, 0, 6, -1);
		try {
			int health = GameScreen.health;
			Effect e = new Effect(100, 150);
			for (int i = 0; i < 300 && GameScreen.health == health; i++)
				tick(e);
			tick(e);
			assertTrue(e.isFinished());
			assertEquals(health - 40, GameScreen.health);

			Effect shot = new Effect(100, 150);
			shot.applyDamage(60);
			tick(shot);
			assertTrue(shot.isFinished());
			assertEquals(health - 40, GameScreen.health);
		} finally {
			DbTableTest.setCell(0x1B000000, 0, 6, old);
		}
	}

	@Test
	public void effectShotDownFinishesThroughItsHitSpriteHarmlessly() {
		int health = GameScreen.health;
		Effect e = new Effect(100, 150);
		e.applyDamage(59);
		tick(e);
		e.applyDamage(1);
		tick(e);
		assertFalse(e.isFinished());
		for (int i = 0; i < 30 && !e.isFinished(); i++)
			tick(e);
		assertTrue(e.isFinished());
		assertEquals(health, GameScreen.health);
	}
}
