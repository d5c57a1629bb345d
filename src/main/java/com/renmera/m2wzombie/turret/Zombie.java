/*
 * Models one enemy in the lane battle. The constructor reads stats, sound ids and sprite
 * references from DbTable rows, places the zombie left of the screen at a random height in the
 * lane band, and builds the optional effect, extra and launcher sprites. update() runs once per
 * tick: it picks a state machine by type id (two groups of three boss ids with phases and
 * sub-states, otherwise by behavior), moves posX, subtracts attackPower from GameScreen.health
 * when attack frames collide, then advances the sprite and the hit flash. takeDamage() sets killed
 * and starts the death animation; update() plays it out and then sets dead, which callers poll
 * through isDead() before release().
 */
package com.renmera.m2wzombie.turret;

import com.nordelor.android.framework.config.Device;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.screen.GameScreen;

public final class Zombie {
    /**
     * Each constructed zombie takes the current value as its own sound channel and bumps it; the
     * shown code never resets or wraps it.
     */
    private static int nextChannel = 0;
    /**
     * Stays -1 until the first constructor call, which loads the group from that zombie's high
     * byte; every later zombie reads its stats from this same group, whatever its own high byte
     * is.
     */
    private static int baseGroup = -1;

    /**
     * Tick counter shared by every waiting step (attack interval, launcher delay); each transition
     * that ends a wait sets it back to 0.
     */
    int waitTicks;
    /**
     * Set in update() only after the death animation started by takeDamage() has finished its
     * cycle.
     */
    boolean dead;
    /**
     * Set in takeDamage() once hp reaches 0 or below; from then on takeDamage() ignores hits and
     * update() only plays the death animation.
     */
    boolean killed;
    /**
     * Boss stage 0, 1 or 2; only the two boss type groups in update() read or change it.
     */
    int phase;
    /**
     * Ticks left of the hit flash; update() decrements it and picks the tint from its parity.
     */
    int flashTimer;
    /**
     * Sum of all damage received; the boss wind-up steps reset it to 0 so the burst step compares
     * only damage taken during that burst with burstThreshold.
     */
    int damageTaken;
    /**
     * Sub-states used in update(): 0 advance or wait, 1 attack, 3 wind-up, 4 burst, 5 recover. The
     * phase changes first set 6, which no case matches, until the phase code sets a new value.
     */
    int subState;
    private int soundChannel;
    int type;
    /**
     * Exists only when column 17 of the type row is not -1.
     */
    private SpriteX effectSprite;
    /**
     * Column 6; for non-boss types 0 walks and attacks, 1 runs right and dies at x 700, and any
     * other value gets no movement.
     */
    private int behavior;
    int maxHp;
    int hp;
    /**
     * Ticks to wait between reaching the stop line and starting an attack.
     */
    int attackInterval;
    int attackPower;
    int speed;
    /**
     * Column 5; 1 makes a behavior-0 zombie stop at the random targetX instead of at 700 minus its
     * width.
     */
    int variant;
    private int reward;
    boolean special;
    /**
     * Ticks a boss stays in its burst step; decremented per tick and reloaded from column 16 at
     * each wind-up end.
     */
    int burstCount;
    /**
     * Damage that must be taken during one burst to send the boss to its recover step instead of
     * its attack.
     */
    int burstThreshold;
    SpriteX sprite;
    int posX;
    int posY;
    /**
     * Frame width of action 1, measured in the constructor; behavior 0 with variant 0 stops at 700
     * minus this value.
     */
    int spriteWidth;
    int hitSound;
    int deathSound;
    int idleSound;
    SpriteX extraSprite;
    /**
     * Stop line for variant 1, in 100..653; left at 0 otherwise.
     */
    private int targetX;
    int points;
    /**
     * Copy of the main sprite, created only for the first boss group; it starts just above the top
     * edge and update() slides it down and up.
     */
    SpriteX launcherSprite;
    Effect explosion;
    private int effectAction;
    private boolean effectActive;

    /**
     * The high 8 bits of typeId select a DbTable group and the low 24 bits select the row; each
     * readDbValue column below is one stat of that row.
     */
    public Zombie(int typeId) {
        if (baseGroup == -1) {
            // Shifting right then left by 24 clears the low 24 bits, so 0x2000032 loads group
            // 0x2000000.
            baseGroup = DbTable.loadDb((typeId >> 24) << 24);
        }

        // The zombie keeps this channel for its hit, death and idle sounds.
        soundChannel = nextChannel;
        nextChannel++;

        type = typeId;
        // A value of -1 means the type has no effect sprite.
        effectAction = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 17);
        if (effectAction != -1) {
            effectSprite = new SpriteX(
                "sprite/" + Integer.toHexString(0x800001b) + ".sprite",
                "png/" + Integer.toHexString(0x7000045) + ".png");
            effectSprite.setAction(effectAction);
        }
        behavior = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 6);
        // hp and maxHp start equal; hpBarWidth() divides by maxHp, so a 0 in column 3 would make
        // it throw.
        hp = maxHp = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 3);
        attackInterval = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 2);
        attackPower = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 1);
        speed = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 4);
        variant = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 5);
        reward = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 14);
        special = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 13) == 1;
        burstCount = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 16);
        burstThreshold = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 15);

        // The sprite reference splits the same way as typeId: the high byte picks a group to load,
        // the low 24 bits the row, whose columns 1 and 0 give the sprite and png file ids written
        // in hex.
        int spriteRef = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 7);
        int spriteGroup = DbTable.loadDb((spriteRef >> 24) << 24);
        sprite = new SpriteX(
            "sprite/" + Integer.toHexString(
                DbTable.readDbValue(spriteGroup, spriteRef & 0xffffff, 1)) + ".sprite",
            "png/" + Integer.toHexString(
                DbTable.readDbValue(spriteGroup, spriteRef & 0xffffff, 0)) + ".png");

        int laneTop = GameScreen.laneTop;
        // Starts 100 pixels left of the screen edge so the zombie walks in.
        posX = -100;
        // nextInt() % n lies in -(n-1)..n-1, so abs gives 0..n-1 and posY falls in
        // laneTop..429. For example, laneTop 130 gives 130..429. A laneTop of 430 makes n
        // zero and throws.
        posY = Math.abs(Device.rand.nextInt() % (430 - laneTop)) + laneTop;

        if (behavior == 1) {
            // Behavior-1 zombies start further left by ten ticks of movement; for example speed 8
            // gives posX -180.
            posX -= speed * 10;
        }
        if (special) {
            // Special zombies start off screen by their frame width plus 100, in the middle of the
            // lane band. For example, laneTop 130 gives posY 230.
            posX = -sprite.getFrameWidth() - 100;
            // Both terms of the sum use integer division before adding; for example laneTop 131
            // gives 131 + 149 - 50 = 230.
            posY = laneTop + (430 - laneTop) / 2 - 50;
        }

        // Action 1 is selected only to measure its frame width; action 0, the one update() uses
        // for moving, is then restored.
        sprite.setPosition(posX, posY);
        sprite.setAction(1);
        sprite.setCycle(true);
        spriteWidth = sprite.getFrameWidth();
        sprite.setAction(0);

        // Columns 8 to 10 hold sound file ids; playIdleSound() treats -1 as no sound.
        hitSound = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 8);
        deathSound = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 9);
        idleSound = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 10);

        int extraRef = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 11);
        // Column 11 of -1 means no extra sprite; otherwise it is played once at delay 90 and
        // paint() shows it only between killed and dead.
        if (extraRef != -1) {
            extraAction = DbTable.readDbValue(baseGroup, (typeId & 0xffffff), 12);
            int extraGroup = DbTable.loadDb((extraRef >> 24) << 24);
            extraSprite = new SpriteX(
                "sprite/" + Integer.toHexString(
                    DbTable.readDbValue(extraGroup, extraRef & 0xffffff, 1)) + ".sprite",
                "png/" + Integer.toHexString(
                    DbTable.readDbValue(extraGroup, extraRef & 0xffffff, 0)) + ".png");
            extraSprite.setAction(extraAction);
            extraSprite.setCycle(false);
            extraSprite.setDelay(90);
        }

        if (variant == 1) {
            // nextInt() % 554 lies in -553..553, abs gives 0..553, so targetX lands in 100..653.
            targetX = Math.abs(MainActivity.random.nextInt() % 554) + 100;
        }

        // Score for the kill: 100 for special types, else 10 for behavior 0 and 20 for any other
        // behavior.
        if (special) {
            points = 100;
        } else if (behavior == 0) {
            points = 10;
        } else {
            points = 20;
        }

        // These three ids must match the first boss case in update(), which uses launcherSprite without
        // a null check.
        if (typeId == 0x2000032 || typeId == 0x200007e || typeId == 0x200007f) {
            launcherSprite = new SpriteX(sprite);
            launcherSprite.setAction(12);
            // Placing y at minus the frame height puts the launcher just out of view above the top
            // edge.
            launcherSprite.setPosition(posX, -launcherSprite.getFrameHeight());
            explosion = new Effect(0, 0);
        }
    }

    /**
     * Survivable hits start a five-tick flash; a lethal hit ends the flash, picks a non-looping
     * death action by type and plays the death sound. Both cases add to damageTaken, which the
     * boss burst step reads.
     */
    public final void takeDamage(int damage) {
        if (killed) return;

        hp -= damage;
        damageTaken += damage;
        if (hp > 0) {
            // update() decrements before testing parity, so 5 gives tints white, red, white, red,
            // white over five ticks and ends untinted.
            flashTimer = 5;
            return;
        }

        flashTimer = 0;
        sprite.setcolor(-1);
        killed = true;
        // Non-looping, so the sprite eventually reports Endcycle and update() sets dead.
        sprite.setCycle(false);
        // Action 2 is the default death animation; the first boss group uses 11 and the second
        // uses 3.
        sprite.setAction(2);
        if (type == 0x2000032 || type == 0x200007e || type == 0x200007f) {
            sprite.setAction(11);
        }
        if (type == 0x2000033 || type == 0x2000080 || type == 0x2000081) {
            sprite.setAction(3);
        }
        sprite.setDelay(90);
        Screen.playSound("ogg/" + Integer.toHexString(deathSound) + ".ogg", false, soundChannel);

        // A behavior-1 zombie damages the car on death: frame 1 of action 1 is measured against
        // GameScreen.car, and an overlap subtracts attackPower from health. The sprite is left on
        // action 1 frame 0, replacing the death action set above.
        if (behavior == 1) {
            sprite.setAction(1);
            sprite.setFrame(1);
            if (SpriteX.intersectRect(
                    GameScreen.car.getFrameLeftPos(), GameScreen.car.getFrameTopPos(),
                    GameScreen.car.getFrameWidth(), GameScreen.car.getFrameHeight(),
                    sprite.getFrameLeftPos(), sprite.getFrameTopPos(),
                    sprite.getFrameWidth(), sprite.getFrameHeight())) {
                GameScreen.health -= attackPower;
            }
            sprite.setFrame(0);
        }
    }

    /**
     * The main sprite is positioned from posX/posY on each paint, but the launcher only follows x
     * and keeps the y that update() gives it. The extra sprite shows only after the kill and until
     * the death animation ends.
     */
    public final void paint(Graphics g) {
        sprite.setPosition(posX, posY);
        sprite.paint(g);

        if (launcherSprite != null) {
            launcherSprite.setX(posX);
            launcherSprite.paint(g);
        }

        if (killed && extraSprite != null && !dead) {
            extraSprite.setPosition(posX, posY);
            extraSprite.paint(g);
        }

        if (effectActive) {
            effectSprite.paint(g);
        }
    }

    public final boolean isDead() {
        return dead;
    }

    public final int hpBarWidth(int maxWidth) {
        // Integer scaling with truncation: hp 30, maxHp 120, maxWidth 60 gives 15. After a lethal
        // hit hp can be negative, which gives a negative width.
        return hp * maxWidth / maxHp;
    }

    public final void release() {
        // The optional objects are null-checked because the constructor creates them only for some
        // types.
        sprite.free();
        if (effectSprite != null) {
            effectSprite.free();
            effectSprite = null;
        }
        if (extraSprite != null) {
            extraSprite.free();
        }
        if (explosion != null) {
            explosion.release();
            explosion = null;
        }
    }

    public final int getAttackPower() {
        return attackPower;
    }

    public final int getPhase() {
        return phase;
    }

    public final int getPoints() {
        return points;
    }

    public final int getType() {
        return type;
    }

    public final int getReward() {
        return reward;
    }

    public final SpriteX getSprite() {
        return sprite;
    }

    /**
     * Returns the current sub-state of the state machine.
     * 
     * @return current sub-state
     */
    public final int getSubState() {
        return subState;
    }

    public final int getBehavior() {
        return behavior;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final boolean isSpecial() {
        return special;
    }

    public final boolean isKilled() {
        return killed;
    }

    public final void playIdleSound() {
        // Column 10 of -1 means this type has no idle sound.
        if (idleSound != -1) {
            Screen.playSound("ogg/" + Integer.toHexString(idleSound) + ".ogg",
                false, soundChannel);
        }
    }

    /**
     * Runs one tick in a fixed order: effect sprite, then the state machine chosen by type, then
     * sprite.update(), then the hit flash. Actions set by the state machine therefore start
     * animating in the same tick, and their Endcycle is seen on the next call.
     */
    public final void update() {
        if (effectActive) {
            // The end flag is checked before this tick's update, so the last frame still gets one
            // update.
            if (effectSprite.Endcycle) {
                effectActive = false;
            }
            effectSprite.update();
        }

        // The switch is on the full id: two groups of three boss ids get phased machines, and
        // every other type falls to the behavior switch.
        switch (type) {
            case 0x2000032:
            case 0x200007e:
            case 0x200007f: {
                // Once killed, the boss only drifts with the scroll and plays out its death; break
                // leaves the type switch, so no phase code runs.
                if (killed) {
                    posX -= GameScreen.scrollSpeed;
                    if (extraSprite != null) {
                        extraSprite.update();
                    }
                    if (sprite.Endcycle) {
                        dead = true;
                    }
                    break;
                }
                if (phase == 0) {
                    // Phase 1 starts once hp falls to half: maxHp 300 switches at hp 150. The
                    // sub-state switch below still runs this tick with subState 6 and matches
                    // nothing.
                    if (hp <= maxHp / 2) {
                        phase = 1;
                        sprite.setAction(2);
                        sprite.Cycle = false;
                        sprite.setDelay(90);
                        subState = 6;
                    }
                    // The launcher acts only while advancing left of x 100. It descends 10 pixels
                    // a tick, clamped at y -15. After 90 more ticks it plays action 13 until a
                    // frame reports a collision box, spawns an Effect at the first box, and resets
                    // to action 12. At other times it retracts 30 pixels a tick until fully above
                    // the screen.
                    if (subState == 0 && posX < 100) {
                        if (launcherSprite.getY() < -15) {
                            launcherSprite.setY(launcherSprite.getY() + 10);
                            if (launcherSprite.getY() > -15) {
                                launcherSprite.setY(-15);
                            }
                        } else {
                            waitTicks++;
                            if (waitTicks >= 90) {
                                if (launcherSprite.getAction() != 13) {
                                    launcherSprite.setAction(13);
                                }
                                launcherSprite.update();
                                if (launcherSprite.getCollidesCount() > 0) {
                                    GameScreen.addEffect(new Effect(
                                        launcherSprite.getCollidesX(0),
                                        launcherSprite.getCollidesY(0)));
                                    waitTicks = 0;
                                    launcherSprite.setAction(12);
                                }
                            }
                        }
                    } else {
                        launcherSprite.setAction(12);
                        if (launcherSprite.getY() > -launcherSprite.getFrameHeight()) {
                            launcherSprite.setY(launcherSprite.getY() - 30);
                            if (launcherSprite.getY() < -launcherSprite.getFrameHeight()) {
                                launcherSprite.setY(-launcherSprite.getFrameHeight());
                            }
                        }
                    }

                    // Cycle: 0 advance to x 400, then 3 wind-up (action 1 once), then 4 burst
                    // (action 4 looping for burstCount ticks), then 5 recover if enough damage was
                    // taken or 1 attack (action 3), then back to 0.
                    switch (subState) {
                        case 1: {
                            // Every tick of the attack with a collision box in the current frame
                            // plays the hit sound and subtracts attackPower again, so a box
                            // lasting three ticks hits three times.
                            posX -= GameScreen.scrollSpeed;
                            MainActivity.instance.getCurrentScreen().setShoke(15);
                            if (sprite.getCollidesCount() > 0) {
                                Screen.playSound(
                                    "ogg/" + Integer.toHexString(hitSound) + ".ogg",
                                    false, soundChannel);
                                GameScreen.health -= attackPower;
                            }
                            if (sprite.Endcycle && hp > 0) {
                                sprite.setAction(0);
                                subState = 0;
                            }
                            break;
                        }
                        case 0: {
                            if (posX < 400) {
                                // Forward motion only on frames 8..18 and after 26; on other
                                // frames the boss drifts back with the scroll, so frame 20 moves
                                // it left.
                                if (sprite.getFrame() >= 8 && sprite.getFrame() < 19
                                        || sprite.getFrame() > 26) {
                                    posX += speed;
                                } else {
                                    posX -= GameScreen.scrollSpeed;
                                }
                            } else {
                                sprite.setAction(1);
                                sprite.setCycle(false);
                                subState = 3;
                                waitTicks = 0;
                            }
                            // Shakes the screen and plays a fixed sound on channel 0 when frame 0
                            // or 19 is shown and getFirstFrame() is true.
                            if ((sprite.getFrame() == 0 || sprite.getFrame() == 19)
                                    && sprite.getFirstFrame()) {
                                MainActivity.instance.getCurrentScreen().setShoke(5);
                                Screen.playSound(
                                    "ogg/" + Integer.toHexString(0xe000028) + ".ogg",
                                    false, 0);
                            }
                            break;
                        }
                        case 4: {
                            posX -= GameScreen.scrollSpeed;
                            // In phase 0 the damage check waits for the countdown to run out:
                            // burstCount 60 and threshold 200 mean that after 60 ticks, 250 damage
                            // leads to recovery and 150 leads to the attack.
                            burstCount--;
                            if (burstCount <= 0) {
                                if (damageTaken >= burstThreshold) {
                                    sprite.setAction(2);
                                    sprite.setCycle(false);
                                    subState = 5;
                                } else {
                                    sprite.setAction(3);
                                    subState = 1;
                                }
                            }
                            break;
                        }
                        case 3: {
                            posX -= GameScreen.scrollSpeed;
                            if (sprite.Endcycle) {
                                sprite.setAction(4);
                                sprite.setCycle(true);
                                // The countdown consumed burstCount, so it is reloaded from column
                                // 16 and damageTaken is zeroed to start a fresh burst.
                                burstCount = DbTable.readDbValue(baseGroup, 0xffffff & type, 16);
                                damageTaken = 0;
                                subState = 4;
                            }
                            break;
                        }
                        case 5: {
                            posX -= GameScreen.scrollSpeed;
                            if (sprite.Endcycle) {
                                sprite.setAction(0);
                                sprite.setCycle(true);
                                subState = 0;
                            }
                            break;
                        }
                    }
                } else if (phase == 1) {
                    posX -= GameScreen.scrollSpeed;
                    // Drifts left until posX is at most minus the frame's extent right of its x,
                    // that is until the whole frame is past the left edge, then re-enters as phase
                    // 2 with looping action 6.
                    if (posX <= -(sprite.getFrameRightPos() - sprite.getX())) {
                        sprite.setDelay(32);
                        sprite.Cycle = true;
                        sprite.setAction(6);
                        subState = 0;
                        phase = 2;
                    }
                    // In phases 1 and 2 the launcher only retracts, 10 pixels a tick, and never
                    // comes down again.
                    launcherSprite.setAction(12);
                    if (launcherSprite.getY() > -launcherSprite.getFrameHeight()) {
                        launcherSprite.setY(launcherSprite.getY() - 10);
                        if (launcherSprite.getY() < -launcherSprite.getFrameHeight()) {
                            launcherSprite.setY(-launcherSprite.getFrameHeight());
                        }
                    }
                } else if (phase == 2) {
                    launcherSprite.setAction(12);
                    if (launcherSprite.getY() > -launcherSprite.getFrameHeight()) {
                        launcherSprite.setY(launcherSprite.getY() - 10);
                        if (launcherSprite.getY() < -launcherSprite.getFrameHeight()) {
                            launcherSprite.setY(-launcherSprite.getFrameHeight());
                        }
                    }
                    // Same cycle as phase 0 with actions 6, 7, 10, 8 and 9, no scroll drift, stop
                    // line x 150 and an attackInterval wait. In the burst the damage check runs
                    // every tick, so reaching burstThreshold ends it early.
                    switch (subState) {
                        case 1: {
                            if (sprite.getCollidesCount() > 0) {
                                Screen.playSound(
                                    "ogg/" + Integer.toHexString(hitSound) + ".ogg",
                                    false, soundChannel);
                                GameScreen.health -= attackPower;
                            }
                            if (sprite.Endcycle && hp > 0) {
                                sprite.setAction(6);
                                subState = 0;
                            }
                            break;
                        }
                        case 0: {
                            if (posX < 150) {
                                posX += speed;
                            } else {
                                waitTicks++;
                                if (waitTicks >= attackInterval) {
                                    sprite.setAction(7);
                                    sprite.setCycle(false);
                                    subState = 3;
                                    waitTicks = 0;
                                }
                            }
                            break;
                        }
                        case 3: {
                            if (sprite.Endcycle) {
                                sprite.setAction(10);
                                sprite.setCycle(true);
                                burstCount = DbTable.readDbValue(baseGroup, 0xffffff & type, 16);
                                damageTaken = 0;
                                subState = 4;
                            }
                            break;
                        }
                        case 4: {
                            burstCount--;
                            if (damageTaken >= burstThreshold) {
                                sprite.setAction(8);
                                sprite.setCycle(false);
                                subState = 5;
                            } else if (burstCount <= 0) {
                                sprite.setAction(9);
                                subState = 1;
                            }
                            break;
                        }
                        case 5: {
                            if (sprite.Endcycle) {
                                sprite.setAction(6);
                                sprite.setCycle(true);
                                subState = 0;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 0x2000033:
            case 0x2000080:
            case 0x2000081: {
                if (killed) {
                    posX -= GameScreen.scrollSpeed;
                    if (extraSprite != null) {
                        extraSprite.update();
                    }
                    if (sprite.Endcycle) {
                        dead = true;
                    }
                    break;
                }
                if (phase == 0) {
                    // Phase change at one tenth of maxHp by integer division: maxHp 500 switches
                    // at hp 50.
                    if (hp <= maxHp / 10) {
                        phase = 1;
                        sprite.setAction(3);
                        sprite.Cycle = false;
                        sprite.setDelay(90);
                        subState = 6;
                    }
                    // Phase 0 cycle: 0 advance to x 200 and wait attackInterval ticks, 1 play
                    // action 1 once with per-tick collision damage, then back to 0.
                    switch (subState) {
                        case 1: {
                            if (sprite.getCollidesCount() > 0) {
                                Screen.playSound(
                                    "ogg/" + Integer.toHexString(hitSound) + ".ogg",
                                    false, soundChannel);
                                GameScreen.health -= attackPower;
                            }
                            if (sprite.Endcycle && hp > 0) {
                                sprite.setAction(0);
                                subState = 0;
                                sprite.setCycle(true);
                            }
                            break;
                        }
                        case 0: {
                            if (posX < 200) {
                                posX += speed;
                            } else {
                                waitTicks++;
                                if (waitTicks >= attackInterval) {
                                    sprite.setAction(1);
                                    sprite.setCycle(false);
                                    subState = 1;
                                    waitTicks = 0;
                                }
                            }
                            break;
                        }
                    }
                } else if (phase == 1) {
                    posX -= GameScreen.scrollSpeed;
                    // When action 3 ends the sprite is hidden and Endcycle is cleared by hand, so
                    // phase 2 does not start from a stale end flag.
                    if (sprite.Endcycle) {
                        sprite.setCycle(true);
                        sprite.setVisible(false);
                        sprite.setDelay(134);
                        sprite.setAction(0);
                        sprite.Endcycle = false;
                        subState = 4;
                        phase = 2;
                    }
                } else if (phase == 2) {
                    switch (subState) {
                        // Phase 2 loops until killed. While hidden the sprite is pinned to frame
                        // 0, because sprite.update() below would advance it, and the wait counts
                        // attackInterval. Then it reappears at posX 100 playing action 2 once.
                        // When that ends it subtracts attackPower once, with no collision test,
                        // and hides again.
                        case 4: {
                            sprite.setFrame(0);
                            waitTicks++;
                            if (waitTicks >= attackInterval) {
                                sprite.setAction(2);
                                sprite.setFrame(0);
                                sprite.setCycle(false);
                                sprite.setVisible(true);
                                sprite.Endcycle = false;
                                subState = 1;
                                waitTicks = 0;
                                posX = 100;
                                sprite.Endcycle = false;
                            }
                            break;
                        }
                        case 1: {
                            if (sprite.Endcycle) {
                                GameScreen.health -= attackPower;
                                sprite.Endcycle = false;
                                sprite.setFrame(0);
                                subState = 4;
                                sprite.setVisible(false);
                            }
                            break;
                        }
                    }
                }
                break;
            }
            default: {
                switch (behavior) {
                    case 1: {
                        if (killed) {
                            posX -= GameScreen.scrollSpeed;
                            if (extraSprite != null) {
                                extraSprite.update();
                            }
                            if (sprite.Endcycle) {
                                dead = true;
                            }
                            break;
                        }
                        switch (subState) {
                            case 0: {
                                // Behavior 1 runs right until x 700, then kills itself with
                                // takeDamage(maxHp); since hp never exceeds maxHp this is always
                                // lethal, and takeDamage() applies the car overlap damage.
                                if (posX < 700) {
                                    posX += speed;
                                } else {
                                    takeDamage(maxHp);
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 0: {
                        if (killed) {
                            posX -= GameScreen.scrollSpeed;
                            if (extraSprite != null) {
                                extraSprite.update();
                            }
                            if (sprite.Endcycle) {
                                dead = true;
                            }
                            break;
                        }
                        switch (subState) {
                            // Every tick of the attack with a collision box subtracts attackPower;
                            // the zombie returns to moving once the animation ends.
                            case 1: {
                                if (sprite.getCollidesCount() > 0) {
                                    Screen.playSound(
                                        "ogg/" + Integer.toHexString(hitSound) + ".ogg",
                                        false, soundChannel);
                                    GameScreen.health -= attackPower;
                                }
                                if (sprite.Endcycle && hp > 0) {
                                    sprite.setAction(0);
                                    subState = 0;
                                }
                                break;
                            }
                            case 0: {
                                // Variant 0 stops with its measured width touching x 700 (width
                                // 120 stops at 580); variant 1 stops at targetX. Both then wait
                                // attackInterval ticks before attacking.
                                if (variant == 0) {
                                    if (posX < 700 - spriteWidth) {
                                        posX += speed;
                                    } else {
                                        waitTicks++;
                                        if (waitTicks >= attackInterval) {
                                            sprite.setAction(1);
                                            subState = 1;
                                            waitTicks = 0;
                                        }
                                    }
                                } else if (posX < targetX) {
                                    posX += speed;
                                } else {
                                    waitTicks++;
                                    if (waitTicks >= attackInterval) {
                                        sprite.setAction(1);
                                        subState = 1;
                                        waitTicks = 0;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }

        // Runs after the state logic, so Endcycle set here is what the next tick's checks see.
        sprite.update();

        // Parity of the decremented timer alternates untinted (-1) and red until it reaches 0,
        // which is even and leaves the sprite untinted.
        if (flashTimer > 0) {
            flashTimer--;
            if (flashTimer % 2 == 0) {
                sprite.setcolor(-1);
            } else {
                sprite.setcolor(0xffff0000);
            }
        }
    }

    /**
     * Action for extra sprite.
     */
    private int extraAction;
}
