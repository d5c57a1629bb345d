package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;

/**
 * Touch-up handler on the armory screen whose only action starts the MtsFacade service.
 */
final class ExitListener implements OnTouchUPListener {
    final ArmoryScreen screen;
    
    ExitListener(ArmoryScreen screen2) {
        screen = screen2;
    }
    
    @Override
    public final void doAction() {
        MtsFacade.startService();
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
}
