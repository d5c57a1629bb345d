/*
 * Buys ammo for the armory's current firearm at a fixed price of 150 money and advances the
 * tutorial.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class BuyUpgradeListener implements OnTouchUPListener {
    final ArmoryScreen screen;
    
    BuyUpgradeListener(ArmoryScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void doAction() {
        // The unlimited check uses MainActivity.currentFirearm, while the ammo goes to
        // firearms[currentIndex], and the two can differ. When the flag is set, nothing is bought
        // or charged.
        if (!Prefs.getBoolPref("unlimited" + MainActivity.currentFirearm.getTurretId())) {
            if (Prefs.getIntPref("money", 0) >= 150) {
                MainActivity.firearms[screen.currentIndex].buyAmmo();
                Prefs.setIntPref("money", Prefs.getIntPref("money", 0) - 150);
            } else {
                MainActivity.postMessage("Không đủ xu");
                MtsFacade.startService();
            }
        }
        // Until teach is set, every tap enables start, disables buybullet and sets step 1, whether
        // or not ammo was bought.
        if (!Prefs.getBoolPref("teach")) {
            screen.getContent("start").setEnlable(true);
            screen.getContent("buybullet").setEnlable(false);
            screen.step = 1;
        }
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
}
