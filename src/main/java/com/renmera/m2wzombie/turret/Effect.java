/*
 * Holds the state of one projectile. The constructor reads its stats from row 0 of table
 * 0x1B000000 and builds its sprites from reference values. Each frame the caller runs update,
 * which accelerates, steers, moves and tests for contact, and paint, which draws either the flying
 * sprites or the hit sprite. Contact subtracts damage from the shared GameScreen.health, and
 * applyDamage lets other code wear hp down. Callers poll isFinished and then call release, after
 * which the object should not be painted or updated.
 */
package com.renmera.m2wzombie.turret;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.screen.GameScreen;

/**
 * Homing projectile that flies at a fixed target (900, 250), turning one degree per frame. It hits
 * GameScreen.health on contact or is destroyed when applyDamage brings hp to zero.
 */
public final class Effect {
    private SpriteX hitSprite;
    private int maxHp;
    private int maxSpeed;
    private SpriteX mainSprite;
    /**
     * Starts at 0 and only steps toward targetAngle, which is kept in 0..359, so it stays in that
     * range. It does not take the shorter way round: going from 350 to 10 takes 340 frames.
     */
    private int angle;
    private int targetAngle;
    private boolean hit;
    private int damage;
    private boolean finished;
    private int baseCode;
    private int hp;
    private SpriteX overlaySprite;
    /**
     * Starts at 6 and rises by 1 per frame up to maxSpeed. A maxSpeed below 6 leaves it at 6.
     */
    private int speed;
    private float velocityX;
    private float velocityY;
    private float x;
    private float y;
    private int targetX;
    private int targetY;
    
    /**
     * x and y give the start position. Stats come from row 0 of the table: column 0 hp, 1 damage,
     * 2 sprite reference, 4 max speed, 5 overlay flag, 6 hit-sprite reference (-1 for none), 7 hit
     * action.
     */
    public Effect(final int x, final int y) {
        this.baseCode = 0x1B000000;
        final int table = DbTable.loadDb(this.baseCode);
        this.hp = (this.maxHp = DbTable.readDbValue(table, 0, 0));
        this.damage = DbTable.readDbValue(table, 0, 1);
        final int spriteRef = DbTable.readDbValue(table, 0, 2);
        // A reference holds the table id in its top byte and the row in its low 24 bits. For
        // example, 0x0A000003 loads table 0x0A000000 and reads row 3, where column 1 names the
        // sprite file and column 0 the image, both as hex.
        final int spriteTable = DbTable.loadDb(spriteRef >> 24 << 24);
        this.mainSprite = new SpriteX("sprite/" + Integer.toHexString(DbTable.readDbValue(spriteTable, spriteRef & 0xFFFFFF, 1)) + ".sprite", "png/" + Integer.toHexString(DbTable.readDbValue(spriteTable, spriteRef & 0xFFFFFF, 0)) + ".png");
        if (DbTable.readDbValue(table, 0, 5) == 1) {
            this.overlaySprite = new SpriteX("sprite/" + Integer.toHexString(134217751) + ".sprite", "png/" + Integer.toHexString(117440566) + ".png");
            // The overlay starts one frame width past x 854 and one frame height above 0, until
            // update moves it onto the main sprite.
            this.overlaySprite.setPosition(854 + this.overlaySprite.getFrameWidth(), -this.overlaySprite.getFrameHeight());
        }
        final int hitSpriteRef = DbTable.readDbValue(table, 0, 6);
        if (hitSpriteRef != -1) {
            final int hitSpriteTable = DbTable.loadDb(hitSpriteRef >> 24 << 24);
            this.hitSprite = new SpriteX("sprite/" + Integer.toHexString(DbTable.readDbValue(hitSpriteTable, hitSpriteRef & 0xFFFFFF, 1)) + ".sprite", "png/" + Integer.toHexString(DbTable.readDbValue(hitSpriteTable, hitSpriteRef & 0xFFFFFF, 0)) + ".png");
            this.hitSprite.setAction(DbTable.readDbValue(table, 0, 7));
        }
        this.maxSpeed = DbTable.readDbValue(table, 0, 4);
        this.speed = 6;
        this.x = x;
        this.y = y;
        this.targetX = 900;
        this.targetY = 250;
    }
    
    /**
     * Once hp reaches zero the effect is hit: its hit sprite, if column 6 was not -1, plays where
     * it stands.
     */
    public final void applyDamage(final int damage) {
        this.hp -= damage;
        if (this.hp <= 0) {
            this.hit = true;
            if (this.hitSprite != null) {
                this.hitSprite.setPosition((int)this.x, (int)this.y);
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        // Once hit, only the hit sprite is drawn, and if there is none, nothing is drawn.
        if (this.hit) {
            if (this.hitSprite != null) {
                this.hitSprite.paint(graphics);
            }
            return;
        }
        this.mainSprite.setPosition((int)this.x, (int)this.y);
        this.mainSprite.update();
        this.mainSprite.paint(graphics);
        if (this.overlaySprite != null) {
            this.overlaySprite.update();
            this.overlaySprite.paint(graphics);
        }
    }
    
    public final boolean isFinished() {
        return this.finished;
    }
    
    /**
     * Frees every sprite. A not-yet-hit effect needs mainSprite in paint and update, so call this
     * only once the effect is done.
     */
    public final void release() {
        this.mainSprite.free();
        this.mainSprite = null;
        if (this.overlaySprite != null) {
            this.overlaySprite.free();
            this.overlaySprite = null;
        }
        if (this.hitSprite != null) {
            this.hitSprite.free();
            this.hitSprite = null;
        }
    }
    
    public final SpriteX getSprite() {
        return this.mainSprite;
    }
    
    public final void update() {
        if (this.hit) {
            // Endcycle is read before update, so the hit sprite still advances one more frame
            // after it is marked finished. With no hit sprite the effect finishes at once.
            if (this.hitSprite == null) {
                this.finished = true;
                return;
            }
            if (this.hitSprite.Endcycle) {
                this.finished = true;
            }
            this.hitSprite.update();
            return;
        }
        if (this.speed < this.maxSpeed) {
            ++this.speed;
        }
        // atan2 gives -180 to 180 degrees, truncated toward zero, and negative values get 360
        // added. Example: from (900, 350) the target is straight up, so -90 becomes 270.
        this.targetAngle = (int)(180.0 * Math.atan2(this.targetY - this.y, this.targetX - this.x) / Math.PI);
        if (this.targetAngle >= 360) {
            this.targetAngle -= 360;
        }
        if (this.targetAngle < 0) {
            this.targetAngle += 360;
        }
        // turn one degree per frame towards the target
        if (this.angle != this.targetAngle) {
            if (this.targetAngle > this.angle) {
                ++this.angle;
            }
            else {
                --this.angle;
            }
        }
        // Example: angle 90 and speed 6 give velocityX of about 0 and velocityY of 6.
        this.velocityX = (float)(Math.cos(Math.toRadians(this.angle)) * this.speed);
        this.velocityY = (float)(Math.sin(Math.toRadians(this.angle)) * this.speed);
        this.x += this.velocityX;
        this.y += this.velocityY;
        this.mainSprite.setAngle(this.angle);
        // Tests the main sprite's frame against a 200 by 200 box around the target, from (800,
        // 150) to (1000, 350). Health drops only once, because the next update takes the hit
        // branch.
        if (SpriteX.intersectRect(this.mainSprite.getFrameLeftPos(), this.mainSprite.getFrameTopPos(), this.mainSprite.getFrameWidth(), this.mainSprite.getFrameHeight(), this.targetX - 100, this.targetY - 100, 200, 200)) {
            this.hit = true;
            if (this.hitSprite != null) {
                this.hitSprite.setPosition((int)this.x, (int)this.y);
            }
            GameScreen.health -= this.damage;
        }
        if (this.overlaySprite != null) {
            // The overlay follows the main sprite and is switched to action 1 the first time
            // through.
            this.overlaySprite.setPosition(this.mainSprite.getX(), this.mainSprite.getY());
            if (this.overlaySprite.getAction() != 1) {
                this.overlaySprite.setAction(1);
            }
        }
    }
}
