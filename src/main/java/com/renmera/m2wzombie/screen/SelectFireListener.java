/*
 * Makes the armory's current firearm the active one and saves its index as current. The work sits
 * in doTouchThreadAction, and this listener does no ownership or cost check.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class SelectFireListener implements OnTouchUPListener {
    final ArmoryScreen screen;
    
    SelectFireListener(ArmoryScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void doAction() {
    }
    
    @Override
    public final void doTouchThreadAction() {
        MainActivity.currentFirearm = MainActivity.firearms[screen.currentIndex];
        Prefs.setIntPref("current", screen.currentIndex);
    }
}
