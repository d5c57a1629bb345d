/*
 * Runs one level of a lane-shooter against zombies, from loading to the result or menu screen. The
 * constructor reads the level's layer, decoration and wave settings from DbTable rows selected by
 * levelInfoId, loads health and money from prefs, and builds the HUD, buttons and zombie
 * templates. Each frame the framework calls update, which advances the tutorial phases, the intro,
 * supply drop, wave spawning, damage, win/lose checks and the banner, then calls paint, which
 * draws the scene back to front, and updraw, which adds tutorial overlays. Touch handlers move the
 * aim of MainActivity.currentFirearm. free writes money and health back to prefs and releases
 * every loaded resource. The static fields are shared with other classes, and health is always
 * stored with 10000 added.
 */
package com.renmera.m2wzombie.screen;

import android.graphics.Rect;

import com.nordelor.android.framework.config.Device;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.data.Text;
import com.renmera.m2wzombie.turret.DamageText;
import com.renmera.m2wzombie.turret.Effect;
import com.renmera.m2wzombie.turret.Spawn;
import com.renmera.m2wzombie.turret.Turret;
import com.renmera.m2wzombie.turret.Zombie;

import java.util.Vector;

/*
 * 主场景逻辑
 */
public final class GameScreen extends Screen {

	/**
	 * Player health plus 10000; the constructor adds the offset to the "blood" pref, and every
	 * check and the HUD bar subtract it again, so a stored 10000 means zero health.
	 */
	public static int health;
	/**
	 * Coins earned in this level from zombie rewards; paint shows money plus coins, and free adds
	 * them into the "money" pref.
	 */
	public static int coins;
	public static boolean isPlaying;
	public static int scrollSpeed;
	public static int money;
	/**
	 * Car sprite shared through a static field; its action number serves as its state: 0 and 3 in
	 * level 0, and 1, 2, 4 and 5 otherwise, where 2 and 5 are the attack animations.
	 */
	public static SpriteX car;
	public static int laneTop;
	/**
	 * Effects shared through a static list; addEffect appends, update advances them and drops
	 * finished ones, and free releases and clears them so the next screen starts empty.
	 */
	public static Vector<Effect> effects = new Vector<Effect>();

	int grade;
	int kills;
	int moveDistance;
	/**
	 * Set to 99 when the player tries to aim with no ammo left; counted down once per update, and
	 * paint fades the flash image from it.
	 */
	int flashTimer;
	/**
	 * Zombies spawned in the current wave; reset to 0 when the wave delay runs out.
	 */
	int waveSpawned;
	int touchStartX;
	int touchStartY;
	/**
	 * Frames counted after the win sprite finishes; at 30 the result screen opens.
	 */
	private int endCounter;
	/**
	 * Frames of car colour flashing left, set to 5 when health rose during a frame.
	 */
	private int shakeTimer;
	private SpriteX winSprite;
	private SpriteX loseSprite;
	private int waveDelay;
	boolean bannerShowing;
	/**
	 * Set for one update when the banner finishes, making the zombie loop apply 50000 damage to
	 * every zombie.
	 */
	private boolean clearFlag;
	// 1: next spark goes to the left half, otherwise to the right half
	private int sparkSide;
	private boolean gameOver;
	/**
	 * Banner x; starts at minus its width after resetBanner and moves 50 px per frame while the
	 * banner shows.
	 */
	private int bannerX;
	/**
	 * Becomes true after the intro banner has blinked four times, which hands over to the start
	 * sprite.
	 */
	private boolean introDone;
	private int blinkCount;
	/**
	 * Zombies spawned by the wave spawner over the whole level, used by the progress bar.
	 */
	private int spawnedTotal;
	/**
	 * Tutorial step, used only when the "teach" pref is off: 0 waits for a zombie, 1 asks to aim,
	 * 2 asks to fire, 3 and 4 play on, 5 and 6 show the kill button, and 7 ends in a tutorial
	 * dialog at 8.
	 */
	int phase;
	/**
	 * Car x during the intro; starts at 0 and rises by 10 per frame up to 900.
	 */
	int carX;
	boolean warningPlayed;
	/**
	 * Zombies added by tutorial phase 4 that are still counted; while it is above 0 no kills are
	 * counted.
	 */
	int extraZombies;
	/**
	 * Frames since the last spawn once maxOnScreen zombies are alive; compared against spawnDelay.
	 */
	int idleTicks;
	/**
	 * Radar angle in degrees, 0 to 350 in steps of 10.
	 */
	private int rotation;
	/**
	 * Set when the special zombie dies; with a special zombie this, plus an empty zombie list, is
	 * the win condition.
	 */
	private boolean bossDefeated;
	private int bannerFrames;
	private boolean won;
	/**
	 * Completed waves; spawning continues while it is below killsPerWave.
	 */
	private int waveIndex;
	/**
	 * Frames since the car last attacked; compared with the "carattackgap" pref.
	 */
	int attackTimer;
	/**
	 * Ground bob offset, moving one step per paint between 0 and 10, with bounceUp giving the
	 * direction.
	 */
	int bounceOffset;
	boolean bounceUp;
	/**
	 * Firearm that was current before the supply drop swapped it; free restores it.
	 */
	Turret previousFirearm;
	private boolean pulseUp = true;
	/**
	 * Pointer id being tracked for relative aiming, or -1 when no finger is down.
	 */
	int touchId = -1;
	/**
	 * Start sprite frame seen on the previous update, so each frame's sound plays once on change.
	 */
	private int lastFrame = -1;
	/**
	 * Spark animations spawned while the banner sits at the right edge; paint removes them once
	 * their cycle ends.
	 */
	private Vector<SpriteX> sparks = new Vector<SpriteX>();
	boolean pulseGrow = true;
	/**
	 * Tutorial bubble scale, swinging between 0.8 and 1.2 by 0.05 per update.
	 */
	float pulseScale = 0.8f;
	/**
	 * Tutorial glow alpha, stepped down by 15 from 255 while fadeScale grows by 0.5, then reset.
	 */
	int fadeAlpha = 255;
	float fadeScale = 1.0f;
	/**
	 * Area damage queued by dead zombies of behaviour 1, applied and cleared on the next update.
	 */
	private Vector<Spawn> hitBoxes = new Vector<Spawn>();
	/**
	 * Bullet pref value of the supplied firearm, saved before 9999 ammo is added; free adds it
	 * back.
	 */
	int ammo = 0;
	/**
	 * Full health without the 10000 offset, from the "maxblood" pref; divisor of the HUD health
	 * bar.
	 */
	int maxHealth;
	/**
	 * "levelid" pref; 1 or 2 starts a supply drop of firearms[1] or firearms[2].
	 */
	int levelId;
	SpriteX supplySprite;
	boolean supplyDropping;
	Image progressBarFill;
	Image progressBarBack;
	Image progressBarKnob;
	Image flashImage;
	private Image bannerImage;
	private SpriteX sparkSprite;
	int touchX;
	int touchY;
	int level;
	private Image radarLeft;
	private Image radarRight;
	private SpriteX startSprite;
	/**
	 * DbTable handle for the level table chosen by the top byte of levelInfoId.
	 */
	int config;
	/**
	 * Scrolling background layers: index 0 is drawn in front of the zombies' lane, 1 furthest back
	 * and 2 between them. Each has two x offsets, for two side-by-side copies, plus a y and a
	 * speed.
	 */
	Image[] layerImages;
	int[][] layerOffsets;
	int[] layerSpeeds;
	int[] layerY;
	/**
	 * Side decoration type from column 11: 0 and 3 are animated sprites, 1 a left image and 2 a
	 * right image.
	 */
	private int obstacleType;
	/**
	 * Wave settings from the wave row: zombie cap, zombies spawned without delay, delay frames,
	 * zombies per wave and wave count.
	 */
	int maxZombies;
	int maxOnScreen;
	int spawnDelay;
	int waveSize;
	private int killsPerWave;
	Image groundImage;
	Image unlimitedIcon;
	private Text stageFont;
	Text ammoFont;
	Text scoreFont;
	Text planeCountFont;
	Image hudBg;
	Image healthBar;
	Image hudFrame;
	Vector<DamageText> damageTexts;
	Text damageFont;
	Text critFont;
	/**
	 * Live zombies in spawn order; paint sorts an index copy, so this order is kept for the car's
	 * target index.
	 */
	Vector<Zombie> zombies;
	/**
	 * One Zombie per allowed regular type, used only as templates whose getType picks a new
	 * zombie's type.
	 */
	Vector<Zombie> zombieTypes;
	private boolean hasSpecialZombie;
	private Zombie specialZombie;
	private Image introBanner;
	/**
	 * Intro banner alpha, 135 to 255, placed in the top byte of the draw colour.
	 */
	private int bannerAlpha;
	private Image specialBarFill;
	private Image specialBarBack;
	private Image zombieHealthFill;
	private Image zombieHealthBack;
	Image tipImage;
	Image tipBubble;
	Image tipGlow;
	SpriteX tipSprite;
	private SpriteX sideSprite;
	/**
	 * Frames since the side sprite's cycle ended; every 150 frames it may restart.
	 */
	private int sideTimer;
	private Image sideImage;

	/**
	 * Keys are not handled by this screen.
	 */
	protected final boolean keyUp(int keyCode) {
		return false;
	}

	/**
	 * Draws the level back to front: background layers and side decoration, car, zombies sorted by
	 * y with health bars, effects, supply drop, damage numbers, bobbing ground, banner and sparks,
	 * firearm, HUD, end sprites, intro radar, progress bar, flash and stage label.
	 */
	protected final void paint(Graphics graphics) {
		int n;
		// Layer 1 is the furthest back; a null slot means the level row gave -1 for its image.
		if (layerImages.length > 1) {
			if (layerImages[1] != null) {
				graphics.drawImage(layerImages[1], layerOffsets[1][0], layerY[1]);
				graphics.drawImage(layerImages[1], layerOffsets[1][1], layerY[1]);
			}
		}

		if (obstacleType == 3) {
			if (this.sideSprite != null) {
				if (!this.sideSprite.Endcycle) {
					this.sideSprite.paint(graphics);
				}
			}
		}

		if (layerImages.length > 2) {
			if (layerImages[2] != null) {
				graphics.drawImage(layerImages[2], layerOffsets[2][0], layerY[2]);
				graphics.drawImage(layerImages[2], layerOffsets[2][1], layerY[2]);
			}
		}

		// The type 0 side sprite is animated here in paint as well as drawn; the type 3 sprite is
		// only drawn.
		if (obstacleType == 0) {
			if (sideSprite != null) {
				if (!sideSprite.Endcycle) {
					sideSprite.paint(graphics);
					sideSprite.update();
				}
			}
		}

		// Layer 0 is drawn without a null check, so the level must give it an image in both modes.
		graphics.drawImage(layerImages[0], layerOffsets[0][0], layerY[0]);
		graphics.drawImage(layerImages[0], layerOffsets[0][1], layerY[0]);

		if (obstacleType == 1) {
			if (sideImage != null) {
				graphics.drawImage(sideImage, 0, 0);
			}
		}

		if (obstacleType == 2) {
			if (sideImage != null) {
				// Type 2 decoration is right-aligned to the 854 px screen width.
				graphics.drawImage(sideImage, 854 - sideImage.getWidth(), 0);
			}
		}

		// The car is placed at carX on a fixed y of 350 and animated on each paint.
		GameScreen.car.setPosition(carX, 350);
		GameScreen.car.update();
		GameScreen.car.paint(graphics);

		// Index array 0..n-1 over the zombies, reordered by the sort below.
		int[] order = new int[zombies.size()];
		n = 0;
		while (n < order.length) {
			order[n] = n;
			++n;
		}
		int i;
		int j;

		// order the zombies by their y position so lower ones are drawn on top
		i = 0;
		// The sort only reorders this index array, so the zombies vector keeps its order. Update
		// relies on that order when it picks a car attack target by index.
		while (i < order.length - 1) {
			j = i + 1;
			while (j < order.length) {
				// A later entry that is higher on screen swaps forward, so after pass i, order[i]
				// holds the smallest remaining y; equal y values swap nothing.
				if (zombies.elementAt(order[i]).getPosY() <= zombies.elementAt(order[j]).getPosY()) {
					++j;
				} else {
					int temp = order[i];
					order[i] = order[j];
					order[j] = temp;
					++j;
				}
			}
			++i;
		}

		i = 0;
		while (i < order.length) {
			final Zombie zombie = zombies.elementAt(order[i]);
			zombie.paint(graphics);
			// Killed or invisible zombies get no health bar.
			if (zombie.isKilled() || !zombie.getSprite().isVisible()) {
				++i;
			} else {
				// Each zombie's health bar sits 5 px above the top of its current frame, centred on
				// its x.
				graphics.drawImage(zombieHealthBack, zombie.getPosX() - zombieHealthBack.getWidth() / 2,
						zombie.getSprite().getFrameTopPos() - 5 - zombieHealthBack.getHeight());
				graphics.drawImage(zombieHealthFill, zombie.getPosX() - zombieHealthFill.getWidth() / 2,
						zombie.getSprite().getFrameTopPos() - 5 - zombieHealthFill.getHeight(),
						zombie.hpBarWidth(zombieHealthFill.getWidth()), zombieHealthFill.getHeight(), 0, 0);
				++i;
			}
		}

		j = 0;
		while (j < effects.size()) {
			final Effect effect = effects.elementAt(j);
			effect.paint(graphics);
			++j;
		}

		if (supplyDropping && supplySprite != null) {
			supplySprite.paint(graphics);
		}
		i = 0;
		while (i < damageTexts.size()) {
			final DamageText damageText = damageTexts.elementAt(i);
			damageText.paint(graphics);
			++i;
		}

		// One step per paint: falls to 0, turns, rises to 10 and turns again.
		if (bounceUp) {
			--bounceOffset;
			if (bounceOffset <= 0) {
				bounceOffset = 0;
				bounceUp = false;
			}
		} else {
			++bounceOffset;
			if (bounceOffset >= 10) {
				bounceOffset = 10;
				bounceUp = true;
			}
		}

		// Two ground copies meet at the screen centre x 427. With offset 10 they sit on the bottom
		// edge; at 0 they are 10 px lower.
		graphics.drawImage(groundImage, 427 - groundImage.getWidth(),
				480 - groundImage.getHeight() - bounceOffset + 10);
		graphics.drawImage(groundImage, 427, 480 - groundImage.getHeight() - bounceOffset + 10);

		if (bannerShowing) {
			graphics.drawImage(bannerImage, bannerX, 20);
		}

		// i counts visited sparks and j removed ones, so i - j is the current index after
		// removals.
		i = 0;
		j = 0;
		while (i < sparks.size()) {
			final SpriteX spark = sparks.elementAt(i - j);
			if (spark.Endcycle) {
				sparks.removeElementAt(i - j);
				++j;
			} else {
				spark.paint(graphics);
				spark.update();
			}
			++i;
		}

		// The firearm is drawn over the world but under the HUD.
		MainActivity.currentFirearm.paint(graphics);

		graphics.drawImage(hudBg, 4, 0);

		// Health bar width is scaled to health over maxHealth, so maxHealth must be nonzero. For a
		// 200 px bar, 50 health out of 100 draws 100 px.
		graphics.drawImage(healthBar, 50, 42, healthBar.getWidth() * (GameScreen.health - 10000) / maxHealth,
				healthBar.getHeight(), 0, 0);

		// Shows money plus coins as one number.
		scoreFont.drawText(graphics, GameScreen.money + GameScreen.coins + "", 74, 17, 0, 1.0f, false, 0, 0);
		graphics.drawImage(hudFrame, 2, 434);

		// With the "unlimited" pref for this turret id, an icon replaces the ammo count after the
		// magazine.
		if (Prefs.getBoolPref("unlimited" + MainActivity.currentFirearm.getTurretId())) {
			ammoFont.drawText(graphics, MainActivity.currentFirearm.getMagazine() + "/", 110, 474, 40, 1.0f, false, 0, 0);
			graphics.drawImage(unlimitedIcon, 113, 480 - unlimitedIcon.getHeight() - 7);
		} else {
			ammoFont.drawText(graphics, MainActivity.currentFirearm.getMagazine() + "/", 110, 474, 40, 1.0f, false, 0, 0);
			ammoFont.drawText(graphics, MainActivity.currentFirearm.getAmmo() + "", 110, 474, 36, 1.0f, false, 0, 0);
		}

		// The special zombie's health bar shows until it dies.
		if (specialZombie != null) {
			if (!specialZombie.isDead()) {
				graphics.drawImage(specialBarBack, 256, 39);
				graphics.drawImage(specialBarFill, 256, 39, specialZombie.hpBarWidth(specialBarFill.getWidth()),
						specialBarFill.getHeight(), 0, 0);
			}
		}

		// While the intro has not finished, the banner is drawn centred, and once the start
		// sprite's cycle flag is set, with bannerAlpha as its alpha.
		if (!introDone) {
			if (startSprite.Endcycle) {
				graphics.drawImageEx(introBanner, (854 - introBanner.getWidth()) / 2, (480 - introBanner.getHeight()) / 2,
						introBanner.getWidth(), introBanner.getHeight(), 0, 0, 0, 0, bannerAlpha << 24 | 0xffffff,
						1.0f);
			}
		}

		// End sprites are hidden while a dialog is open.
		if (gameOver && won) {
			if (dialog == null) {
				if (winSprite != null) {
					winSprite.paint(graphics);
				}
			}
		}

		if (gameOver && !won) {
			if (dialog == null) {
				if (loseSprite != null) {
					loseSprite.paint(graphics);
				}
			}
		}

		// The radar and start sprite show only after the car has driven in to 900 and until the
		// start sprite finishes; its two images turn in opposite directions.
		if (!startSprite.Endcycle) {
			if (carX >= 900) {
				graphics.drawImageEx(radarLeft, 427 - radarLeft.getWidth() / 2, 240 - radarLeft.getHeight() / 2,
						radarLeft.getWidth(), radarLeft.getHeight(), 0, 0, 360 - rotation, 0, 0xFF << 24 | 0xFF << 16 | 0xFF << 8 | 0xFF,
						1.0f);
				graphics.drawImageEx(radarRight, 427 - radarRight.getWidth() / 2, 240 - radarRight.getHeight() / 2,
						radarRight.getWidth(), radarRight.getHeight(), 0, 0, rotation, 0, 0xFF << 24 | 0xFF << 16 | 0xFF << 8 | 0xFF,
						1.0f);
				startSprite.paint(graphics);
			}
		}

		if (!hasSpecialZombie) {
			graphics.drawImage(progressBarBack, 256, 24);

			final int barWidth = progressBarBack.getWidth();
			final int total = waveSize * killsPerWave;
			// Divides by waveSize times killsPerWave, so both must be nonzero when no special
			// zombie is set. For example, 15 spawned out of 30 on a 200 px bar fills 100 px.
			final int progress = spawnedTotal * barWidth / total;
			graphics.drawImage(progressBarFill, 256, 24, progress, progressBarFill.getHeight(), 0, 0);

			// The knob is centred on the end of the filled part.
			final int knobX = 256 + progress - progressBarKnob.getWidth() / 2;
			graphics.drawImage(progressBarKnob, knobX, 2);
		}

		if (flashTimer > 0) {
			int alpha;
			// Full alpha above 51, then 5 per frame down to 0. From 99, 48 frames are full, then
			// 51 × 5 = 255 fades smoothly to 0.
			if (flashTimer > 51) {
				alpha = 0xFF;
			} else {
				alpha = flashTimer * 5;
			}

			graphics.drawImageEx(flashImage, (854 - flashImage.getWidth()) / 2, (480 - flashImage.getHeight()) / 2,
					flashImage.getWidth(), flashImage.getHeight(), 0, 0, 0, 0,
					alpha << 24 | 0xFF << 16 | 0xFF << 8 | 0xFF, 1.0f);
		}

		if (stageFont != null) {
			// Stage label is both prefs plus one; "curbigid" 0 and "cursmallid" 2 show "1-3".
			stageFont.drawText(graphics, Prefs.getIntPref("curbigid", 0) + 1 + "-" + (Prefs.getIntPref("cursmallid", 0) + 1), 460,
					12, 0, 1.0f, false, 0, 0);
		}
	}

	/**
	 * Presses count only with the "teach" pref set or in tutorial phases 1 and 3, and not after
	 * game over. In reduce mode the aim jumps to the finger. Otherwise the first finger down is
	 * recorded as the tracked pointer for relative aiming in touchMove, and any other finger is
	 * ignored until it lifts.
	 */
	protected final boolean touchDown(int touchx, int touchy, int pid) {
		if (Prefs.getBoolPref("teach") || phase == 1 || phase == 3) {
			if (!gameOver) {
				if (!MainActivity.reduce) {
					if (touchId != -1) {
						// ignore
					} else {
						touchStartX = touchx;
						touchStartY = touchy;
						touchId = pid;
					}
				} else {
					MainActivity.currentFirearm.setPosition(touchx, touchy);
					MainActivity.currentFirearm.setAiming(true);
					touchX = touchx;
					touchY = touchy;
					// The first direct aim completes tutorial phase 1.
					if (phase == 1) {
						phase = 3;
					}
					// An empty firearm with no magazine and no "unlimited" pref starts the
					// 99-frame flash warning.
					if (MainActivity.currentFirearm.getAmmo() <= 0) {
						if (MainActivity.currentFirearm.getMagazine() <= 0) {
							if (!Prefs.getBoolPref("unlimited" + MainActivity.currentFirearm.getTurretId())) {
								flashTimer = 99;
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Moves the aim, under the same gate as touchDown. Returns true when the gate rejects the move
	 * and false otherwise.
	 */
	protected final boolean touchMove(int touchx, int touchy, int pid) {
		boolean handled = true;

		if (Prefs.getBoolPref("teach") || phase == 1 || phase == 3) {
			if (!gameOver) {
				handled = false;
				if (MainActivity.reduce) {
					MainActivity.currentFirearm.setPosition(touchx, touchy);
					MainActivity.currentFirearm.setAiming(true);
					touchX = touchx;
					touchY = touchy;
				} else {
					// Only the finger recorded in touchDown moves the aim.
					if (pid == touchId) {
						if (phase == 1) {
							// Adds the x distance since the last move event, so it sums the whole
							// horizontal path; at 30 px tutorial phase 1 moves on to 2 and the
							// fire button is enabled.
							moveDistance += Math.abs(touchx - touchStartX);
							if (moveDistance >= 30) {
								phase = 2;
								ImageButton fireBtn = getContent("fire");
								if (fireBtn != null) {
									fireBtn.setEnlable(true);
								}
							}
						}

						// Relative aim moves twice the finger's motion: a 10 px drag right moves
						// the aim 20 px. It is clamped to the 854 by 480 screen.
						touchX += (touchx - touchStartX) * 2;
						touchY += (touchy - touchStartY) * 2;

						if (touchX <= 0) {
							touchX = 0;
						}
						if (touchY <= 0) {
							touchY = 0;
						}
						if (touchX > 854) {
							touchX = 854;
						}
						if (touchY > 480) {
							touchY = 480;
						}

						// The new finger point becomes the base for the next move's delta.
						touchStartX = touchx;
						touchStartY = touchy;
						MainActivity.currentFirearm.setPosition(touchX, touchY);
					}
				}
			}
		}
		return handled;
	}

	/**
	 * In reduce mode lifting stops aiming; otherwise lifting the tracked finger frees touchId for
	 * the next press.
	 */
	protected final boolean touchUp(int touchx, int touchy, int pid) {
		if (MainActivity.reduce) {
			MainActivity.currentFirearm.setAiming(false);
		} else if (pid == touchId) {
			touchId = -1;
		}
		return false;
	}

	/**
	 * Advances one frame. Tutorial phases 1, 2 and 6 only animate their hints and return, so the
	 * game is frozen while they show. Otherwise it runs the intro or play steps, or the end
	 * sequence, then effects, damage texts, car attacks, area damage, zombies, banner, firearm and
	 * the damage flash.
	 */
	protected final void update() {
		if (flashTimer > 0) {
			--flashTimer;
		}

		if (phase == 1) {
			// The bubble swings 0.8 to 1.2 to 0.8 in 8 steps each way. The glow fades in 17 steps
			// of 15 while its scale grows to 9.5, then resets to 255 and 1.0.
			if (pulseGrow) {
				pulseScale += 0.05f;
				if (pulseScale >= 1.2f) {
					pulseGrow = false;
					pulseScale = 1.2f;
				}
			} else {
				pulseScale -= 0.05f;
				if (pulseScale <= 0.8f) {
					pulseGrow = true;
					pulseScale = 0.8f;
				}
			}

			if (fadeAlpha > 0) {
				fadeAlpha -= 15;
				fadeScale += 0.5f;
			} else {
				fadeAlpha = 255;
				fadeScale = 1.0f;
			}
			return;

		} else if (phase == 2) {
			if (pulseGrow) {
				pulseScale += 0.05f;
				if (pulseScale >= 1.2f) {
					pulseGrow = false;
					pulseScale = 1.2f;
				}
			} else {
				pulseScale -= 0.05f;
				if (pulseScale <= 0.8f) {
					pulseGrow = true;
					pulseScale = 0.8f;
				}
			}

			if (fadeAlpha > 0) {
				fadeAlpha -= 15;
				fadeScale += 0.5f;
			} else {
				fadeAlpha = 255;
				fadeScale = 1.0f;
			}
			return;

		} else if (phase == 4) {
			// Six zombies of random types are spawned, each placed 20 px further left than the one
			// before, and the fire button is disabled. This phase then falls through into the
			// normal update.
			int i;
			for (i = 0; i < 6; ++i) {
				final int typeIndex = Math.abs(Device.rand.nextInt() % zombieTypes.size());
				final Zombie newZombie = new Zombie(zombieTypes.elementAt(typeIndex).getType());
				newZombie.playIdleSound();

				newZombie.getSprite().setX(newZombie.getSprite().getX() - i * 20);
				zombies.addElement(newZombie);
				++extraZombies;
			}
			final ImageButton fireBtn = getContent("fire");
			if (fireBtn != null) {
				fireBtn.setEnlable(false);
			}
			phase = 5;
		} else if (phase == 6) {
			if (pulseGrow) {
				pulseScale += 0.05f;
				if (pulseScale >= 1.2f) {
					pulseGrow = false;
					pulseScale = 1.2f;
				}
			} else {
				pulseScale -= 0.05f;
				if (pulseScale <= 0.8f) {
					pulseGrow = true;
					pulseScale = 0.8f;
				}
			}

			if (fadeAlpha > 0) {
				fadeAlpha -= 15;
				fadeScale += 0.5f;
			} else {
				fadeAlpha = 255;
				fadeScale = 1.0f;
			}
			return;
		}

		// Kept to detect a health rise during this frame, which starts the car flash.
		final int prevHealth = GameScreen.health;

		// Below half health the car shows its damaged look: action 3 in level 0, or at least 4
		// elsewhere so attack action 5 is not cut short. Above half, level 0 uses action 0, and
		// other levels use 1 unless the car is attacking with action 2.
		if (GameScreen.health - 10000 < maxHealth / 2) {
			if (Prefs.getIntPref("level", 0) == 0) {
				if (GameScreen.car.getAction() != 3) {
					GameScreen.car.setAction(3);
				}
			} else if (GameScreen.car.getAction() < 4) {
				GameScreen.car.setAction(4);
			}
		} else if (Prefs.getIntPref("level", 0) == 0) {
			if (GameScreen.car.getAction() != 0) {
				GameScreen.car.setAction(0);
			}
		} else if (GameScreen.car.getAction() != 1) {
			if (GameScreen.car.getAction() != 2) {
				GameScreen.car.setAction(1);
			}
		}

		final ImageButton fireBtnCheck = getContent("fire");
		if (fireBtnCheck != null) {
			// Aiming stops each frame unless the fire button holds the screen's focus and reports
			// focus itself.
			if (getFocus() == null || getFocus() != fireBtnCheck || !getFocus().getFocus()) {
				MainActivity.currentFirearm.setAiming(false);
			}
		}

		if (!gameOver) {
			// The warning sound plays once, on the first playing frame.
			if (!warningPlayed) {
				Screen.playSound("ogg/" + Integer.toHexString(234881059) + ".ogg", false, 0);
				warningPlayed = true;
			}

			if (!introDone) {
				// bannerAlpha climbs 10 per frame to 255, then drops to 135. Each return to 135 is
				// one blink, 24 frames, and the fourth ends the intro. The car meanwhile covers 0
				// to 900 in 90 frames.
				if (pulseUp) {
					bannerAlpha += 10;
					if (bannerAlpha >= 255) {
						pulseUp = false;
						bannerAlpha = 255;
					}
				} else {
					bannerAlpha -= 10;
					if (bannerAlpha <= 135) {
						pulseUp = true;
						bannerAlpha = 135;
						++blinkCount;
						if (blinkCount >= 4) {
							introDone = true;
							blinkCount = 0;
						}
					}
				}
				if (carX < 900) {
					carX += 10;
				}
			} else if (!startSprite.Endcycle) {
				startSprite.update();
				// The radar turns 10 degrees per frame, a full turn every 36 frames.
				rotation += 10;
				if (rotation >= 360) {
					rotation = 0;
				}

				// Each start sprite frame 0 to 3 plays its own sound once, when the sprite first
				// reaches it.
				if (lastFrame != startSprite.getFrame()) {
					if (startSprite.getFrame() == 0) {
						Screen.playSound("ogg/" + Integer.toHexString(234881107) + ".ogg", false, 0);
					} else if (startSprite.getFrame() == 1) {
						Screen.playSound("ogg/" + Integer.toHexString(234881108) + ".ogg", false, 0);
					} else if (startSprite.getFrame() == 2) {
						Screen.playSound("ogg/" + Integer.toHexString(234881065) + ".ogg", false, 0);
					} else if (startSprite.getFrame() == 3) {
						Screen.playSound("ogg/" + Integer.toHexString(234881105) + ".ogg", false, 0);
					}
				}

				lastFrame = startSprite.getFrame();
				if (startSprite.Endcycle) {
					Screen.setMusicVolume(0.8f);

					// Without the teach pref, one random zombie starts the game. With it, only a
					// special zombie is added here, and regular zombies come from the wave spawner.
					if (!Prefs.getBoolPref("teach")) {
						final int spawnIndex = Math.abs(Device.rand.nextInt() % zombieTypes.size());
						final Zombie newZombie = new Zombie(zombieTypes.elementAt(spawnIndex).getType());
						newZombie.playIdleSound();
						zombies.addElement(newZombie);
					} else if (hasSpecialZombie) {
						zombies.addElement(specialZombie);

						final int zombieType = specialZombie.getType();
						if (zombieType == 33554482 || zombieType == 33554558 || zombieType == 33554559) {
							Screen.playSound("ogg/" + Integer.toHexString(234881110) + ".ogg", false, 0);
						}
						if (zombieType == 33554483 || zombieType == 33554560 || zombieType == 33554561) {
							Screen.playSound("ogg/" + Integer.toHexString(234881109) + ".ogg", false, 0);
						}
					}
				}
			} else {
				if (supplyDropping) {
					// The drop falls 10 px per frame from y -100 and reaches 320 after 42 frames;
					// from then on its action goes up by one each frame.
					if (supplySprite.getY() < 320) {
						supplySprite.setY(supplySprite.getY() + 10);
					} else {
						supplySprite.setAction(supplySprite.getAction() + 1);
					}
					supplySprite.update();
					// The drop ends when the supply sprite finishes a cycle on an odd action. The
					// current firearm is then replaced by firearms[1] or firearms[2], and the old
					// one is kept in previousFirearm for free() to restore.
					if (supplySprite.getAction() % 2 != 0 && supplySprite.Endcycle) {
						supplyDropping = false;
						if (levelId == 1) {
							previousFirearm = MainActivity.currentFirearm;
							MainActivity.currentFirearm = MainActivity.firearms[1];
						} else {
							previousFirearm = MainActivity.currentFirearm;
							MainActivity.currentFirearm = MainActivity.firearms[2];
						}
						MainActivity.currentFirearm.refillFromStock();
						MainActivity.currentFirearm.resetAim();
						MainActivity.currentFirearm.setPosition(touchX, touchY);
					}
				}

				if ((waveIndex < killsPerWave || hasSpecialZombie && !bossDefeated)
						&& !bannerShowing
						&& Prefs.getBoolPref("teach")
						&& zombieTypes.size() > 0) {
					// Up to maxOnScreen zombies spawn one per frame. Above that, one more spawns
					// every spawnDelay frames until maxZombies are alive. Each wave spawns waveSize
					// zombies, then 91 idle frames pass before the next wave starts.
					if (waveSpawned < waveSize) {
						if (zombies.size() < maxOnScreen) {
							final int spawnIndex = Math.abs(Device.rand.nextInt() % zombieTypes.size());
							final Zombie newZombie = new Zombie(zombieTypes.elementAt(spawnIndex).getType());
							newZombie.playIdleSound();
							zombies.addElement(newZombie);
							idleTicks = 0;
							++waveSpawned;
							++spawnedTotal;
						} else {
							++idleTicks;
							if (zombies.size() < maxZombies && idleTicks >= spawnDelay) {
								final int spawnIndex = Math.abs(Device.rand.nextInt() % zombieTypes.size());
								final Zombie newZombie = new Zombie(zombieTypes.elementAt(spawnIndex).getType());
								newZombie.playIdleSound();
								zombies.addElement(newZombie);
								idleTicks = 0;
								++waveSpawned;
								++spawnedTotal;
							}
						}
					} else {
						++waveDelay;
						if (waveDelay > 90) {
							waveSpawned = 0;
							++waveIndex;
							waveDelay = 0;
						}
					}
				}
			}

			if (!gameOver) {
				// Win checks store the "kill" and "grade" prefs, stop aiming, play the end sound
				// and call MainActivity.onReset.
				if (hasSpecialZombie) {
					// With a special zombie, the win waits until it has died and every other zombie
					// has been removed.
					if (bossDefeated && zombies.size() <= 0) {
						Prefs.setIntPref("kill", kills);
						Prefs.setIntPref("grade", grade);
						MainActivity.currentFirearm.setAiming(false);
						gameOver = true;
						won = true;
						playSound("ogg/" + Integer.toHexString(234881066) + ".ogg", false, 0);
						MainActivity.onReset();
					}
				} else if (kills >= waveSize * killsPerWave && !gameOver) {
					Prefs.setIntPref("kill", kills);
					Prefs.setIntPref("grade", grade);
					MainActivity.currentFirearm.setAiming(false);
					gameOver = true;
					won = true;
					playSound("ogg/" + Integer.toHexString(234881066) + ".ogg", false, 0);
					MainActivity.onReset();
				}

				// Loss is checked after the win checks, and only if they did not end the game this
				// frame, so a win on the same frame takes priority.
				if (GameScreen.health - 10000 <= 0 && !gameOver) {
					Prefs.setIntPref("kill", kills);
					Prefs.setIntPref("grade", grade);
					MainActivity.currentFirearm.setAiming(false);
					gameOver = true;
					won = false;
					playSound("ogg/" + Integer.toHexString(234881051) + ".ogg", false, 0);
					MainActivity.onReset();
				}
			} else {
				// After game over the pause button is disabled.
				final ImageButton pauseBtn = getContent("pause");
				if (pauseBtn != null) {
					pauseBtn.setEnlable(false);
				}
			}

			int i;
			i = 0;
			while (i < layerImages.length) {
				layerOffsets[i][0] -= layerSpeeds[i];
				layerOffsets[i][1] -= layerSpeeds[i];
				// Each layer is drawn twice side by side. When one copy has moved a full image
				// width off the left edge, it jumps two widths right, behind the other copy. With
				// width 900, offsets start at 0 and 900, and a copy at -901 moves to 899. A layer
				// skipped by the level row (image column -1) has no image and does not move.
				if (layerImages[i] != null && layerOffsets[i][0] < -layerImages[i].getWidth()) {
					layerOffsets[i][0] += layerImages[i].getWidth() * 2;
				}
				if (layerImages[i] != null && layerOffsets[i][1] < -layerImages[i].getWidth()) {
					layerOffsets[i][1] += layerImages[i].getWidth() * 2;
				}
				++i;
			}

			// The side sprite scrolls with layer 0. After its cycle ends, every 150 frames a
			// one-in-three roll restarts it at a random x on the screen.
			if (sideSprite != null) {
				sideSprite.setX(sideSprite.getX() - layerSpeeds[0]);
				if (sideSprite.Endcycle) {
					++sideTimer;
					if (sideTimer >= 150) {
						if (Math.abs(Device.rand.nextInt() % 3) == 0) {
							sideSprite.Endcycle = false;
							sideSprite.setFrame(0);
							sideSprite.setX(Math.abs(Device.rand.nextInt() % 854));
						}
						sideTimer = 0;
					}
				}
			}
		} else if (won) {
			if (winSprite == null) {
				winSprite = new SpriteX("sprite/" + Integer.toHexString(134217738) + ".sprite",
						"png/" + Integer.toHexString(117440538) + ".png");
				winSprite.setPosition(427, 240);
				winSprite.setCycle(false);
			}
			winSprite.update();
			if (winSprite.Endcycle) {
				++endCounter;
				if (endCounter >= 30) {
					MainActivity.instance.changeScreen(new ToResultListener(this));
					return;
				}
			}
		} else {
			// The lose sprite is played once, and the menu screen follows as soon as it finishes.
			if (loseSprite == null) {
				loseSprite = new SpriteX("sprite/" + Integer.toHexString(134217739) + ".sprite",
						"png/" + Integer.toHexString(117440542) + ".png");
				loseSprite.setPosition(427, 240);
				loseSprite.setCycle(false);
			}
			loseSprite.update();
			if (loseSprite.Endcycle) {
				MainActivity.instance.changeScreen(new ToMenuListener(this));
				return;
			}
		}
		// Effects keep running after game over. Like the spark loop, i - j is the current index
		// while finished effects are removed.
		int i = 0;
		int j = 0;
		while (i < effects.size()) {
			final Effect e = effects.elementAt(i - j);
			e.update();
			if (e.isFinished()) {
				e.release();
				effects.removeElementAt(i - j);
				++j;
			} else if (MainActivity.currentFirearm.isShooting()) {
				final Rect hit = MainActivity.currentFirearm.getHitRect();
				int dmg;
				// Critical and damage rolls are taken again for each effect, so effects hit in the
				// same frame can take different damage; a critical doubles it.
				if (MainActivity.currentFirearm.rollCritical()) {
					dmg = MainActivity.currentFirearm.rollDamage() * 2;
				} else {
					dmg = MainActivity.currentFirearm.rollDamage();
				}
				// An effect is hit if the firearm's hit rectangle meets its frame grown by 10 px
				// above and below.
				if (SpriteX.intersectRect(e.getSprite().getFrameLeftPos(), e.getSprite().getFrameTopPos() - 10,
						e.getSprite().getFrameWidth(), e.getSprite().getFrameHeight() + 20, hit.left, hit.top, hit.width(),
						hit.height())) {
					e.applyDamage(dmg);
				}
			}
			++i;
		}
		i = 0;
		j = 0;
		while (i < damageTexts.size()) {
			final DamageText dt = damageTexts.elementAt(i - j);
			dt.update();
			if (dt.isFaded()) {
				damageTexts.removeElementAt(i - j);
				++j;
			}
			++i;
		}
		// With "teach" set and a "level" pref above 0, the car attacks every "carattackgap"
		// frames, using action 2 when healthy or 5 when damaged. A gap of 60 means every 60th
		// frame.
		if (Prefs.getBoolPref("teach")) {
			int level = Prefs.getIntPref("level", 0);
			if (level > 0) {
				++attackTimer;
				if (attackTimer >= Prefs.getIntPref("carattackgap", 0)) {
					attackTimer = 0;
					if (car.getAction() < 3) {
						car.setAction(2);
					} else {
						car.setAction(5);
					}
				}
			}
		}
		// index of the zombie hit by the car's attack this frame, -1 for none
		int target = -1;
		if (zombies.size() > 0) {
			if (car.getAction() == 2 || car.getAction() == 5) {
				// A hit on the car's collision rectangles picks one random zombie index to take the
				// car's attack damage this frame.
				if (car.getCollidesCount() > 0) {
					target = Math.abs(Device.rand.nextInt() % zombies.size());
				}
				// When the attack animation ends, the car goes back to its idle action 1 or
				// damaged action 4.
				if (car.Endcycle) {
					if (car.getAction() < 3) {
						car.setAction(1);
					} else {
						car.setAction(4);
					}
				}
			}
		}
		j = 0;
		while (j < zombies.size()) {
			final Zombie p = zombies.elementAt(j);
			int k = 0;
			// These boxes were queued by zombies that died on the previous frame. Each is a 240 by
			// 180 area centred on where that zombie was, and it deals the stored attack power to
			// every zombie not yet killed that overlaps it.
			while (k < hitBoxes.size()) {
				final Spawn hit = hitBoxes.elementAt(k);
				if (!p.isKilled()) {
					if (SpriteX.intersectRect(hit.x - 120, hit.y - 90, 240, 180, p.getSprite().getFrameLeftPos(),
							p.getSprite().getFrameTopPos(), p.getSprite().getFrameWidth(), p.getSprite().getFrameHeight())) {
						p.takeDamage(hit.damage);
					}
				}
				++k;
			}
			++j;
		}
		hitBoxes.removeAllElements();
		i = 0;
		j = 0;
		// Uses the same visit and remove counting as the effect loop, so i - j is always the
		// zombie's current index in the vector.
		while (i < zombies.size()) {
			Zombie zombie = zombies.elementAt(i - j);
			// Set when the banner finishes. Every zombie on screen takes 50000 damage for this one
			// frame, and the flag is dropped after the loop.
			if (clearFlag) {
				zombie.takeDamage(50000);
			}

			// A dead zombie is removed this frame: it may queue area damage, advances tutorial or
			// boss state, adds points and its reward, and is released.
			if (zombie.isDead()) {
				// Behaviour 1 zombies leave a hit box at their position, applied to the others at
				// the start of the next update.
				if (zombie.getBehavior() == 1) {
					final Spawn hitBox = new Spawn();
					hitBox.damage = zombie.getAttackPower();
					hitBox.x = zombie.getPosX();
					hitBox.y = zombie.getPosY();
					hitBoxes.addElement(hitBox);
				}

				// In the tutorial any death in phase 3 moves it on to phase 4, which spawns six
				// more zombies.
				if (!Prefs.getBoolPref("teach")) {
					if (phase == 3) {
						phase = 4;
					}
				}

				if (zombie.isSpecial()) {
					bossDefeated = true;
					// Setting waveSize to the number already spawned ends spawning for the current
					// wave once the special zombie dies.
					waveSize = waveSpawned;
				} else {
					if (Prefs.getBoolPref("teach")) {
						// Zombies added by phase 4 are counted in extraZombies, and no kills are
						// counted while any of them remain.
						if (extraZombies <= 0) {
							++kills;
						}
					}
					// From phase 7 on, each regular death counts down the zombies added in phase
					// 4.
					if (phase >= 7) {
						--extraZombies;
					}
				}

				if (Prefs.getBoolPref("teach")) {
					grade += zombie.getPoints();
				}
				zombie.release();
				zombies.removeElementAt(i - j);
				++j;
				coins += zombie.getReward();
				++i;
				continue;
			}

			// While the banner shows only killed zombies keep updating, so the rest stand still.
			if (!bannerShowing || zombie.isKilled()) {
				zombie.update();
				// In the tutorial the first zombie to reach x 200, or sub-state 1, opens phase 1.
				// In phase 5 it opens phase 6 and enables the kill button.
				if (!Prefs.getBoolPref("teach") && phase == 0) {
					if (zombie.getSubState() == 1 || zombie.getPosX() >= 200) {
						phase = 1;
					}
				}
				if (!Prefs.getBoolPref("teach") && phase == 5) {
					if (zombie.getSubState() == 1 || zombie.getPosX() >= 200) {
						phase = 6;

						final ImageButton killBtn = getContent("kill");
						killBtn.setEnlable(true);
					}
				}
			}

			// target was drawn from the vector size before any removals in this loop, and it is
			// compared against the zombie's current index.
			if (target == i - j) {
				if (zombie.getSprite().isVisible()) {
					zombie.takeDamage(Prefs.getIntPref("carattack", 0));
				}
			}

			if (!zombie.isKilled()) {
				if (MainActivity.currentFirearm.isShooting()) {
					final Rect hit = MainActivity.currentFirearm.getHitRect();
					// Each zombie gets its own critical roll and damage roll. Only critical hits
					// add a damage number, and it appears at the aim point, not on the zombie.
					final boolean isCrit = MainActivity.currentFirearm.rollCritical();

					int dmg;
					if (isCrit) {
						dmg = MainActivity.currentFirearm.rollDamage() * 2;
					} else {
						dmg = MainActivity.currentFirearm.rollDamage();
					}

					// Zombies of these three types, once getPhase() is above 1 and they are
					// visible, can only be hit on their collision rectangles rather than the whole
					// frame. The first rectangle that overlaps takes the damage and the rest are
					// skipped.
					if (zombie.getType() != 33554483 && zombie.getType() != 33554560 && zombie.getType() != 33554561
							|| zombie.getPhase() <= 1 || !zombie.getSprite().isVisible()) {
						if (SpriteX.intersectRect(hit.left, hit.top, hit.width(), hit.height(),
								zombie.getSprite().getFrameLeftPos(), zombie.getSprite().getFrameTopPos(),
								zombie.getSprite().getFrameWidth(), zombie.getSprite().getFrameHeight())) {
							zombie.takeDamage(dmg);
							if (isCrit) {
								damageTexts.addElement(
										new DamageText(isCrit ? critFont : damageFont, dmg + "", touchX, touchY, isCrit));
							}
						}
					} else if (zombie.getSprite().getUICollidesCount() > 0) {
						for (int k = 0; k < zombie.getSprite().getCollidesCount(); ++k) {
							if (SpriteX.intersectRect(hit.left, hit.top, hit.width(), hit.height(),
									zombie.getSprite().getCollidesX(k), zombie.getSprite().getCollidesY(k),
									zombie.getSprite().getCollidesWidth(k), zombie.getSprite().getCollidesHeight(k))) {
								zombie.takeDamage(dmg);
								if (isCrit) {
									damageTexts.addElement(new DamageText(isCrit ? critFont : damageFont, dmg + "", touchX,
											touchY, isCrit));
								}
								break;
							}
						}
					}
				}
			}
			++i;
		}
		// clearFlag lasts exactly one pass of the zombie loop.
		if (clearFlag) {
			clearFlag = false;
		}
		if (bannerShowing) {
			bannerX += 50;

			// The banner slides right until x reaches 854, then holds for 90 frames. On every
			// third of those frames, a roll that passes 3 of 5 values adds a spark with a sound.
			if (bannerX >= 854) {
				++bannerFrames;
				if (bannerFrames % 3 == 0) {
					if (Math.abs(Device.rand.nextInt() % 5) < 3) {
						playSound("ogg/" + Integer.toHexString(234881033) + ".ogg", false, 0);
						final SpriteX spark = new SpriteX(sparkSprite);
						// Sparks alternate halves. The left half is x 100 to 426, the right half
						// 427 to 753, and y is 220 to 399 on both.
						if (sparkSide == 1) {
							spark.setPosition(Math.abs(Device.rand.nextInt() % 327) + 100,
									Math.abs(Device.rand.nextInt() % 180) + 220);
							sparks.add(spark);
							sparkSide = 0;
						} else {
							spark.setPosition(Math.abs(Device.rand.nextInt() % 327) + 427,
									Math.abs(Device.rand.nextInt() % 180) + 220);
							sparks.add(spark);
							sparkSide = 1;
						}
					}
				}

				// When the banner ends, the next update clears the zombies. In tutorial phase 7 it
				// also opens the tutorial dialog, stops aiming, drops the fire button's focus and
				// returns before the firearm update.
				if (bannerFrames >= 90) {
					bannerFrames = 0;
					bannerShowing = false;
					clearFlag = true;

					if (phase == 7) {
						phase = 8;

						showDialog(new TeachScreen());
						MainActivity.currentFirearm.setAiming(false);

						final ImageButton fireBtn = getContent("fire");
						if (fireBtn != null) {
							fireBtn.setFocus(false);
						}

						delPointIndex();
						return;
					}
				}
			}
		}

		// The firearm updates after every hit test of this frame has used its shooting state.
		MainActivity.currentFirearm.update();
		if (prevHealth < GameScreen.health) {
			shakeTimer = 5;
		}

		// The car flashes for 5 frames, alternating colour values -1 and -65536 (0xFFFF0000). The
		// count ends at 0, which is even, so the last value set is -1.
		if (shakeTimer > 0) {
			--shakeTimer;
			if (shakeTimer % 2 == 0) {
				car.setcolor(-1);
			} else {
				car.setcolor(-65536);
			}
		}
	}

	/**
	 * Draws the plane count from the "planenum" pref. In tutorial phases 1, 2 and 6 it covers the
	 * screen with one colour fill, then redraws the button or target being taught, with the tip
	 * sprite, the pulsing bubble and the fading glow, above the fill.
	 */
	public final void updraw(Graphics graphics) {
		planeCountFont.drawText(graphics, Prefs.getIntPref("planenum", 0) + "", 532, 440, 0, 1.0f, false, 0, 0);
		if (phase == 1) {
			graphics.setColor(-1358954496);
			graphics.fillRect(0, 0, 854, 480);
			if (MainActivity.reduce) {
				// Phase 1 is only entered from inside the zombie loop, and update returns early
				// while it lasts, so at least one zombie exists here.
				final Zombie first = zombies.elementAt(0);
				final int centerX = first.getPosX();
				final int centerY = first.getSprite().getFrameTopPos() + first.getSprite().getFrameHeight() / 2;
				tipSprite.setAction(5);
				tipSprite.setPosition(centerX - tipSprite.getFrameWidth() / 2,
						first.getSprite().getFrameTopPos() - tipSprite.getFrameHeight());
				tipSprite.paint(graphics);
				graphics.drawImageEx(tipGlow, centerX - tipGlow.getWidth() / 2, centerY - tipGlow.getHeight() / 2,
						tipGlow.getWidth(), tipGlow.getHeight(), 0, 0, 0, 0, fadeAlpha << 24 | 0xffffff, fadeScale);
				graphics.drawImageEx(tipBubble, centerX - 54, centerY - 10, tipBubble.getWidth(), tipBubble.getHeight(),
						0, 0, 0, 0, -1, pulseScale);
			} else {
				// Without reduce, phase 1 shows a fixed tip on the left instead of pointing at a
				// zombie.
				tipSprite.setAction(4);
				tipSprite.setPosition(34, 138);
				tipSprite.paint(graphics);
				graphics.drawImage(tipBubble, 76, 270);
				graphics.drawImage(tipImage, 46, 199);
			}
		}
		if (phase == 2) {
			graphics.setColor(-1358954496);
			graphics.fillRect(0, 0, 854, 480);
			// The fire button is painted again so it shows above the fill.
			final ImageButton fireBtn = getContent("fire");
			if (fireBtn != null) {
				fireBtn.paint(graphics);
			}
			tipSprite.setAction(5);
			tipSprite.setPosition(694, 292);
			tipSprite.paint(graphics);
			graphics.drawImageEx(tipGlow, 774 - tipGlow.getWidth() / 2, 408 - tipGlow.getHeight() / 2,
					tipGlow.getWidth(), tipGlow.getHeight(), 0, 0, 0, 0, fadeAlpha << 24 | 0xffffff, fadeScale);
			graphics.drawImageEx(tipBubble, 720, 398, tipBubble.getWidth(), tipBubble.getHeight(), 0, 0, 0, 0, -1,
					pulseScale);
		}
		if (phase == 6) {
			graphics.setColor(-1358954496);
			graphics.fillRect(0, 0, 854, 480);
			// The glow is centred on (512, 415), the same centre the constructor gives the kill
			// button.
			getContent("kill").paint(graphics);
			tipSprite.setAction(6);
			tipSprite.setPosition(368, 314);
			tipSprite.paint(graphics);
			graphics.drawImageEx(tipGlow, 512 - tipGlow.getWidth() / 2, 415 - tipGlow.getHeight() / 2,
					tipGlow.getWidth(), tipGlow.getHeight(), 0, 0, 0, 0, fadeAlpha << 24 | 0xffffff, fadeScale);
			graphics.drawImageEx(tipBubble, 458, 405, tipBubble.getWidth(), tipBubble.getHeight(), 0, 0, 0, 0, -1,
					pulseScale);
		}
	}

	/**
	 * Adds to the static effects list shared across the game; update and paint read it, and free
	 * releases and clears it.
	 */
	public static void addEffect(Effect e) {
		effects.add(e);
	}

	/**
	 * Builds the level from the db row selected by levelInfoId: background layers, side decoration,
	 * wave settings, zombie types and HUD. Health and money are loaded from prefs.
	 */
	public GameScreen(int levelInfoId) {
		// Music stays silent during the intro and is raised to 0.8 when the start sprite finishes.
		Screen.setMusicVolume(0.0f);
		isPlaying = true;
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881105) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881106) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881107) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881108) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881065) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881059) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881066) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881051) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881033) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881076) + ".ogg");
		Screen.preloadEffect("ogg/" + Integer.toHexString(234881063) + ".ogg");

		// coins start at 0 for each level, and health takes the 10000 offset here.
		money = Prefs.getIntPref("money", 0);
		coins = 0;
		health = Prefs.getIntPref("blood", 0) + 10000;
		maxHealth = Prefs.getIntPref("maxblood", 0);
		levelId = Prefs.getIntPref("levelid", 0);

		// Supply levels create a drop sprite above the screen at y -100, with action 0 for level 1
		// or 2 for level 2. The supplied firearm's stored bullet pref is saved in ammo before 9999
		// ammo is added.
		if (levelId == 1) {
			supplySprite = new SpriteX("sprite/" + Integer.toHexString(134217754) + ".sprite",
					"png/" + Integer.toHexString(117440579) + ".png");
			supplySprite.setAction(0);
			supplySprite.setPosition(427, -100);
			supplyDropping = true;
			MainActivity.firearms[1].loadIcon();
			ammo = Prefs.getIntPref("bullet" + MainActivity.firearms[1].getTurretId(), 0);
			MainActivity.firearms[1].addAmmo(9999);
		}
		if (levelId == 2) {
			supplySprite = new SpriteX("sprite/" + Integer.toHexString(134217754) + ".sprite",
					"png/" + Integer.toHexString(117440579) + ".png");
			supplySprite.setAction(2);
			supplySprite.setPosition(427, -100);
			supplyDropping = true;
			MainActivity.firearms[2].loadIcon();
			ammo = Prefs.getIntPref("bullet" + MainActivity.firearms[2].getTurretId(), 0);
			MainActivity.firearms[2].addAmmo(9999);
		}

		progressBarFill = Image.createImage("png/" + Integer.toHexString(117440574) + ".png");
		progressBarBack = Image.createImage("png/" + Integer.toHexString(117440529) + ".png");
		progressBarKnob = Image.createImage("png/" + Integer.toHexString(117440575) + ".png");
		flashImage = Image.createImage("png/" + Integer.toHexString(117440578) + ".png");
		bannerImage = Image.createImage("png/" + Integer.toHexString(117440559) + ".png");
		sparkSprite = new SpriteX("sprite/" + Integer.toHexString(134217745) + ".sprite",
				"png/" + Integer.toHexString(117440560) + ".png");
		// The aim starts at the screen centre.
		touchX = 427;
		touchY = 240;
		level = levelInfoId;

		radarLeft = Image.createImage("png/" + Integer.toHexString(117440556) + ".png");
		radarRight = Image.createImage("png/" + Integer.toHexString(117440557) + ".png");
		startSprite = new SpriteX("sprite/" + Integer.toHexString(134217744) + ".sprite",
				"png/" + Integer.toHexString(117440558) + ".png");
		startSprite.setDelay(1188);
		startSprite.setPosition(427, 240);

		// The top byte of levelInfoId picks the table and the low 24 bits pick the row: 0x05000012
		// reads row 0x12 of table 0x05000000.
		config = DbTable.loadDb((levelInfoId >> 24) << 24);
		int cfgRow;

		// Without reduce, columns 0 to 8 describe three layers, three columns each for image, y
		// and speed. An image of -1 leaves that layer null with speed 0.
		if (!MainActivity.reduce) {
			layerImages = new Image[3];
			layerOffsets = new int[3][2];
			layerSpeeds = new int[3];
			layerY = new int[3];

			cfgRow = 0;
			while (cfgRow < layerImages.length) {
				if (DbTable.readDbValue(config, 0xffffff & levelInfoId, cfgRow * 3 + 0) == -1) {
					++cfgRow;
				} else {
					layerImages[cfgRow] = Image.createImage(
							"png/" + Integer.toHexString(DbTable.readDbValue(config, 0xffffff & levelInfoId, cfgRow * 3 + 0)) + ".png");
					layerY[cfgRow] = DbTable.readDbValue(config, 0xffffff & levelInfoId, cfgRow * 3 + 1);
					layerSpeeds[cfgRow] = DbTable.readDbValue(config, 0xffffff & levelInfoId, cfgRow * 3 + 2);
					layerOffsets[cfgRow][0] = 0;
					// The second copy starts one image width to the right, so the two tile the
					// screen.
					layerOffsets[cfgRow][1] = layerImages[cfgRow].getWidth();
					++cfgRow;
				}
			}
		} else {
			// With reduce, a single layer uses one of two fixed images chosen by the "curbigid"
			// pref, at y 0, with its speed from column 2.
			layerImages = new Image[1];
			layerOffsets = new int[1][2];
			layerSpeeds = new int[1];
			layerY = new int[1];

			int ground;
			if (Prefs.getIntPref("curbigid", 0) == 0) {
				ground = 167772182;
			} else {
				ground = 167772181;
			}
			layerImages[0] = Image.createImage("png/" + Integer.toHexString(ground) + ".png");
			layerY[0] = 0;
			layerSpeeds[0] = DbTable.readDbValue(config, 0xffffff & levelInfoId, 2);
			layerOffsets[0][0] = 0;
			layerOffsets[0][1] = layerImages[0].getWidth();
		}

		// Column 10 holds laneTop, the top of the band that zombies walk in, and column 11 the side
		// decoration type; the decoration is only loaded when reduce is off.
		laneTop = DbTable.readDbValue(config, 0xffffff & levelInfoId, 10);
		// Shared scroll speed is layer 0's.
		scrollSpeed = layerSpeeds[0];

		cfgRow = DbTable.readDbValue(config, 0xffffff & levelInfoId, 11);
		obstacleType = cfgRow;
		if (!MainActivity.reduce) {
			// Types 0 and 3 place an animated sprite at a random x, at y 170 or 0. Types 1 and 2
			// load a still image that paint pins to the left or right edge. Other values load
			// nothing.
			switch (cfgRow) {
			case 0:
				sideSprite = new SpriteX("sprite/" + Integer.toHexString(0x0A000007) + ".sprite",
						"png/" + Integer.toHexString(0x0A000006) + ".png");
				sideSprite.setPosition(Math.abs(Device.rand.nextInt() % 854), 170);
				sideTimer = 0;
				break;
			case 1:
				sideImage = Image.createImage("png/" + Integer.toHexString(0x0A00000C) + ".png");
				break;
			case 2:
				sideImage = Image.createImage("png/" + Integer.toHexString(0x0A00000B) + ".png");
				break;
			case 3:
				sideSprite = new SpriteX("sprite/" + Integer.toHexString(0x0A000014) + ".sprite",
						"png/" + Integer.toHexString(0x0A000013) + ".png");
				sideSprite.setPosition(Math.abs(Device.rand.nextInt() % 854), 0);
				sideTimer = 0;
				break;
			default:
				break;
			}
		}

		cfgRow = DbTable.readDbValue(config, 0xffffff & levelInfoId, 9);
		// The wave row uses the same split into table and row. Its columns are: 0 wave size, 1
		// zombie cap, 2 zombies spawned without delay, 3 delay frames, 4 to 6 zombie types, 7
		// compared with waveIndex as the wave count, and 8 special zombie type or -1.
		final int waveTable = DbTable.loadDb((cfgRow >> 24) << 24);
		maxZombies = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 1);
		maxOnScreen = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 2);
		spawnDelay = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 3);
		waveSize = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 0);

		killsPerWave = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 7);
		// The car starts on its healthy action, 0 in level 0 or 1 elsewhere, matching update's
		// rules.
		car = new SpriteX("sprite/" + Integer.toHexString(134217735) + ".sprite",
				"png/" + Integer.toHexString(117440514) + ".png");
		if (Prefs.getIntPref("level", 0) == 0) {
			car.setAction(0);
		} else {
			car.setAction(1);
		}

		// The current firearm is refilled from stock and reset to the centre aim, with aiming off
		// until a touch.
		MainActivity.currentFirearm.loadIcon();
		MainActivity.currentFirearm.refillFromStock();
		MainActivity.currentFirearm.resetAim();
		MainActivity.currentFirearm.setPosition(touchX, touchY);
		MainActivity.currentFirearm.setAiming(false);

		groundImage = Image.createImage("png/" + Integer.toHexString(117440576) + ".png");
		unlimitedIcon = Image.createImage("png/" + Integer.toHexString(0x1000000B) + ".png");

		// stageFont exists only when reduce is off, so paint and free check it for null.
		if (!MainActivity.reduce) {
			stageFont = new Text("0123456789-", 19, 25, 0x07000044);
		}

		// Each Text takes a character set, two size values and an image id.
		ammoFont = new Text("0123456789/", 14, 16, 0x07000000);
		scoreFont = new Text("0123456789", 13, 18, 0x0700001D);
		planeCountFont = new Text("0123456789", 16, 19, 0x07000041);

		hudBg = Image.createImage("png/" + Integer.toHexString(0x0700001B) + ".png");
		healthBar = Image.createImage("png/" + Integer.toHexString(0x0700001C) + ".png");
		hudFrame = Image.createImage("png/" + Integer.toHexString(0x07000003) + ".png");

		// The kill button is centred on (512, 415). Without the "teach" pref it stays disabled
		// until tutorial phase 6 enables it.
		final ImageButton killBtn = new ImageButton(
				"png/" + Integer.toHexString(0x07000023) + ".png",
				"png/" + Integer.toHexString(0x07000024) + ".png");
		killBtn.setName("kill");
		killBtn.addOnTouchUPListener(new PlaneBombListener(this));
		killBtn.setPosition(512 - killBtn.getWidth() / 2, 415 - killBtn.getHeight() / 2);
		addContent(killBtn);

		// This fire button has no name; the only content named "fire" is the hold button added
		// below when reduce is off, and getContent("fire") results are null-checked before use.
		final ImageButton fireBtn = new ImageButton(
				"png/" + Integer.toHexString(117440537) + ".png",
				"png/" + Integer.toHexString(0x07000014) + ".png");
		fireBtn.setPosition(591, 368);
		fireBtn.addOnTouchUPListener(new FireButtonListener(this));
		addContent(fireBtn);

		final ImageButton reloadBtn = new ImageButton(
				"png/" + Integer.toHexString(0x07000028) + ".png",
				"png/" + Integer.toHexString(0x07000029) + ".png");
		reloadBtn.setPosition(183, 420);
		reloadBtn.addOnTouchUPListener(new BuyAmmoListener(this));
		addContent(reloadBtn);

		final ImageButton pauseBtn = new ImageButton("png/" + Integer.toHexString(0x07000001) + ".png");
		pauseBtn.setPosition(800, 8);
		pauseBtn.setName("pause");
		pauseBtn.addOnTouchUPListener(new PauseListener(this));
		addContent(pauseBtn);

		damageTexts = new Vector<DamageText>();
		damageFont = new Text("0123456789", 18, 25, 117440519);
		critFont = new Text("0123456789", 26, 29, 117440520);
		zombies = new Vector<Zombie>();
		zombieTypes = new Vector<Zombie>();

		int zombieType = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 4);
		// A regular type is kept unless the row also names a special zombie and reduce is set. With
		// -1 in column 8, every listed type is kept.
		if (zombieType != -1) {
			if (DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 8) == -1) {
				zombieTypes.addElement(new Zombie(zombieType));
			} else if (!MainActivity.reduce) {
				zombieTypes.addElement(new Zombie(zombieType));
			}
		}

		zombieType = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 5);
		if (zombieType != -1) {
			if (DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 8) == -1) {
				zombieTypes.addElement(new Zombie(zombieType));
			} else if (!MainActivity.reduce) {
				zombieTypes.addElement(new Zombie(zombieType));
			}
		}

		zombieType = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 6);
		if (zombieType != -1) {
			if (DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 8) == -1) {
				zombieTypes.addElement(new Zombie(zombieType));
			} else if (!MainActivity.reduce) {
				zombieTypes.addElement(new Zombie(zombieType));
			}
		}

		// A special zombie row loads its sound by type group, a separate intro banner and separate
		// looping music, and turns off the wave progress bar.
		final int specialZombieType = DbTable.readDbValue(waveTable, cfgRow & 0xffffff, 8);
		if (specialZombieType != -1) {
			hasSpecialZombie = true;
			if (specialZombieType == 33554482 || specialZombieType == 33554558 || specialZombieType == 33554559) {
				Screen.preloadEffect("ogg/" + Integer.toHexString(234881110) + ".ogg");
			}
			if (specialZombieType == 33554483 || specialZombieType == 33554560 || specialZombieType == 33554561) {
				Screen.preloadEffect("ogg/" + Integer.toHexString(234881109) + ".ogg");
			}
			specialZombie = new Zombie(specialZombieType);
			introBanner = Image.createImage("png/" + Integer.toHexString(402653186) + ".png");
			playMusic("ogg/" + Integer.toHexString(218103810) + ".ogg", true);
		} else {
			introBanner = Image.createImage("png/" + Integer.toHexString(402653185) + ".png");
			playMusic("ogg/" + Integer.toHexString(218103808) + ".ogg", true);
		}

		// Starts at the lower bound of the intro blink.
		bannerAlpha = 135;
		specialBarFill = Image.createImage("png/" + Integer.toHexString(117440533) + ".png");
		specialBarBack = Image.createImage("png/" + Integer.toHexString(117440534) + ".png");
		zombieHealthFill = Image.createImage("png/" + Integer.toHexString(117440535) + ".png");
		zombieHealthBack = Image.createImage("png/" + Integer.toHexString(117440536) + ".png");

		if (!MainActivity.reduce) {
			final ImageButton fireHoldBtn = new ImageButton(
					"png/" + Integer.toHexString(117440546) + ".png",
					"png/" + Integer.toHexString(117440545) + ".png");
			fireHoldBtn.setPosition(710, 344);
			fireHoldBtn.setName("fire");
			fireHoldBtn.setSound(null);
			fireHoldBtn.addOnTouchDownListener(new HoldFireListener(this));
			fireHoldBtn.addOnTouchUPListener(new ReleaseFireListener(this));
			addContent(fireHoldBtn);
		}

		// Without the "teach" pref every button starts disabled and the tutorial images are
		// loaded; the phases enable the fire and kill buttons as they are reached.
		if (!Prefs.getBoolPref("teach")) {
			setAllContentEnable(false);
			tipImage = Image.createImage("png/" + Integer.toHexString(117440572) + ".png");
			tipBubble = Image.createImage("png/" + Integer.toHexString(117440573) + ".png");
			tipGlow = Image.createImage("png/" + Integer.toHexString(117440571) + ".png");
			tipSprite = new SpriteX("sprite/" + Integer.toHexString(134217753) + ".sprite",
					"png/" + Integer.toHexString(117440570) + ".png");
		}
	}

	/**
	 * Places the banner one image width left of the screen, so update's 50 px per frame slide
	 * starts there. A 400 px banner takes 26 frames to reach 854.
	 */
	public final void resetBanner() {
		bannerX = -bannerImage.getWidth();
		bannerFrames = 0;
	}

	/**
	 * Ends the level: saves money plus coins and health without its offset to prefs, zeroes the
	 * shared totals, puts back the firearm that was current before a supply drop, and releases
	 * images, sprites, fonts, effects and zombies.
	 */
	protected final void free() {
		Screen.setMusicVolume(0.8f);
		isPlaying = false;

		Prefs.setIntPref("money", GameScreen.money + GameScreen.coins);
		Prefs.setIntPref("blood", GameScreen.health - 10000);
		GameScreen.health = 0;
		GameScreen.coins = 0;
		GameScreen.money = 0;

		// After a supply swap, the saved ammo is added to the supplied firearm before
		// previousFirearm becomes current again. With no swap recorded, nothing changes.
		if (previousFirearm != null) {
			if (previousFirearm != MainActivity.currentFirearm) {
				MainActivity.currentFirearm.releaseIcon();
				MainActivity.currentFirearm.addAmmo(ammo);
				MainActivity.currentFirearm = previousFirearm;
				previousFirearm = null;
			} else {
				MainActivity.currentFirearm.addAmmo(ammo);
			}
		}

		// The firearm current after any restore has its icon released.
		MainActivity.currentFirearm.releaseIcon();

		if (stageFont != null) {
			stageFont.dispose();
			stageFont = null;
		}
		if (supplySprite != null) {
			supplySprite.free();
			supplySprite = null;
		}
		if (sideImage != null) {
			sideImage.dispose();
			sideImage = null;
		}
		if (sideSprite != null) {
			sideSprite.free();
			sideSprite = null;
		}
		startSprite.free();
		startSprite = null;

		radarLeft.dispose();
		radarLeft = null;
		radarRight.dispose();
		radarRight = null;

		groundImage.dispose();
		groundImage = null;

		flashImage.dispose();
		flashImage = null;

		if (tipBubble != null) {
			tipBubble.dispose();
			tipBubble = null;
		}
		if (tipGlow != null) {
			tipGlow.dispose();
			tipGlow = null;
		}
		if (tipSprite != null) {
			tipSprite.free();
			tipSprite = null;
		}
		if (tipImage != null) {
			tipImage.dispose();
			tipImage = null;
		}

		progressBarFill.dispose();
		progressBarFill = null;
		progressBarBack.dispose();
		progressBarBack = null;
		progressBarKnob.dispose();
		progressBarKnob = null;

		// The effects list is static, so it is released and emptied here to keep old effects out
		// of the next level.
		int i = 0;
		while (i < effects.size()) {
			final Effect e = effects.elementAt(i);
			e.release();
			++i;
		}
		effects.removeAllElements();

		sparks.removeAllElements();

		bannerImage.dispose();
		bannerImage = null;
		sparkSprite.free();
		sparkSprite = null;

		introBanner.dispose();
		introBanner = null;

		specialBarFill.dispose();
		specialBarFill = null;
		specialBarBack.dispose();
		specialBarBack = null;

		zombieHealthFill.dispose();
		zombieHealthFill = null;
		zombieHealthBack.dispose();
		zombieHealthBack = null;

		i = 0;
		while (i < zombieTypes.size()) {
			final Zombie pt = zombieTypes.elementAt(i);
			pt.release();
			++i;
		}
		zombieTypes.removeAllElements();

		// Layer slots can be null when the level row skipped them.
		i = 0;
		while (i < layerImages.length) {
			if (layerImages[i] != null)
				layerImages[i].dispose();
			layerImages[i] = null;
			++i;
		}
		layerImages = null;

		car.free();
		car = null;

		hudBg.dispose();
		hudBg = null;
		healthBar.dispose();
		healthBar = null;
		hudFrame.dispose();
		hudFrame = null;

		ammoFont.dispose();
		ammoFont = null;
		scoreFont.dispose();
		scoreFont = null;
		planeCountFont.dispose();
		planeCountFont = null;

		unlimitedIcon.dispose();
		unlimitedIcon = null;

		if (winSprite != null) {
			winSprite.free();
			winSprite = null;
		}
		if (loseSprite != null) {
			loseSprite.free();
			loseSprite = null;
		}

		damageFont.dispose();
		damageFont = null;
		critFont.dispose();
		critFont = null;

		// Live zombies are released last, after the templates.
		i = 0;
		while (i < zombies.size()) {
			final Zombie p = zombies.elementAt(i);
			p.release();
			++i;
		}
		zombies.removeAllElements();
	}

	/**
	 * Keys are not handled by this screen.
	 */
	protected final boolean keyDown(int keyCode) {
		return false;
	}
}
