/*
 * Overlay tutorial screen that loads seven images, dims the whole 854x480 area and draws hint
 * images over it, one of them blinking in the centre. A touch is only recorded; the next update
 * stores the "teach" preference, removes this dialog from its parent and re-enables the parent's
 * content. free disposes every image and drops the array, so paint must not run after it.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.view.Screen;
import com.renmera.m2wzombie.data.Prefs;

/**
 * 这里显示引导操作的界面
 */
public final class TeachScreen extends Screen {
	/**
	 * Set by touchDown and read only in update, so the dismissal happens on the update pass rather
	 * than in the touch callback.
	 */
	private boolean touched;
	private int frame;
	private Image[] images = new Image[7];

	public TeachScreen() {
		images[0] = Image.createImage("png/" + Integer.toHexString(436207617)
				+ ".png");
		images[1] = Image.createImage("png/" + Integer.toHexString(436207618)
				+ ".png");
		images[2] = Image.createImage("png/" + Integer.toHexString(436207619)
				+ ".png");
		images[3] = Image.createImage("png/" + Integer.toHexString(436207620)
				+ ".png");
		images[4] = Image.createImage("png/" + Integer.toHexString(436207621)
				+ ".png");
		images[5] = Image.createImage("png/" + Integer.toHexString(436207622)
				+ ".png");
		images[6] = Image.createImage("png/" + Integer.toHexString(436207616)
				+ ".png");
	}

	@Override
	protected final void free() {
		for (int i = 0; i < images.length; i++) {
			images[i].dispose();
			images[i] = null;
		}
		images = null;
	}

	@Override
	protected final boolean keyDown(final int key) {

		return false;
	}

	@Override
	protected final boolean keyUp(final int key) {

		return false;
	}

	@Override
	protected final void paint(final Graphics g) {
		g.setColor(0xaf000000);
		g.fillRect(0, 0, 854, 480);

		// 闪烁显示提示图片
		if ((frame / 3) % 2 == 0) {
			// 427 and 240 are half of 854 and 480, so the image is centred on the dimmed area.
			g.drawImage(images[0], 427 - images[0].getWidth() / 2, 240
					- images[0].getHeight() / 2);
		}

		g.drawImage(images[1], 221, 373);

		g.drawImage(images[2], 501, 302);

		g.drawImage(images[4], 262, 311);

		g.drawImage(images[5], 641, 35);

		g.drawImage(images[6], 72, 52);

	}

	@Override
	protected final boolean touchDown(final int x, final int y, final int pointer) {
		touched = true;
		return false;
	}

	@Override
	protected final boolean touchMove(final int x, final int y, final int pointer) {
		return false;
	}

	@Override
	protected final boolean touchUp(final int x, final int y, final int pointer) {
		return false;
	}

	@Override
	protected final void update() {
		frame++;
		if (touched) {
			Prefs.setBoolPref("teach");
			father.removeDialog();
			father.setAllContentEnable(true);
		}

	}

}
