package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;

/**
 * Help button. Touch-up calls MtsFacade.resume(), and the touch-thread hook does nothing.
 */
final class HelpButtonListener implements OnTouchUPListener {
    final IntroScreen intro;

    HelpButtonListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
    }

    @Override
    public final void doAction() {
        MtsFacade.resume();
    }
}
