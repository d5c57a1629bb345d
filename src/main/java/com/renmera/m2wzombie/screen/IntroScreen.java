/*
 * Runs the title sequence as a state machine held in state. update advances one step per tick and
 * paint draws the matching frame: a letterboxed scroll, flash and zoom over story art (states 0 to
 * 7), the title animation (98), a blinking tap prompt (99), the zombie's entrance (100) and the
 * menu buttons sliding into place (101). Story captions cycle on their own counter, phase, and
 * finishing the sixth ends the intro the same way the skip button does. Touch handlers only set
 * flags that update reads on the next tick. Tapping the zombie once the menu is up hands control
 * to LevelSelectScreen through ToStageListener.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

public final class IntroScreen extends Screen {

    /**
     * Set by any touch in state 99; update moves to state 100 on the next tick.
     */
    private boolean startTouched;
    /**
     * Set only when both press and release land on the zombie. Once it is set, every update plays
     * the start sound, requests the screen change and returns before any animation runs.
     */
    private boolean startRequested;
    /**
     * True between a press on the zombie and the next release, so a release on the zombie that
     * started elsewhere does not count.
     */
    private boolean spritePressed;
    private SpriteX zombieSprite;
    private Image hintImage;
    private SpriteX titleSprite;
    private Image[] backgrounds;
    /**
     * Caption fade: fadeAlpha climbs by 15 to 255 (17 ticks) and holds while blinkCounter counts
     * to 35. It then falls by 5 back to 0 (51 ticks), and one more tick advances phase, about 104
     * ticks per caption.
     */
    private boolean fadingIn = true;
    private int fadeAlpha;
    private int phase;
    private int blinkCounter;
    /**
     * Counts ticks only in state 99. paint shows the hint while idleTicks / 3 is even, so it is on
     * for 3 ticks and off for 3.
     */
    private int idleTicks;
    /**
     * Centre of the 854-wide screen. Every menu button is created at buttonCenterX - 40 = 387
     * before sliding out.
     */
    private int buttonCenterX = 427;
    int loopSoundId;
    /**
     * -1 means no rumble or intro sound is playing; SkipIntroListener reads both ids to decide
     * what to stop.
     */
    int rumbleSoundId = -1;
    int introSoundId = -1;
    int spareValue = 0;
    // Intro sequence step; 98 and above is the title menu.
    int state;
    /**
     * Height of each black letterbox bar. At 240 the two bars together cover the full 480-pixel
     * height.
     */
    private int barHeight;
    /**
     * Vertical offset of the scrolling art, which is drawn at scrollY + 70.
     */
    private int scrollY;
    private float zoom;
    /**
     * Overlay alpha for the white flash in state 3 and the black fades in states 5 and 6. It moves
     * between 0 and 255 in steps of 5, taking 51 ticks each way.
     */
    private int alpha;

    public IntroScreen(boolean skipToEnd) {
        preloadEffect("ogg/" + Integer.toHexString(234881050) + ".ogg");
        preloadEffect("ogg/" + Integer.toHexString(234881083) + ".ogg");
        preloadEffect("ogg/" + Integer.toHexString(234881042) + ".ogg");
        preloadEffect("ogg/" + Integer.toHexString(234881087) + ".ogg");
        preloadEffect("ogg/" + Integer.toHexString(234881103) + ".ogg");
        preloadEffect("ogg/" + Integer.toHexString(234881082) + ".ogg");
        MainActivity.initFirearms();
        // The six captions (phases 0 to 5) time the intro: the caption cycle switches to the menu
        // once phase reaches 6.
        phase = 0;
        // Only the full intro loads the nine story images. The skip path leaves backgrounds null,
        // which paint and free both check.
        if (!skipToEnd) {
            playMusic("ogg/" + Integer.toHexString(234881084) + ".ogg", true);
            // Indices 0 and 1 are the two scrolling scenes, 2 is the zoomed image, and 3 to 8 are
            // the six captions drawn as backgrounds[phase + 3].
            backgrounds = new Image[9];
            backgrounds[0] = Image.createImage("png/" + Integer.toHexString(369098764) + ".png");
            backgrounds[1] = Image.createImage("png/" + Integer.toHexString(369098765) + ".png");
            backgrounds[2] = Image.createImage("png/" + Integer.toHexString(369098763) + ".png");
            backgrounds[3] = Image.createImage("png/" + Integer.toHexString(369098766) + ".png");
            backgrounds[4] = Image.createImage("png/" + Integer.toHexString(369098767) + ".png");
            backgrounds[5] = Image.createImage("png/" + Integer.toHexString(369098768) + ".png");
            backgrounds[6] = Image.createImage("png/" + Integer.toHexString(369098769) + ".png");
            backgrounds[7] = Image.createImage("png/" + Integer.toHexString(369098770) + ".png");
            backgrounds[8] = Image.createImage("png/" + Integer.toHexString(369098762) + ".png");
            barHeight = 240;
            // The start offset puts the art's bottom edge at 410, the top of the 70-pixel bottom
            // bar. For a 740-pixel image scrollY is -400 and the image spans y -330 to 410;
            // scrolling to 0 brings its top edge down to 70, just under the top bar.
            scrollY = -(backgrounds[0].getHeight() - 340);
            zoom = 1.0f;
            alpha = 255;
            // update sets firstin when the captions finish, so later intros offer this skip
            // button.
            if (Prefs.getBoolPref("firstin")) {
                ImageButton skipButton = new ImageButton(
                        "png/" + Integer.toHexString(369098773) + ".png",
                        "png/" + Integer.toHexString(369098774) + ".png");
                skipButton.setPosition(779, 10);
                skipButton.setName("skip");
                skipButton.addOnTouchUPListener(new SkipIntroListener(this));
                addContent(skipButton);
            }
        } else {
            // Going straight to state 98 starts the same music and looping sound as the end of the
            // caption cycle and SkipIntroListener do.
            state = 98;
            playMusic("ogg/" + Integer.toHexString(218103809) + ".ogg", true);
            loopSoundId = playSound("ogg/" + Integer.toHexString(234881083) + ".ogg", true, 0);
        }

        // The zombie is stepped in state 100 and drawn by updraw from state 100 on. Action 1 is
        // its entrance, replaced by action 2 once that cycle ends.
        zombieSprite = new SpriteX(
                "sprite/" + Integer.toHexString(369098772) + ".sprite",
                "png/" + Integer.toHexString(369098771) + ".png");
        zombieSprite.setAction(1);

        hintImage = Image.createImage("png/" + Integer.toHexString(436207617) + ".png");

        titleSprite = new SpriteX(
                "sprite/" + Integer.toHexString(369098752) + ".sprite",
                "png/" + Integer.toHexString(369098761) + ".png");
        titleSprite.setPosition(427, 240);
    }

    @Override
    protected final void free() {
        // backgrounds is null on the skip-to-end path.
        if (backgrounds != null) {
            for (int i = 0; i < backgrounds.length; i++) {
                backgrounds[i].dispose();
                backgrounds[i] = null;
            }
            backgrounds = null;
        }
        stopSound(loopSoundId);
        titleSprite.free();
        titleSprite = null;
        hintImage.dispose();
        hintImage = null;
        zombieSprite.free();
        zombieSprite = null;
    }

    @Override
    public final void updraw(Graphics g) {
        // Draws outside paint, and only from state 100 on, at a fixed point below the screen
        // centre.
        if (state >= 100) {
            zombieSprite.setPosition(427, 353);
            zombieSprite.paint(g);
        }
    }

    @Override
    protected final boolean keyDown(int code) {
        return false;
    }

    @Override
    protected final boolean keyUp(int code) {
        return false;
    }

    @Override
    protected final void paint(Graphics g) {
        // Each intro state draws its art first and the letterbox bars after it, so the bars hide
        // the art's edges.
        switch (state) {
            case 0:
            case 1:
                g.drawImage(backgrounds[0], 0, scrollY + 70);
                // Colours pack alpha in the top byte, so -16777216 is opaque black.
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                break;
            case 2:
                g.drawImage(backgrounds[0], 0, scrollY + 70);
                // The zoom image is centred on (400, 300) and takes zoom as its last argument,
                // which grows from 1.0 to 10.0 over 18 ticks.
                g.drawImageEx(backgrounds[2],
                        400 - backgrounds[2].getWidth() / 2,
                        300 - backgrounds[2].getHeight() / 2,
                        backgrounds[2].getWidth(),
                        backgrounds[2].getHeight(), 0, 0, 0, 0, -1, zoom);
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                break;
            case 3:
                g.drawImage(backgrounds[1], 0, scrollY + 70);
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                // White overlay whose alpha falls from 255 to 0, fading the flash out over the
                // second scene.
                g.setColor(16777215 | alpha << 24);
                g.fillRect(0, 0, 854, 480);
                break;
            case 4:
                g.drawImage(backgrounds[1], 0, scrollY + 70);
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                break;
            case 5:
                g.drawImage(backgrounds[1], 0, scrollY + 70);
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                // Black overlay rising from clear to opaque to close the second scroll.
                g.setColor(0 | alpha << 24);
                g.fillRect(0, 0, 854, 480);
                break;
            case 6:
                titleSprite.paint(g);
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                // The same black overlay now falling, revealing the title sprite behind the bars.
                g.setColor(0 | alpha << 24);
                g.fillRect(0, 0, 854, 480);
                break;
            case 7:
                titleSprite.paint(g);
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                break;
            case 8:
                titleSprite.paint(g);
                g.setColor(-16777216);
                g.fillRect(0, 0, 854, barHeight);
                g.fillRect(0, 480 - barHeight, 854, barHeight);
                break;
            // States 98 and up show only the title sprite, with no letterbox bars.
            default:
                titleSprite.paint(g);
                break;
        }
        // Story captions fade in and out along the bottom during the intro.
        if (state < 98 && phase < 6 && backgrounds != null) {
            // phase 0 to 5 picks images 3 to 8. Each caption is centred horizontally at y 432,
            // tinted white with fadeAlpha in the top byte.
            g.drawImageEx(backgrounds[phase + 3],
                    427 - backgrounds[phase + 3].getWidth() / 2, 432,
                    backgrounds[phase + 3].getWidth(),
                    backgrounds[phase + 3].getHeight(), 0, 0, 0, 0,
                    16777215 | fadeAlpha << 24, 1.0f);
        }
        if (state == 99 && idleTicks / 3 % 2 == 0) {
            g.drawImage(hintImage, 427 - hintImage.getWidth() / 2, 480 - hintImage.getHeight() - 50);
        }
    }

    @Override
    protected final boolean touchDown(int x, int y, int pointerId) {
        if (state == 99) {
            startTouched = true;
        }
        // state > 100 keeps the zombie untouchable until its entrance finishes. The hit test
        // checks the current frame's rectangle against a 1x1 box at the touch point.
        if (state > 100 && SpriteX.intersectRect(
                zombieSprite.getFrameLeftPos(), zombieSprite.getFrameTopPos(),
                zombieSprite.getFrameWidth(), zombieSprite.getFrameHeight(),
                x, y, 1, 1)) {
            spritePressed = true;
        }
        return false;
    }

    @Override
    protected final boolean touchMove(int x, int y, int pointerId) {
        return false;
    }

    @Override
    protected final boolean touchUp(int x, int y, int pointerId) {
        // Any release clears the press, so the next start must begin with a fresh press on the
        // zombie.
        if (state > 100) {
            if (spritePressed && SpriteX.intersectRect(
                    zombieSprite.getFrameLeftPos(), zombieSprite.getFrameTopPos(),
                    zombieSprite.getFrameWidth(), zombieSprite.getFrameHeight(),
                    x, y, 1, 1)) {
                startRequested = true;
            }
            spritePressed = false;
        }
        return false;
    }

    @Override
    protected final void update() {
        // changeScreen receives a ToStageListener, whose callback builds the LevelSelectScreen.
        if (startRequested) {
            playSound("ogg/" + Integer.toHexString(234881042) + ".ogg", false, 0);
            MainActivity.instance.changeScreen(new ToStageListener(this));
            return;
        }
        titleSprite.update();
        // The caption cycle runs in states 1 to 97, alongside the scene steps but not during state
        // 0. Its length, not the scene, decides when the intro ends, so state 7, which has no step
        // below, simply waits here.
        if (state > 0 && state < 98) {
            if (fadingIn) {
                if (fadeAlpha < 255) {
                    fadeAlpha += 15;
                } else {
                    blinkCounter++;
                    if (blinkCounter > 34) {
                        blinkCounter = 0;
                        fadingIn = false;
                    }
                }
            } else if (fadeAlpha > 0) {
                fadeAlpha -= 5;
            } else {
                fadingIn = true;
                phase++;
                // After the sixth caption, the skip button is removed, firstin is recorded and the
                // screen jumps to the title state.
                if (phase >= 6) {
                    delContent("skip");
                    Prefs.setBoolPref("firstin");
                    state = 98;
                    playMusic("ogg/" + Integer.toHexString(218103809) + ".ogg", true);
                    loopSoundId = playSound("ogg/" + Integer.toHexString(234881083) + ".ogg", true, 0);
                }
            }
        }
        switch (state) {
            case 0:
                // Bars shrink 3 pixels a tick from 240. After 57 ticks 240 - 171 = 69 is clamped
                // to 70, and state 1 begins with the rumble sound.
                if (barHeight > 70) {
                    barHeight -= 3;
                    if (barHeight <= 70) {
                        barHeight = 70;
                        state = 1;
                        rumbleSoundId = playSound("ogg/" + Integer.toHexString(234881087) + ".ogg", false, 0);
                    }
                }
                break;
            case 1:
                // Scrolls 2 pixels a tick until the art's top meets the top bar. The rumble id is
                // then reset to -1 so the skip listener does not stop it again.
                if (scrollY < 0) {
                    scrollY += 2;
                    if (scrollY >= 0) {
                        scrollY = 0;
                        state = 2;
                        stopSound(rumbleSoundId);
                        rumbleSoundId = -1;
                        playSound("ogg/" + Integer.toHexString(234881103) + ".ogg", false, 0);
                    }
                }
                break;
            case 2:
                // From 1.0 in steps of 0.5 it takes 18 ticks to reach 10.0, and one more tick to
                // switch state.
                if (zoom < 10.0f) {
                    zoom += 0.5f;
                } else {
                    state = 3;
                    // Resets the offset so backgrounds[1] starts with its top edge at y 70.
                    scrollY = 0;
                }
                break;
            case 3:
                if (alpha > 0) {
                    alpha -= 5;
                } else {
                    introSoundId = playSound("ogg/" + Integer.toHexString(234881082) + ".ogg", false, 0);
                    state = 4;
                }
                break;
            case 4:
                // Scrolls the opposite way from state 1, moving up until backgrounds[1]'s bottom
                // edge sits on the bottom bar at 410.
                if (scrollY > -(backgrounds[1].getHeight() - 340)) {
                    scrollY -= 2;
                    if (scrollY <= -(backgrounds[1].getHeight() - 340)) {
                        scrollY = -(backgrounds[1].getHeight() - 340);
                        state = 5;
                    }
                }
                break;
            case 5:
                // Once the black fade reaches 255, the intro sound is stopped and the title sprite
                // starts action 3 behind the overlay.
                if (alpha < 255) {
                    alpha += 5;
                } else {
                    stopSound(introSoundId);
                    introSoundId = -1;
                    state = 6;
                    titleSprite.setAction(3);
                }
                break;
            case 6:
                // After fading back to clear the screen enters state 7, which has no step of its
                // own; the caption cycle ends it.
                if (alpha > 0) {
                    alpha -= 5;
                } else {
                    state = 7;
                }
                break;
            case 98:
                // The prompt appears only once the title sprite's current action reports Endcycle.
                if (titleSprite.Endcycle) {
                    titleSprite.setAction(1);
                    state = 99;
                    MainActivity.onReset();
                }
                break;
            case 99:
                if (startTouched) {
                    state = 100;
                } else {
                    idleTicks++;
                }
                break;
            case 100:
                // When the entrance cycle ends, every menu button is built stacked at (387, 363)
                // and disabled, so none can be tapped while it slides.
                zombieSprite.update();
                if (zombieSprite.Endcycle) {
                    zombieSprite.setAction(2);
                    state = 101;

                    // Created but never added to the screen.
                    ImageButton moreGameBtn = new ImageButton(
                            "png/" + Integer.toHexString(369098755) + ".png",
                            "png/" + Integer.toHexString(369098756) + ".png");
                    moreGameBtn.setName("moregame");
                    moreGameBtn.setPosition(buttonCenterX - 40, 363);
                    moreGameBtn.setEnlable(false);

                    ImageButton helpBtn = new ImageButton(
                            "png/" + Integer.toHexString(369098753) + ".png",
                            "png/" + Integer.toHexString(369098754) + ".png");
                    helpBtn.setName("help");
                    helpBtn.setPosition(buttonCenterX - 40, 363);
                    helpBtn.setEnlable(false);
                    helpBtn.addOnTouchUPListener(new HelpButtonListener(this));
                    addContent(helpBtn);

                    ImageButton aboutBtn = new ImageButton(
                            "png/" + Integer.toHexString(369098757) + ".png",
                            "png/" + Integer.toHexString(369098758) + ".png");
                    aboutBtn.setName("about");
                    aboutBtn.setPosition(buttonCenterX - 40, 363);
                    aboutBtn.setEnlable(false);
                    aboutBtn.addOnTouchUPListener(new AboutButtonListener(this));
                    addContent(aboutBtn);

                    ImageButton exitBtn = new ImageButton(
                            "png/" + Integer.toHexString(369098760) + ".png",
                            "png/" + Integer.toHexString(369098759) + ".png");
                    exitBtn.setName("exit");
                    exitBtn.setPosition(buttonCenterX - 40, 363);
                    exitBtn.setEnlable(false);
                    exitBtn.addOnTouchUPListener(new ExitButtonListener(this));
                    addContent(exitBtn);

                    ImageButton soundOnBtn = new ImageButton("png/" + Integer.toHexString(419430421) + ".png");
                    soundOnBtn.setName("sound");
                    soundOnBtn.setEnlable(false);
                    soundOnBtn.addOnTouchUPListener(new SoundMuteListener(this));
                    soundOnBtn.setPosition(buttonCenterX - 40, 363);
                    addContent(soundOnBtn);

                    ImageButton soundOffBtn = new ImageButton("png/" + Integer.toHexString(419430422) + ".png");
                    soundOffBtn.setName("soundpause");
                    soundOffBtn.setEnlable(false);
                    soundOffBtn.addOnTouchUPListener(new SoundUnmuteListener(this));
                    soundOffBtn.setPosition(buttonCenterX - 40, 363);
                    addContent(soundOffBtn);

                    ImageButton musicOnBtn = new ImageButton("png/" + Integer.toHexString(419430419) + ".png");
                    musicOnBtn.setName("music");
                    musicOnBtn.setEnlable(false);
                    musicOnBtn.addOnTouchUPListener(new MusicMuteListener(this));
                    musicOnBtn.setPosition(buttonCenterX - 40, 363);
                    addContent(musicOnBtn);

                    ImageButton musicOffBtn = new ImageButton("png/" + Integer.toHexString(419430420) + ".png");
                    musicOffBtn.setName("musicpause");
                    musicOffBtn.setEnlable(false);
                    musicOffBtn.addOnTouchUPListener(new MusicUnmuteListener(this));
                    musicOffBtn.setPosition(buttonCenterX - 40, 363);
                    addContent(musicOffBtn);

                    // Only one of each on/off pair is visible, matching the current pause flags;
                    // the mute listeners swap them later.
                    if (MainActivity.musicPause) {
                        musicOnBtn.setVisible(false);
                        musicOffBtn.setVisible(true);
                    } else {
                        musicOnBtn.setVisible(true);
                        musicOffBtn.setVisible(false);
                    }
                    if (MainActivity.soundPause) {
                        soundOnBtn.setVisible(false);
                        soundOffBtn.setVisible(true);
                    } else {
                        soundOnBtn.setVisible(true);
                        soundOffBtn.setVisible(false);
                    }
                }
                break;
            case 101:
                // Slide the menu buttons out to their places, then enable them.
                ImageButton mgBtn = getContent("moregame");
                ImageButton hBtn = getContent("help");
                ImageButton aBtn = getContent("about");
                ImageButton musicOn2 = getContent("music");
                ImageButton musicOff2 = getContent("musicpause");
                ImageButton soundOn2 = getContent("sound");
                ImageButton soundOff2 = getContent("soundpause");
                ImageButton exitBtn2 = getContent("exit");

                // The left group moves 30 pixels a tick toward x 25, 109 and 193 and is clamped on
                // overshoot. Help needs 10 ticks from 387 and about needs 7.
                if (mgBtn != null && mgBtn.getX() > 25) {
                    mgBtn.setPosition(mgBtn.getX() - 30, mgBtn.getY());
                    if (mgBtn.getX() < 25) {
                        mgBtn.setPosition(25, mgBtn.getY());
                    }
                }
                if (hBtn != null && hBtn.getX() > 109) {
                    hBtn.setPosition(hBtn.getX() - 30, hBtn.getY());
                    if (hBtn.getX() < 109) {
                        hBtn.setPosition(109, hBtn.getY());
                    }
                }
                if (aBtn != null && aBtn.getX() > 193) {
                    aBtn.setPosition(aBtn.getX() - 30, aBtn.getY());
                    if (aBtn.getX() < 193) {
                        aBtn.setPosition(193, aBtn.getY());
                    }
                }
                // The right group moves the other way, to 582 and 666. Each paused twin copies its
                // partner's position, so the pair stays stacked.
                if (musicOn2 != null && musicOn2.getX() < 582) {
                    musicOn2.setPosition(musicOn2.getX() + 30, musicOn2.getY());
                    if (musicOn2.getX() > 582) {
                        musicOn2.setPosition(582, musicOn2.getY());
                    }
                    musicOff2.setPosition(musicOn2.getX(), musicOn2.getY());
                }
                if (soundOn2 != null && soundOn2.getX() < 666) {
                    soundOn2.setPosition(soundOn2.getX() + 30, soundOn2.getY());
                    if (soundOn2.getX() > 666) {
                        soundOn2.setPosition(666, soundOn2.getY());
                    }
                    soundOff2.setPosition(soundOn2.getX(), soundOn2.getY());
                }
                // Exit has the longest trip, 387 to 750 in 13 ticks. By the tick after it lands
                // every other button has settled, and only then is all content enabled.
                if (exitBtn2 != null) {
                    if (exitBtn2.getX() < 750) {
                        exitBtn2.setPosition(exitBtn2.getX() + 30, exitBtn2.getY());
                        if (exitBtn2.getX() > 750) {
                            exitBtn2.setPosition(750, exitBtn2.getY());
                        }
                    } else {
                        setAllContentEnable(true);
                    }
                }
                break;
            default:
                return;
        }
    }
}
