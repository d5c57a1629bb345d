/*
 * A single-method callback, so a lambda can stand in for it, as in activity.changeScreen.
 */
package com.nordelor.android.framework.view.release;

/**
 * Builds and sets the next screen once the renderer has released the current one.
 */
public interface ReleaseListener {
	void changeScreen();
}
