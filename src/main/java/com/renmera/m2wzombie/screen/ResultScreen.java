/*
 * Rates a finished level from the share of blood left, saves the star rating and pays out only the
 * reward for stars not already held. All of this happens once, in the constructor. After that,
 * each update tick moves the shown money, kills and grade toward their saved values and
 * enlarges-then-settles one star at a time, while a looping sound plays. A touch jumps every
 * counter to its end. The positions of stars, numbers and both buttons all come from the collision
 * points of the frame sprite.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.data.Text;

public final class ResultScreen extends Screen {
    /**
     * -1 means no counting sound is playing; update uses this with done to start the loop only
     * once.
     */
    int soundId = -1;
    public ResultScreen() {
        starSprite = new SpriteX("sprite/" + Integer.toHexString(134217741) + ".sprite",
                "png/" + Integer.toHexString(117440544) + ".png");
        starSprite.setPosition(427, 240);
        starSprite.Cycle = false;
        starSprite.setAction(2);
        starSprite.setFrame(5);
        frameSprite = new SpriteX(starSprite);
        frameSprite.setAction(15);
        frameSprite.setPosition(427, 240);
        frameSprite.Cycle = false;
        done = false;
        starImage = Image.createImage("png/" + Integer.toHexString(419430424) + ".png");
        counter = new Text("0123456789", 24, 25, 419430425);
        // Integer percentage, e.g. blood 45 of curblood 60 gives 75, which falls in the 50 to 79
        // band and earns 2 stars.
        int blPercent = Prefs.getIntPref("blood", 0) * 100 / Prefs.getIntPref("curblood", 0);
        // stars already earned on this level; only the difference is rewarded
        int heldStars = Prefs.getIntPref(Prefs.getIntPref("levelid", 0) + "star", 0);
        // Each band writes a new rating only if it beats the stored one. Otherwise bonusMoney
        // stays 0 and the money update below adds nothing.
        if(blPercent >= 80) {
            if(Prefs.getIntPref(Prefs.getIntPref("levelid", 0) + "star", 0) < 3) {
                // E.g. holding 1 star and now earning 3 pays the star3 reward minus the star1
                // reward, so the total paid over all runs equals the star3 reward.
                bonusMoney = Prefs.getIntPref("star3", 0) - Prefs.getIntPref("star" + heldStars, 0);
                Prefs.setIntPref(Prefs.getIntPref("levelid", 0) + "star", 3);
            }
            starCount = 3;
        } else if(blPercent >= 50) {
            if(Prefs.getIntPref(Prefs.getIntPref("levelid", 0) + "star", 0) < 2) {
                bonusMoney = Prefs.getIntPref("star2", 0) - Prefs.getIntPref("star" + heldStars, 0);
                Prefs.setIntPref(Prefs.getIntPref("levelid", 0) + "star", 2);
            }
            starCount = 2;
        } else {
            // Only a first clear of the level pays the one-star reward; replaying at one star pays
            // nothing.
            if(Prefs.getIntPref(Prefs.getIntPref("levelid", 0) + "star", 0) <= 0) {
                bonusMoney = Prefs.getIntPref("star1", 0);
                Prefs.setIntPref(Prefs.getIntPref("levelid", 0) + "star", 1);
            }
            starCount = 1;
        }
        Prefs.setIntPref("money", Prefs.getIntPref("money", 0) + bonusMoney);
        ImageButton nextButton = new ImageButton("png/" + Integer.toHexString(419430414) + ".png",
                "png/" + Integer.toHexString(419430415) + ".png");
        
        nextButton.addOnTouchUPListener(new LevelCompleteListener(this));
        
        ImageButton retryButton = new ImageButton("png/" + Integer.toHexString(419430427) + ".png",
                "png/" + Integer.toHexString(419430426) + ".png");
        retryButton.addOnTouchUPListener(new OpenLevelListener(this));
        // Collision point 7 of the frame places retry and point 6 places next; points 0 to 2 are
        // the star slots.
        retryButton.setPosition(frameSprite.getCollidesX(7), frameSprite.getCollidesY(7));
        addContent(retryButton);
        nextButton.setPosition(frameSprite.getCollidesX(6), frameSprite.getCollidesY(6));
        addContent(nextButton);
        // starScale is the draw scale of the star being revealed: from 3 down to 1 in steps of
        // 0.2, about 10 ticks per star.
        starScale = 3f;
    }
    @Override
    protected final void free() {
        starSprite.free();
        starSprite = null;
        starImage.dispose();
        starImage = null;
        counter.dispose();
        counter = null;
    }
    
    @Override
    protected final boolean keyDown(int keycode) {
        return false;
    }
    
    @Override
    protected final boolean keyUp(int keycode) {
        return false;
    }
    
    @Override
    protected final void paint(Graphics g) {
        frameSprite.paint(g);
        starSprite.paint(g);
        // The star in slot revealedCount is drawn at the shrinking starScale, and earlier slots at
        // normal size.
        if(revealedCount < starCount) {
            g.drawImageEx(starImage, frameSprite.getCollidesX(revealedCount), frameSprite.getCollidesY(revealedCount),
                    starImage.getWidth(), starImage.getHeight(), 0, 0, 0, 0, -1, starScale);
        }
        for(int o = 0; o < revealedCount; o++) {
            g.drawImage(starImage, frameSprite.getCollidesX(o), frameSprite.getCollidesY(o));
        }
        // Collision points 3, 4 and 5 hold the money, kill and grade counters.
        counter.drawText(g, moneyShown + "", frameSprite.getCollidesX(3), frameSprite.getCollidesY(3), 0, 1, false, 0, 0);
        counter.drawText(g, killsShown + "", frameSprite.getCollidesX(4), frameSprite.getCollidesY(4), 0, 1, false, 0, 0);
        counter.drawText(g, gradeShown + "", frameSprite.getCollidesX(5), frameSprite.getCollidesY(5), 0, 1, false, 0, 0);
    }
    
    @Override
    protected final boolean touchDown(int x, int y, int id) {
        skipRequested = true;
        return false;
    }
    
    @Override
    protected final boolean touchMove(int x, int y, int id) {
        return false;
    }
    
    @Override
    protected final boolean touchUp(int x, int y, int id) {
        return false;
    }
    
    @Override
    protected final void update() {
        if(soundId == -1 && !done) {
            // Starts the looping counting sound once; it stops for good when every counter has
            // finished.
            soundId = Screen.playSound("ogg/" + Integer.toHexString(234881050) + ".ogg", true, 0);
        }
        // Money rises 10 per tick and kills 1 per tick until each reaches its target.
        if(moneyShown < bonusMoney) {
            moneyShown += 10;
        }
        if(killsShown < Prefs.getIntPref("kill", 0)) {
            killsShown += 1;
        }
        // The grade climbs in steps of 5 and, once within 5 of the saved grade, snaps to it
        // exactly.
        if(gradeShown < Prefs.getIntPref("grade", 0) - 5) {
            gradeShown += 5;
        } else {
            gradeShown = Prefs.getIntPref("grade", 0);
        }
        if(revealedCount < starCount) {
            if(starScale > 1f) {
                starScale -= 0.2f;
            } else {
                starScale = 3f;
                revealedCount++;
            }
        }
        // Only when all counters and stars have finished is the loop stopped and done set, which
        // keeps the sound from restarting.
        if(moneyShown >= bonusMoney && killsShown >= Prefs.getIntPref("kill", 0) && gradeShown >= Prefs.getIntPref("grade", 0) && revealedCount >= starCount) {
            Screen.stopSound(soundId);
            soundId = -1;
            done = true;
        }
        // The skip is applied after the done check, so done is only set on the tick after a touch.
        if(skipRequested) {
            moneyShown = bonusMoney;
            killsShown = Prefs.getIntPref("kill", 0);
            gradeShown = Prefs.getIntPref("grade", 0);
            revealedCount = starCount;
        }
    }
    private SpriteX starSprite;
    private SpriteX frameSprite;
    private boolean done;
    private int bonusMoney;
    private int killsShown;
    private int gradeShown;
    private int moneyShown;
    private float starScale;
    private Image starImage;
    private Text counter;
    private int starCount;
    private int revealedCount;
    private boolean skipRequested;
}
