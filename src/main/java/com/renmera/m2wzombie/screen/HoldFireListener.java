/*
 * On touch down, starts the current firearm aiming and moves the owner from phase 2 to phase 3. If
 * the magazine and the reserve stock are both empty on a limited weapon, it sets the owner's
 * flashTimer to 99 instead.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchDownListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class HoldFireListener implements OnTouchDownListener {
    final GameScreen owner;
    
    HoldFireListener(GameScreen s) {
        owner = s;
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
    
    @Override
    public final void doAction() {
        if(owner.phase == 2) owner.phase = 3;
        MainActivity.currentFirearm.setAiming(true);
        if(MainActivity.currentFirearm.getAmmo() <= 0 && MainActivity.currentFirearm.getMagazine() <= 0 && !Prefs.getBoolPref("unlimited" + MainActivity.currentFirearm.getTurretId())) {
            owner.flashTimer = 99;
        }
    }
}
