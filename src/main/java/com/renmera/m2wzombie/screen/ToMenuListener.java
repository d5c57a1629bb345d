/*
 * Returns to the ArmoryScreen with stage 0. It first disposes the current firearm's icon, so
 * Turret.loadIcon must run again before that turret is positioned or painted.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;

final class ToMenuListener implements ReleaseListener {
    final GameScreen owner;
    
    ToMenuListener(GameScreen s) {
        owner = s;
    }
    
    @Override
    public final void changeScreen() {
        MainActivity.stage = 0;
        MainActivity.currentFirearm.releaseIcon();
        MainActivity.instance.setScreen(new ArmoryScreen());
    }
}
