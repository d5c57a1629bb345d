/*
 * Buys the firearm at the armory's current index. When the stored money covers its cost, it
 * deducts the cost, records firearm<index> as owned and unlocks it; otherwise it posts a message
 * and calls MtsFacade.startService.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class BuyFirearmListener implements OnTouchUPListener {
    final ArmoryScreen screen;
    
    BuyFirearmListener(ArmoryScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void doAction() {
        if (Prefs.getIntPref("money", 0) >= MainActivity.firearms[screen.currentIndex].getCost()) {
            Prefs.setIntPref("money", Prefs.getIntPref("money", 0) - MainActivity.firearms[screen.currentIndex].getCost());
            // The owned flag keeps the purchase in preferences, alongside the in-memory unlock.
            Prefs.setBoolPref("firearm" + screen.currentIndex);
            MainActivity.firearms[screen.currentIndex].unlock();
        } else {
            MainActivity.postMessage("Không đủ xu");
            MtsFacade.startService();
        }
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
}
