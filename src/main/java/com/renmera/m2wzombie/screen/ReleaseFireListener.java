/*
 * On touch release, stops the current firearm aiming, so Turret.paint stops firing and setAiming
 * resets the gun's scale and spread.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;

final class ReleaseFireListener implements OnTouchUPListener {
    final GameScreen owner;
    
    ReleaseFireListener(GameScreen s) {
        owner = s;
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
    
    @Override
    public final void doAction() {
        MainActivity.currentFirearm.setAiming(false);
    }
}
