/*
 * Handles the repair button: it spends 200 money to restore up to 300 health, capped at maxblood,
 * and finishes the repair tutorial step.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class RepairListener implements OnTouchUPListener {
	final ArmoryScreen owner;
	
	RepairListener(ArmoryScreen owner) {
		this.owner = owner;
	}
	
	@Override
	public final void doAction() {
		int blood = Prefs.getIntPref("blood", 0);
		int maxBlood = Prefs.getIntPref("maxblood", 0);
		
		// Nothing is charged when health is already full.
		if (blood < maxBlood) {
			if (Prefs.getIntPref("money", 0) >= 200) {
				blood += 300;
				// Example: blood 900 and maxblood 1000 give 1200, which is capped to 1000 at the
				// full cost of 200.
				Prefs.setIntPref("blood", blood <= maxBlood ? blood : maxBlood);
				Prefs.setIntPref("money", Prefs.getIntPref("money", 0) - 200);
			} else {
				MainActivity.postMessage("Không đủ xu");
				MtsFacade.startService();
			}
		}
		
		// Đã sửa rồi
		if (!Prefs.getBoolPref("repairfirst")) {
			// This runs on any press, even one that repairs nothing, so the first tap lifts the
			// tutorial lock.
			Prefs.setBoolPref("repairfirst");
		    owner.setAllContentEnable(true);
		}
	}
	
	@Override
	public final void doTouchThreadAction() {
	}
}
