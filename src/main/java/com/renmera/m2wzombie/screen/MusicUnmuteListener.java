/*
 * Touch-up on the music-paused button clears the music pause flag. It then shows the stacked
 * "music" button again and hides itself.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class MusicUnmuteListener implements OnTouchUPListener {
    final IntroScreen intro;

    MusicUnmuteListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
    }

    @Override
    public final void doAction() {
        IntroScreen.setMusicPause(false);
        intro.getContent("music").setVisible(true);
        intro.getContent("musicpause").setVisible(false);
    }
}
