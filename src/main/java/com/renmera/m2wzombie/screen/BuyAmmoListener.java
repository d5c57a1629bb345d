package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class BuyAmmoListener implements OnTouchUPListener {
    final GameScreen owner;
    
    BuyAmmoListener(GameScreen s) {
        owner = s;
    }
    
    @Override
    public final void doTouchThreadAction() {
        
    }
    
    @Override
    public final void doAction() {
        // Weapons with unlimited ammo never buy. 150 coins buy 150 rounds; the money is taken
        // after buyAmmo, which always succeeds, and from the battle's copy that free() saves.
        if(!Prefs.getBoolPref("unlimited" + MainActivity.currentFirearm.getTurretId())) {
            if(Prefs.getIntPref("money", 0) >= 150) {
                MainActivity.currentFirearm.buyAmmo();
                Prefs.setIntPref("money", Prefs.getIntPref("money", 0) - 150);
                GameScreen.money -= 150;
            } else {
                MainActivity.postMessage("Không đủ xu");
                MtsFacade.setChannel("Không đủ xu");
            }
        }
    }
}
