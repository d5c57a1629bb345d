/*
 * Touch-up on the sound-paused button clears the sound pause flag. It then shows the stacked
 * "sound" button again and hides itself.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class SoundUnmuteListener implements OnTouchUPListener {
    final IntroScreen intro;

    SoundUnmuteListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
    }

    @Override
    public final void doAction() {
        IntroScreen.setSoundPause(false);
        intro.getContent("sound").setVisible(true);
        intro.getContent("soundpause").setVisible(false);
    }
}
