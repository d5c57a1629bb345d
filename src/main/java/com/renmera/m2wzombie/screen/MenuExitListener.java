/*
 * Exit button handler: its work happens in doTouchThreadAction, which calls MtsFacade.release,
 * while doAction does nothing.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.api.MtsFacade;

final class MenuExitListener implements OnTouchUPListener {
	final MenuScreen menu;
	MenuExitListener(MenuScreen menu) {
		this.menu = menu;
	}
	@Override
	public void doAction() {
		
	}
	@Override
	public void doTouchThreadAction() {
		MtsFacade.release();
	}
}
