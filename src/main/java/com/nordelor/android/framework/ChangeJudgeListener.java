/*
 * Polled repeatedly while a screen change runs; nothing swaps or unpauses until the matching
 * method answers true.
 */
package com.nordelor.android.framework;

import com.nordelor.android.framework.core.graphics.Graphics;

/**
 * Drives the transition between two screens: COpenGL2DRender swaps the screen once changeOver()
 * reports true, unpauses the new one once openOver() does, and calls paint while changing.
 */
public interface ChangeJudgeListener {
	boolean changeOver();

	boolean openOver();

	void paint(Graphics g);
}
