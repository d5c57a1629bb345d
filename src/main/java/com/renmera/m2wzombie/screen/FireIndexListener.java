/*
 * Stores the armory's current index in the fireindex preference, but skips the write when the
 * unlimited<turret id> flag is set for MainActivity.currentFirearm.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class FireIndexListener implements OnTouchUPListener {
    final ArmoryScreen screen;
    
    FireIndexListener(ArmoryScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void doAction() {
        if (!Prefs.getBoolPref("unlimited" + MainActivity.currentFirearm.getTurretId())) {
            Prefs.setIntPref("fireindex", screen.currentIndex);
        }
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
}
