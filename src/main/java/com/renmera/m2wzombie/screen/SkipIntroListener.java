/*
 * Touch-up on the skip button jumps the intro to title state 98. It removes the button, stops
 * either intro sound whose id is not -1, and starts the same music and looping sound that the end
 * of the caption cycle starts.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class SkipIntroListener implements OnTouchUPListener {
    final IntroScreen intro;

    SkipIntroListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
    }

    @Override
    public final void doAction() {
        intro.delContent("skip");
        if (intro.introSoundId != -1) {
            Screen.stopSound(intro.introSoundId);
        }
        if (intro.rumbleSoundId != -1) {
            Screen.stopSound(intro.rumbleSoundId);
        }
        intro.state = 98;
        IntroScreen.playMusic("ogg/" + Integer.toHexString(218103809) + ".ogg", true);
        intro.loopSoundId = Screen.playSound("ogg/" + Integer.toHexString(234881083) + ".ogg", true, 0);
    }
}
