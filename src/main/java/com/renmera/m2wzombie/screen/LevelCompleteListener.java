/*
 * Advances the saved level progress when its button is released, then switches to the game screen.
 * Progress lives in Prefs: levelid counts levels overall, cursmallid counts within the current big
 * level, and curbigid counts big levels. Each unlocked level also gets a boolean flag. After
 * advancing, it copies the new level's info and three star values from the DbTable row whose
 * column 5 matches levelid.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.data.Prefs;

final class LevelCompleteListener implements OnTouchUPListener {
	
	final ResultScreen dialog;
	LevelCompleteListener(ResultScreen dialog) {
		this.dialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.widget.OnTouchUPListener#doAction()
	 */
	public void doAction() {
		// Stops the result screen's sound before leaving.
		Screen.stopSound(dialog.soundId);
		// Only levelid values 0 to 48 advance; at 49 or more, only the screen change happens.
		if (Prefs.getIntPref("levelid", 0) < 49) { 
			int smallMax = Prefs.getIntPref("smallmax", 0);
			// Reaching the last small level rolls over; for example, with smallmax 10 and
			// cursmallid 9, curbigid grows by one, cursmallid becomes 0, and the new big level's
			// flag is set.
			if (Prefs.getIntPref("cursmallid", 0) == 
					smallMax - 1) {
				//unlocked a big level.
				Prefs.setIntPref("curbigid", Prefs.getIntPref("curbigid", 0) + 1);
				Prefs.setIntPref("cursmallid", 0);
				
				Prefs.setBoolPref("biglevel" + 
						Prefs.getIntPref("curbigid", 0));
			} else {
				//unlocked a small level.
				Prefs.setIntPref("cursmallid", 
						Prefs.getIntPref("cursmallid", 0) + 1);
			}
			Prefs.setIntPref("levelid", Prefs.getIntPref("levelid", 0) + 1);
			// The flag uses the already incremented levelid, so finishing level 3 sets
			// smalllevel4.
			Prefs.setBoolPref("smalllevel" + Prefs.getIntPref("levelid", 0));
			int smallLevelTable = DbTable.loadDb(100663296);
			// Linear scan over the table's row count; if no row matches, levelinfo and the star
			// prefs keep their old values.
			for (int i = 0; i < DbTable.readDbHeaderValue(smallLevelTable); ++i) {
				int rowLevelId = DbTable.readDbValue(smallLevelTable, i, 5);
				if (Prefs.getIntPref("levelid", 0) == rowLevelId) {
					Prefs.setIntPref("levelinfo", 
							DbTable.readDbValue(smallLevelTable, i, 6));
					Prefs.setIntPref("star1", 
							DbTable.readDbValue(smallLevelTable, i, 7));
					Prefs.setIntPref("star2", 
							DbTable.readDbValue(smallLevelTable, i, 8));
					Prefs.setIntPref("star3", 
							DbTable.readDbValue(smallLevelTable, i, 9));
					break;
				}
			}
		}
		// Runs for every levelid, including 49 and above.
		MainActivity.instance.changeScreen(new ToGameScreenListener(this));
		
	}
	
	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.widget.OnTouchUPListener#doTouchThreadAction()
	 */
	@Override
	public void doTouchThreadAction() {
		
	}

}
