/*
 * Touch-up handler for BuyDialog's back button; starting the dialog's closing stages is its only
 * job.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.view.widget.OnTouchUPListener;

final class BuyBackListener implements OnTouchUPListener {
	final BuyDialog dialog;
	BuyBackListener(BuyDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void doAction() {
		// Stage 3 makes BuyDialog.update wait for the end of action 3's cycle before it plays
		// action 1 and clears all content.
		dialog.stage = 3;
		dialog.dialogSprite.setAction(3);
		dialog.delContent("back");
	}
	@Override
	public void doTouchThreadAction() {
		
	}
}
