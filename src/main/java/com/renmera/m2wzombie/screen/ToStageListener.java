/*
 * Handed to changeScreen when the zombie is tapped. Its callback opens LevelSelectScreen with the
 * saved "curbigid" and "cursmallid" preferences, passing -1 as each fallback.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;

final class ToStageListener implements ReleaseListener {
    final IntroScreen intro;

    ToStageListener(IntroScreen intro) {
        this.intro = intro;
    }

    @Override
    public final void changeScreen() {
        MainActivity.instance.setScreen(new LevelSelectScreen(
                Prefs.getIntPref("curbigid", -1),
                Prefs.getIntPref("cursmallid", -1)));
    }
}
