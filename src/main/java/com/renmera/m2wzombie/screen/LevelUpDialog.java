/*
 * Builds a level-up offer from the saved level and a level-up DbTable. The cost comes from the row
 * for the current level, and max blood, car attack and attack gap come from the row for the next
 * level. The sprite plays action 19 once; when its cycle ends, update reveals the ok and back
 * buttons and paint draws the numbers. While teach1 is unset, updraw dims the screen, redraws ok,
 * and animates a glow and a pulsing hint image over it. LevelUpConfirmListener reads cost and the
 * stats from the package-private fields.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.data.Text;

public final class LevelUpDialog extends Screen {
	/**
	 * This is the only state value: the constructor sets state to it, and nothing in this class
	 * changes it.
	 */
	private static final int LEVEL_UP = 7;
	/**
	 * fadeIn and scale make the hint image's scale bounce between 0.8 and 1.2.
	 */
	boolean fadeIn = true;
	float scale = 0.8f;
	/**
	 * alpha and pulseScale drive the glow: alpha falls by 15 per update while pulseScale grows by
	 * 0.5.
	 */
	int alpha = 0xFF;
	float pulseScale = 1.0f;
	private int state;
	private SpriteX sprite;
	private Text bigFont;
	private Text smallFont;
	private Image hintImage;
	private Image glowImage;
	/**
	 * These values are read in the constructor from the level-up table and stay 0 when no row
	 * matches.
	 */
	int cost;
	int maxBlood;
	int carAttack;
	int carAttackGap;
	public LevelUpDialog() {
		super();
		state = LEVEL_UP;
		sprite = new SpriteX("sprite/" + Integer.toHexString(134217741) + 
				".sprite", "png/" + Integer.toHexString(117440544) + ".png");
		sprite.setPosition(427, 240);
		sprite.Cycle = false;
		
		ImageButton okButton = new ImageButton("png/" + Integer.toHexString(419430404) + 
				".png", "png/" + Integer.toHexString(419430405) + ".png");
		okButton.setName("ok");
		okButton.setVisible(false);
		
		int levelUpId = DbTable.loadDb(352321536);
		// Only the first three rows are read, and column 0 holds the level. For example, at level
		// 1 the level-1 row gives cost from column 2, and the level-2 row gives the stats from
		// columns 1, 3 and 4.
		for (int i = 0; i < 3; ++i) {
			if (Prefs.getIntPref("level", 0) == DbTable.readDbValue(levelUpId, i, 0)) {
				cost = DbTable.readDbValue(levelUpId, i, 2);
			} else if (Prefs.getIntPref("level", 0) + 1 == DbTable.readDbValue(levelUpId, i, 0)) {
				maxBlood = DbTable.readDbValue(levelUpId, i, 1);
				carAttack = DbTable.readDbValue(levelUpId, i, 3);
				carAttackGap = DbTable.readDbValue(levelUpId, i, 4);
			}
		}
		bigFont = new Text("0123456789", 24, 25, 419430425);
		smallFont = new Text("0123456789", 16, 15, 335544323);
		
		// Frame 4 is set temporarily so button positions come from that frame's collision boxes;
		// frame 0 is restored at the end of the constructor.
		sprite.setAction(19);
		sprite.setFrame(4);
		
		int frame = 0;
		okButton.setPosition(sprite.getCollidesX(frame), sprite.getCollidesY(frame));
		okButton.addOnTouchUPListener(new LevelUpConfirmListener(this));
		
		addContent(okButton);
		// The back button is created only if the frame has more than one UI collision box.
		if (sprite.getUICollidesCount() > 1) {
			ImageButton backButton =new ImageButton("png/" + Integer.toHexString(419430400) + ".png",
					"png/" + Integer.toHexString(419430401) + ".png");
			frame = 1; 
			backButton.setPosition(sprite.getCollidesX(frame), sprite.getCollidesY(frame));
			backButton.addOnTouchUPListener(new LevelUpCloseListener(this));
			backButton.setName("back");
			backButton.setVisible(false);
			addContent(backButton);
			if (!Prefs.getBoolPref("teach1")) {
				// While teach1 is unset, back stays disabled and the hint images are loaded for
				// updraw.
				backButton.setEnlable(false);
				hintImage = Image.createImage("png/" + Integer.toHexString(117440573) + ".png");
				glowImage = Image.createImage("png/" + Integer.toHexString(117440571) + ".png");
			}
		}
		sprite.setFrame(0);
	}

	@Override
	protected void free() {
		sprite.free();
		sprite = null;
		if (smallFont != null) {
			smallFont.dispose();
			smallFont = null;
		}
		if (bigFont != null) {
			bigFont.dispose();
			bigFont = null;
		}
		// The hint images exist only when the constructor loaded them, hence the null checks.
		if (hintImage != null) {
			hintImage.dispose();
			hintImage = null;
		}
		if (glowImage != null) {
			glowImage.dispose();
			glowImage = null;
		}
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
	protected void paint(Graphics g) {
		g.setColor(-1358954496);
		g.fillRect(0, 0, 854, 480);
		sprite.paint(g);
		// Numbers appear only after the sprite's one-shot cycle ends. They are placed on collision
		// boxes 2 to 5, with the next level drawn 36 pixels right of box 2.
		if (sprite.Endcycle && state == LEVEL_UP) {
			bigFont.drawText(g, carAttackGap + "", 
					sprite.getCollidesX(5), sprite.getCollidesY(5), 0, 1.0f, false, 0, 0);
			bigFont.drawText(g, (Prefs.getIntPref("level", 0) + 1) + "", 
					sprite.getCollidesX(2) + 36, sprite.getCollidesY(2), 0, 1.0f, false, 0, 0);
			bigFont.drawText(g, maxBlood + "", sprite.getCollidesX(3), sprite.getCollidesY(3), 0, 1.0f, false, 0, 0);
			smallFont.drawText(g, cost + "", sprite.getCollidesX(4), 
				sprite.getCollidesY(4) + 4, 0, 1.0f, false, 0, 0);
		}
	}

	@Override
	protected boolean touchDown(int x, int y, int id) {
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

	@Override
	protected void update() {
		// The tutorial animation runs only while teach1 is unset.
		if (state == LEVEL_UP && !Prefs.getBoolPref("teach1")) {
			if (fadeIn) {
				// Scale steps by 0.05 per update, so each swing between 0.8 and 1.2 takes about 8
				// updates.
				scale += 0.05f;
				if (scale >= 1.2f) {
					fadeIn = false;
					scale = 1.2f;
				}
			} else {
				scale -= 0.05f;
				if (scale <= 0.8f) {
					fadeIn = true;
					scale = 0.8f;
				}
			}
			
			// Alpha drops from 255 to 0 in 17 steps of 15 while pulseScale reaches 9.5; both reset
			// on the next update.
			if (alpha > 0) {
				alpha -= 15;
				pulseScale += 0.5f;
			} else {
				alpha = 0xFF;
				pulseScale = 1.0f;
			}
		}
		if (sprite != null) {
			if (sprite.Endcycle) {
				ImageButton okButton = getContent("ok");
				// Buttons are looked up by name and null-checked, because the back button may not
				// exist.
				if (okButton != null)
				okButton.setVisible(true);
				
				ImageButton backButton = getContent("back");
				if (backButton != null)
				backButton.setVisible(true);
			}
			sprite.update();
		}
	}

	@Override
	public void updraw(Graphics g) {
		if (state == LEVEL_UP && !Prefs.getBoolPref("teach1")) {
			g.setColor(-1358954496);
			g.fillRect(0, 0, 854, 480);
			ImageButton okButton = getContent("ok");
			okButton.paint(g);
			// The glow is centred on the ok button, and alpha fills the colour's top byte; for
			// example, alpha 120 gives 0x78FFFFFF.
			int centerX = okButton.getX() + okButton.getWidth() / 2;
			int centerY = okButton.getY() + okButton.getHeight() / 2;
			g.drawImageEx(glowImage, centerX - glowImage.getWidth() / 2, 
				centerY - glowImage.getHeight() / 2, glowImage.getWidth(),
				glowImage.getHeight(), 0, 0, 0, 0, alpha << 24 | 0x00FFFFFF, pulseScale);
			// The hint is drawn 54 pixels left of and 10 above the button centre, using the
			// bouncing scale.
			g.drawImageEx(hintImage, centerX - 54, centerY - 10,
					hintImage.getWidth(), hintImage.getHeight(), 0, 0, 0, 0, 0xFFFFFFFF, scale);
		}
	}
	
}
