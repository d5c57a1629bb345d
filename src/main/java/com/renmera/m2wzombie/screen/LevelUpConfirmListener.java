/*
 * Buys a level-up when the confirm button is released. If saved money covers the dialog's cost, it
 * raises level, stores the next level's stats, deducts the cost and closes the dialog.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class LevelUpConfirmListener implements OnTouchUPListener {
	
	final LevelUpDialog dialog;
	LevelUpConfirmListener(LevelUpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void doAction() {
		// Equal money is enough; for example, money 50 and cost 50 leaves 0.
		if (Prefs.getIntPref("money", 0) >= dialog.cost) {
			// The first purchase also sets teach1 and re-enables the parent screen's content.
			if (!Prefs.getBoolPref("teach1")) {
				Prefs.setBoolPref("teach1");
				dialog.father.setAllContentEnable(true);
			}
			Prefs.setIntPref("level", 
					Prefs.getIntPref("level", 0) + 1);
			// These stats come from the next-level row read in LevelUpDialog's constructor.
			Prefs.setIntPref("maxblood", dialog.maxBlood);
			Prefs.setIntPref("carattack", dialog.carAttack);
			Prefs.setIntPref("carattackgap", dialog.carAttackGap);
			Prefs.setIntPref("money", 
					Prefs.getIntPref("money", 0) - dialog.cost);
			dialog.father.removeDialog();
		} else {
			// Otherwise it posts a message and calls MtsFacade.startService, leaving money and
			// level unchanged.
			MainActivity.postMessage("Không đủ xu");
			MtsFacade.startService();
		}
		
	}

	@Override
	public void doTouchThreadAction() {
		
	}
	
}
