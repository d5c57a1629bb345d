/*
 * On a tap in the game screen, spends one stored planenum charge, plays two sounds and resets the
 * banner.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.data.Prefs;

final class PlaneBombListener implements OnTouchUPListener {
    final GameScreen screen;
    
    PlaneBombListener(GameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void doAction() {
        if (Prefs.getIntPref("planenum", 0) > 0 && !screen.bannerShowing) {
            Screen.playSound("ogg/" + Integer.toHexString(234881106) + ".ogg", false, 0);
            Screen.playSound("ogg/" + Integer.toHexString(234881063) + ".ogg", false, 0);
            // Set before the decrement so that, while the flag stays true, further taps spend
            // nothing.
            screen.bannerShowing = true;
            screen.resetBanner();
            Prefs.setIntPref("planenum", Prefs.getIntPref("planenum", 0) - 1);
        }
        // Runs whether or not a charge was spent, moving phase 6 on to 7.
        if (screen.phase == 6) {
            screen.phase = 7;
        }
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
}
