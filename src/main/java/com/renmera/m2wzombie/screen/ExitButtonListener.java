package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;

/**
 * Exit button. It acts in doTouchThreadAction by calling MtsFacade.release(), and doAction
 * does nothing.
 */
final class ExitButtonListener implements OnTouchUPListener {
    final IntroScreen intro;

    ExitButtonListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void doTouchThreadAction() {
        MtsFacade.release();
    }

    @Override
    public final void doAction() {
    }
}
