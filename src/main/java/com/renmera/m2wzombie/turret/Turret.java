/*
 * Models one firearm whose stats come from a DbTable row chosen by its id. The loaded magazine
 * lives in a field, while the reserve stock persists in Prefs under "bullet" plus the id, and an
 * "unlimited" flag on the same id bypasses that stock. Each frame, update drives the reload
 * animation and paint fires, draws the reload bar, crosshair, gun and flying bullets. Input
 * listeners switch it on through setAiming and forceReload. loadIcon must run before setPosition
 * or paint, which both read the icon.
 */
package com.renmera.m2wzombie.turret;

import android.graphics.Rect;

import com.nordelor.android.framework.config.Device;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.data.Prefs;

import java.util.Vector;

public final class Turret {
    private static int dbGroup = -1;
    public boolean forceReload;
    public Turret(int arsenalId) {
        id = arsenalId;
        // The table is loaded only for the first Turret built; later turrets reuse dbGroup, so
        // their ids must name the same table.
        if(dbGroup == -1) {
            // the high byte of the id selects the table, the low 24 bits the row
            dbGroup = DbTable.loadDb(arsenalId >> 24 << 24);
        }
        
        crosshairImage = Image.createImage("png/" + Integer.toHexString(117440582) + ".png");
        ammoBarFrame = Image.createImage("png/" + Integer.toHexString(117440550) + ".png");
        ammoBarKnob = Image.createImage("png/" + Integer.toHexString(117440551) + ".png");
        ammoBarFill = Image.createImage("png/" + Integer.toHexString(117440549) + ".png");
        
        cycleDelay = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 1);
        maxSpread = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 2);
        minDamage = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 3);
        maxDamage = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 4);
        critChance = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 5);
        magazineSize = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 6);
        hitRadius = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 7);
        // A weapon is locked unless column 8 of its row is exactly 1.
        locked = (DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 8) != 1);
        maxAmmo = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 9);
        iconId = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 10);
        
        int flashRef = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 11);
        // The flash and bullet references carry their own table in the high byte, so each one is
        // loaded separately.
        int flashTable = DbTable.loadDb(flashRef >> 24 << 24);
        flashSprite = new SpriteX("sprite/" + 
        		Integer.toHexString(DbTable.readDbValue(flashTable, 0x00ffffff & flashRef, 1)) + ".sprite", 
                "png/" + Integer.toHexString(DbTable.readDbValue(flashTable, 0x00ffffff & flashRef, 0)) + ".png");
        flashOffsetX = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 12);
        flashOffsetY = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 13);
        
        range = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 19);
        
        int bulletRef = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 14);
        int bulletTable = DbTable.loadDb(bulletRef >> 24 << 24);
        bulletSprite = new SpriteX("sprite/" + 
        		Integer.toHexString(DbTable.readDbValue(bulletTable, 0x00ffffff & bulletRef, 1)) + ".sprite",
                "png/" + Integer.toHexString(DbTable.readDbValue(bulletTable, 0x00ffffff & bulletRef, 0)) + ".png");
        bulletOffsetX = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 15);
        bulletOffsetY = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 16);
        bulletSprite.setDelay(0);
        bulletSprite.setCycle(false);
        iconScale = 1f;
        maxSpread = 20;
        recoilOffset = 0;
        shotSound = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 17);
        reloadSound = DbTable.readDbValue(dbGroup, 0x00ffffff & arsenalId, 18);
        // Starting fireTimer at cycleDelay makes the first aimed paint fire at once.
        fireTimer = cycleDelay;
    }
    
    /**
     * Replaces the reserve stock rather than adding to it; fillMagazine relies on this to set the
     * stock to five magazines.
     */
    public final void addAmmo(int inBullets) {
        Prefs.setIntPref("bullet" + id, inBullets);
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
        baseX = x;
        // The gun sinks up to 50 px as the crosshair moves down, e.g. y 240 puts its top 25 px
        // below the bottom-aligned position.
        baseY = 480 - icon.getHeight() + (int) (50f * ((float) y / 480));
    }
    /**
     * Firing happens here, not in update, so paint must run once per frame; fireTimer also counts
     * up while not aiming.
     */
    public final void paint(Graphics g) {
        if(!aiming) {
            fireTimer++;
        }
        if (magazine > 0 && aiming && !forceReload) {
            if(shooting) {
                flashSprite.setPosition(baseX + flashOffsetX,
                        baseY + flashOffsetY);
                flashSprite.update();
                flashSprite.paint(g);
            }
            // After a shot fireTimer is 0 and gains 1 per paint, so with cycleDelay 3 a shot fires
            // every 4th aimed paint.
            if(fireTimer >= cycleDelay) {
                fireTimer = 0;
                magazine--;
                SpriteX nBullet = new SpriteX(bulletSprite);
                nBullet.setPosition(bulletOffsetX + baseX,
                        bulletOffsetY + baseY);
                bullets.addElement(nBullet);

                shooting = true;
                // Java % keeps the sign, so the hit point lands up to maxSpread minus 1 px either
                // side, e.g. -19 to 19 for 20.
                hitX = posX + Device.rand.nextInt() % maxSpread;
                hitY = posY + Device.rand.nextInt() % maxSpread;
                Screen.playSound("ogg/" + Integer.toHexString(shotSound) + ".ogg", false, id);
                iconScale = 1.1f;
                spread = maxSpread;
                recoilOffset = 10;
            } else {
                shooting = false;
                fireTimer++;
                iconScale = 1f;
                spread = 0;
                recoilOffset = 0;
            }
        } else {
            shooting = false;
            iconScale = 1f;
            spread = 0;
        }
        // Same condition as update's reload branch, so the bar shows only while a reload is
        // running.
        if ((Prefs.getIntPref("bullet" + id, 0) > 0 || Prefs.getBoolPref("unlimited" + id)) && (magazine == 0 || forceReload)) {
            int barX = 427 - ammoBarFrame.getWidth() / 2;
            int barY = 240 - ammoBarFrame.getHeight() / 2;
            g.drawImage(ammoBarFrame, barX, barY);
            // ammoBarLevel rises one per update tick. A reload from recoil 0 takes 6 lowering, 30
            // waiting and 6 raising ticks, so at level 42 the bar is a full 177 px.
            g.drawImage(ammoBarKnob, barX + 70 + (ammoBarLevel * 177 / 42) - ammoBarKnob.getWidth(), barY + 32);
            g.setClip(barX + 70, barY + 32, ammoBarLevel * 177 / 42, 31);
            g.drawImage(ammoBarFill, barX + 76, barY + 36);
            g.resetClip();
        }
        g.drawImage(crosshairImage, posX - crosshairImage.getWidth() / 2,
                posY - crosshairImage.getHeight() / 2);
        g.setColor(-16711720);
        g.setLineWidth(3);
        // Each tick mark starts 10 px plus spread from the centre and is 22 px long; spread is
        // maxSpread only on a firing frame, so the marks jump out once per shot.
        g.drawLine(posX, posY - 10 - spread, posX, posY - 10 - 22 - spread);
        g.drawLine(posX - 10 - spread, posY, posX - 10 - 22 - spread, posY);
        g.drawLine(posX, posY + 10 + spread, posX, posY + 10 + 22 + spread);
        g.drawLine(posX + 10 + spread, posY, posX + 10 + 22 + spread, posY);
        g.drawImageEx(icon, baseX, baseY + recoilOffset, icon.getWidth(), icon.getHeight(),
                0, 0, gunAngle, 0, -1, iconScale, gunAngle != 0, icon.getWidth() + baseX,
                icon.getHeight() + baseY);
        // finished bullet sprites are removed while iterating
        int removed = 0;
        // Each removal shifts later elements down, so i minus removed is the true index and the
        // bound uses it too.
        for(int i = 0; i - removed < bullets.size(); i++) {
            SpriteX bullet = bullets.elementAt(i - removed);
            if(bullet.Endcycle) {
                bullets.removeElementAt(i - removed);
                removed++;
            } else {
                bullet.update();
                bullet.paint(g);
            }
        }
    }
    public final void setAiming(boolean status) {
        aiming = status;
        if(!aiming) {
            iconScale = 1f;
            spread = 0;
        }
    }

    /**
     * Adds 150 to the stored reserve stock regardless of its size, and always returns true.
     */
    public final boolean buyAmmo() {
        Prefs.setIntPref("bullet" + id, Prefs.getIntPref("bullet" + id, 0) + 150);
        return true;
    }
    
    /**
     * Non-null only for the frame after paint fired. E.g. hitRadius 5 gives a 10 by 10 square
     * centred on the hit point, and a radius of 1 or less gives a single pixel.
     */
    public final Rect getHitRect() {
        if(!shooting) {
            return null;
        }
        if(hitRadius <= 1) {
            return new Rect(hitX, hitY, hitX + 1, hitY + 1);
        }
        return new Rect(hitX - hitRadius, hitY - hitRadius, hitX + hitRadius, hitY + hitRadius);
    }
    
    public final void loadIcon() {
        icon = Image.createImage("png/" + Integer.toHexString(iconId) + ".png");
    }
    public final void fillMagazine() {
        addAmmo(magazineSize * 5);
    }
    public final void releaseIcon() {
        if(icon != null) {
            icon.dispose();
            icon = null;
        }
    }
    public final int getMinDamage() {
        return minDamage;
    }
    public final int getCycleDelay() {
        return cycleDelay;
    }
    public final boolean rollCritical() {
        // abs of nextInt mod 100 lies in 0 to 99, so critChance 25 makes 25 of the 100 outcomes
        // critical.
        return (Math.abs(Device.rand.nextInt() % 100) < critChance);
    }
    public final int getCritChance() {
        return critChance;
    }
    public final int rollDamage() {
        // E.g. min 10 and max 15 take the modulus by 6, giving damage 10 to 15 inclusive.
        return minDamage + Math.abs(Device.rand.nextInt() % (maxDamage - minDamage + 1));
    }
    
    public final int getRange() {
        return range;
    }
    public final int getTurretId() {
        return id;
    }
    public final int getAmmo() {
        return Prefs.getIntPref("bullet" + id, 0);
    }
    public final int getCost() {
        return DbTable.readDbValue(dbGroup, (0x00ffffff & id), 20);
    }
    public final int getImageId() {
        return DbTable.readDbValue(dbGroup, (0x00ffffff & id), 0);
    }
    public final int getIconId() {
        return iconId;
    }
    public final void unlock() {
        locked = false;
    }
    public final int getMagazine() {
        return magazine;
    }
    
    public final int getMaxAmmo() {
        return maxAmmo;
    }
    public final boolean isShooting() {
        return shooting;
    }
    
    /**
     * Also gates FireButtonListener, so a full magazine ignores reload requests.
     */
    public final boolean canReload() {
        return magazine < magazineSize;
    }
    public final void resetAim() {
        recoilOffset = 0;
        gunAngle = 0;
        iconScale = 1f;
    }
    
    /**
     * E.g. size 30, magazine 10: with stock 50 the magazine is filled and stock drops to 30; with
     * stock 12 the magazine becomes 22 and stock 0.
     */
    public final void refillFromStock() {
        int bulletDiff = magazineSize - magazine;
        if(Prefs.getBoolPref("unlimited" + id)) {
            magazine = magazineSize;
        } else if(Prefs.getIntPref("bullet" + id, 0) >= bulletDiff) {
            magazine = magazineSize;
            Prefs.setIntPref("bullet" + id, Prefs.getIntPref("bullet" + id, 0) - bulletDiff);
        } else {
            magazine += Prefs.getIntPref("bullet" + id, 0);
            Prefs.setIntPref("bullet" + id, 0);
        }
    }
    private int iconId;
    /**
     * Lowers the gun 50 px and 10 degrees per tick until 300 px, playing the reload sound on
     * reaching it. It then waits 30 ticks, raises the gun back the same way, and finally refills.
     */
    public final void update() {
        if((Prefs.getIntPref("bullet" + id, 0) > 0 || Prefs.getBoolPref("unlimited" + id)) && (magazine == 0 || forceReload)) {
            // reload animation: lower the gun, wait, raise it again and refill
            ammoBarLevel++;
            if(!reloading) {
                if(recoilOffset < 300) {
                    gunAngle -= 10;
                    recoilOffset += 50;
                    if(recoilOffset >= 300) {
                        Screen.playSound("ogg/" + Integer.toHexString(reloadSound) + ".ogg", false, id);
                    }
                } else {
                    reloadTicks++;

                    if(reloadTicks >= 30) {
                        reloadTicks = 0;
                        reloading = true;
                    }
                }
            } else {
                if(recoilOffset > 0) {
                    gunAngle += 10;
                    recoilOffset -= 50;
                } else {
                    gunAngle = 0;
                    recoilOffset = 0;
                    // The refill waits until the gun is fully raised. Resetting fireTimer to
                    // cycleDelay lets the next aimed paint fire at once, and clearing forceReload
                    // ends the reload condition.
                    refillFromStock();
                    reloading = false;
                    fireTimer = cycleDelay;
                    forceReload = false;
                }
            }
        } else {
            // Resetting here makes the next reload's bar start empty.
            ammoBarLevel = 0;
        }
    }
    boolean aiming;
    boolean reloading;
    int ammoBarLevel;
    int gunAngle = 0;
    SpriteX bulletSprite;
    SpriteX flashSprite;
    int bulletOffsetX;
    int bulletOffsetY;
    int flashOffsetX;
    int flashOffsetY;
    int spread;
    int maxSpread;
    int id;
    boolean shooting;
    Image icon;
    Vector<SpriteX> bullets = new Vector<SpriteX>();
    int posX, posY, baseX, baseY;
    int shotSound;
    int reloadSound;
    int reloadTicks;
    int minDamage;
    int maxDamage;
    int cycleDelay;
    int fireTimer;
    int critChance;
    int maxAmmo;
    int magazineSize;
    int magazine;
    int hitRadius;
    int range;
    boolean locked;
    int hitX;
    int hitY;
    float iconScale;
    int recoilOffset;
    Image crosshairImage;
    Image ammoBarFrame;
    Image ammoBarKnob;
    Image ammoBarFill;
    
}
