/*
 * Sets stage 1 and shows a ResultScreen, whose constructor scores the level and pays its reward.
 * It then passes the saved grade to MtsFacade.setCode.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class ToResultListener implements ReleaseListener {
    final GameScreen owner;
    
    ToResultListener(GameScreen s) {
        owner = s;
    }
    
    @Override
    public final void changeScreen() {
        MainActivity.stage = 1;
        MainActivity.instance.setScreen(new ResultScreen());
        MtsFacade.setCode(Prefs.getIntPref("grade", 0));
    }
}
