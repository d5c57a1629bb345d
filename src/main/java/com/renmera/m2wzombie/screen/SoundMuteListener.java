/*
 * Touch-up on the sound-on button sets the sound pause flag through IntroScreen.setSoundPause. It
 * then swaps visibility to the stacked "soundpause" button.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class SoundMuteListener implements OnTouchUPListener {
    final IntroScreen intro;

    SoundMuteListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
    }

    @Override
    public final void doAction() {
        IntroScreen.setSoundPause(true);
        intro.getContent("sound").setVisible(false);
        intro.getContent("soundpause").setVisible(true);
    }
}
