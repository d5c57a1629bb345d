/*
 * On touch release, pauses every sound, clears the owner's tracked touch id to -1 and opens a
 * MenuScreen as a dialog over the game.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class PauseListener implements OnTouchUPListener {
    final GameScreen owner;
    
    PauseListener(GameScreen s) {
        owner = s;
    }
    
    @Override
    public final void doTouchThreadAction() {
    }
    
    @Override
    public final void doAction() {
        Screen.pauseAllSound();
        owner.touchId = -1;
        owner.showDialog(new MenuScreen());
    }
}
