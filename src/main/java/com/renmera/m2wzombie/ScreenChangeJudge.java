/*
 * Plays the shared title sprite as a transition between screens, choosing actions by
 * MainActivity.stage. changeOver holds the closing action until its cycle ends, then switches to
 * the next action and returns true. openOver holds the opening action and returns true once that
 * cycle ends. paint advances and draws the sprite each frame. MainActivity.titleSprite is created
 * by StartScreenListener and must exist before any of these run.
 */
package com.renmera.m2wzombie;

import com.nordelor.android.framework.ChangeJudgeListener;
import com.nordelor.android.framework.core.graphics.Graphics;

final class ScreenChangeJudge implements ChangeJudgeListener {
    final MainActivity activity;
    
    ScreenChangeJudge(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean changeOver() {
        boolean b = false;
        // Stages other than 0 and 1 make both methods return false.
        switch (MainActivity.stage) {
            case 0: {
                if (MainActivity.titleSprite.getAction() != 0) {
                    MainActivity.titleSprite.setAction(0);
                }
                if (MainActivity.titleSprite.Endcycle) {
                    // Stage 0 closes with action 0 and moves to action 1, the action openOver
                    // waits for in stage 0. Stage 1 closes with action 3 and moves to action 2.
                    MainActivity.titleSprite.setAction(MainActivity.stage + 1);
                    b = true;
                    break;
                }
                break;
            }
            case 1: {
                if (MainActivity.titleSprite.getAction() != 3) {
                    MainActivity.titleSprite.setAction(3);
                }
                if (MainActivity.titleSprite.Endcycle) {
                    MainActivity.titleSprite.setAction(MainActivity.stage + 1);
                    b = true;
                    break;
                }
                break;
            }
        }
        return b;
    }
    
    @Override
    public final boolean openOver() {
        boolean b = false;
        switch (MainActivity.stage) {
            case 0: {
                if (MainActivity.titleSprite.getAction() != 1) {
                    MainActivity.titleSprite.setAction(1);
                }
                if (MainActivity.titleSprite.getAction() == 1 && MainActivity.titleSprite.Endcycle) {
                    b = true;
                    break;
                }
                break;
            }
            case 1: {
                if (MainActivity.titleSprite.getAction() != 2) {
                    MainActivity.titleSprite.setAction(2);
                }
                if (MainActivity.titleSprite.getAction() == 2 && MainActivity.titleSprite.Endcycle) {
                    b = true;
                    break;
                }
                break;
            }
        }
        return b;
    }

	@Override
	public void paint(Graphics g) {
    	MainActivity.titleSprite.update();
        MainActivity.titleSprite.paint(g);
    }
}
