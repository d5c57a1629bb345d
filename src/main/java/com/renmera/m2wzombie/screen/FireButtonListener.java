/*
 * On touch release, asks the current firearm to reload by setting forceReload. It does this only
 * when the magazine is not full and there is reserve stock or the weapon is unlimited, and
 * Turret.update then runs the reload.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class FireButtonListener implements OnTouchUPListener {
    final GameScreen owner;
    
    FireButtonListener(GameScreen s) {
        owner = s;
    }
    
    @Override
    public final void doTouchThreadAction() {
        
    }
    
    @Override
    public final void doAction() {
        if((MainActivity.currentFirearm.getAmmo() > 0 || Prefs.getBoolPref("unlimited" + MainActivity.currentFirearm.getTurretId())) &&
                MainActivity.currentFirearm.canReload()) {
            MainActivity.currentFirearm.forceReload = true;
        }
    }
}
