/*
 * Runs a purchase dialog as a stage machine driven by update. Stage 0 waits for the opening sprite
 * cycle, shows the buttons named buy and black, and plays action 2. Stage 1 waits again and adds
 * the back button. Stage 2 idles until BuyBackListener sets stage 3. Stage 3 waits, plays action 1
 * and clears all content, and stage 4 waits and removes the dialog from its parent. The two choice
 * tiles are painted only in stages 1 to 3, and touchDown picks which tile is highlighted.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;

/**
 * Dialog mua
 */
public final class BuyDialog extends Screen {

	/** khung dialog */
	SpriteX dialogSprite;
	
	/** khung chọn */
	private SpriteX choiceSprite;

	/** Ô đang được chọn (0 hoặc 1). */
	private int selected;

	/** Xác định trạng thái dialog */
	int stage;
	
	/**
	 * Tiles read by paint: indices 0 and 1 hold unselected choices, and 4 and 5 hold the selected
	 * ones.
	 */
	private Image[] images;
	
	@Override
	protected void free() {
		for (int i = 0; i < images.length; ++i) {
			images[i].dispose();
			images[i] = null;
		}
		images = null;
		dialogSprite.free();
		dialogSprite = null;
	}

	@Override
	protected boolean keyDown(int keycode) {
		return false;
	}

	@Override
	protected boolean keyUp(int keycode) {
		return false;
	}

	@Override
	protected void update() {
		switch (stage) {
	    case 0:
	    		// Endcycle reflects the previous frame's sprite update, because
	    		// dialogSprite.update runs after this switch.
	    		if (dialogSprite.Endcycle) {
	    			
	    			ImageButton buyButton = getContent("buy");
	    			ImageButton blackButton = getContent("black");
	    			buyButton.setVisible(true);
	    			blackButton.setVisible(true);
	    			
	    			dialogSprite.setAction(2);
	    			
	    			stage = 1;
	    		}
	    		break;
	    case 1:
	    		if (dialogSprite.Endcycle) {
	    			
	    			ImageButton backButton = new ImageButton("png/" + Integer.toHexString(419430429) +
	    					".png", "png/" + Integer.toHexString(419430428) + ".png");
	    			// The back button is placed on collision box 0 of the dialog sprite's current
	    			// frame.
	    			backButton.setPosition(dialogSprite.getCollidesX(0), 
	    					dialogSprite.getCollidesY(0));
	    			backButton.addOnTouchUPListener(new BuyBackListener(this));
	    			backButton.setName("back");
	    			addContent(backButton);
	    			
	    			// Stage 2 has no case, so update only advances the sprite until the back
	    			// listener moves the dialog to stage 3.
	    			stage = 2;
	    		}
	    		break;
	    case 3:
	    		if (dialogSprite.Endcycle) {
	    			dialogSprite.setAction(1);
	    			// Removes every content widget, including the back button, so updraw stops
	    			// painting it.
	    			delAllContent();
	    			
	    			stage = 4;
	    		}
	    		break;
	    case 4:
	    		if (dialogSprite.Endcycle) {
	    			// Returns before dialogSprite.update because the dialog is being removed, so
	    			// no further sprite step is done.
	    			father.removeDialog();
	    			return;
	    		}
	    		break;
	    }
		dialogSprite.update();
	}

	@Override
	protected void paint(Graphics g) {
		// Outside stages 1 to 3 the choice frame and tiles are not drawn; updraw still draws the
		// dialog sprite.
		if (stage >= 4 || stage  <= 0) {
			return;
		}
		choiceSprite.paint(g);
		for (int i = 0; i < 2; ++i) {
			// Choice i sits on choiceSprite collision box i + 1, and the selected one uses image 4
			// + i; for example, selected 1 draws images[5] at box 2.
			if (selected == i) {
				g.drawImage(images[4 + i], choiceSprite.getCollidesX(i + 1), 
						choiceSprite.getCollidesY(i + 1));
			} else {
				g.drawImage(images[i], choiceSprite.getCollidesX(i + 1), 
						choiceSprite.getCollidesY(i + 1));
			}
		}
	}

	@Override
	protected boolean touchDown(int x, int y, int id) {
		for (int i = 0; i < 2; i++) {
			// The touch is tested as a 1 by 1 rectangle against boxes 1 and 2, and the first hit
			// wins.
			if (SpriteX.intersectRect(choiceSprite.getCollidesX(i + 1), 
					choiceSprite.getCollidesY(i + 1), 
					choiceSprite.getCollidesWidth(i + 1), 
					choiceSprite.getCollidesHeight(i + 1), x, 
					y, 1, 1)) {
				selected = i;
				// Action 11 or 12 marks choice 0 or 1 on the frame sprite.
				choiceSprite.setAction(selected + 11);
				break;
			}
		}
		return false;
	}

	@Override
	protected boolean touchMove(int x, int y, int id) {
		return false;
	}

	@Override
	protected boolean touchUp(int x, int y, int id) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#updraw(
	 * com.nordelor.android.framework.core.graphics.Graphics)
	 */
	@Override
	protected void updraw(Graphics g) {
		dialogSprite.paint(g);
		// The null check is needed because the back button exists only from the end of stage 1
		// until stage 3 clears content.
		ImageButton backButton = getContent("back");
		if (backButton != null) {
			backButton.paint(g);
		}
	}
}
