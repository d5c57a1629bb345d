/*
 * Shows a LevelUpDialog over the armory only while the stored level is below 2; a missing level
 * reads as 0, so it also shows when no level has been saved.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.data.Prefs;

final class LevelLockListener implements OnTouchUPListener {
    final ArmoryScreen screen;
    
    LevelLockListener(ArmoryScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void doAction() {
        if (Prefs.getIntPref("level", 0) < 2) {
            screen.showDialog(new LevelUpDialog());
        }
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
}
