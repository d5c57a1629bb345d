/*
 * Touch-up on the music-on button sets the music pause flag through IntroScreen.setMusicPause. It
 * then swaps visibility to the stacked "musicpause" button in the same spot.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class MusicMuteListener implements OnTouchUPListener {
    final IntroScreen intro;

    MusicMuteListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
    }

    @Override
    public final void doAction() {
        IntroScreen.setMusicPause(true);
        intro.getContent("music").setVisible(false);
        intro.getContent("musicpause").setVisible(true);
    }
}
