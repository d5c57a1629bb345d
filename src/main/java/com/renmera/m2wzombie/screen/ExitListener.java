/*
 * Handles a touch release in the armory by calling MtsFacade.startService and nothing else.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;

final class ExitListener implements OnTouchUPListener {
    final ArmoryScreen screen;
    
    ExitListener(ArmoryScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void doAction() {
        MtsFacade.startService();
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
}
