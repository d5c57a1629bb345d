package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;

/**
 * About button. Touch-up calls MtsFacade.stop(), and the touch-thread hook does nothing.
 */
final class AboutButtonListener implements OnTouchUPListener {
    final IntroScreen intro;

    AboutButtonListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
    }

    @Override
    public final void doAction() {
        MtsFacade.stop();
    }
}
