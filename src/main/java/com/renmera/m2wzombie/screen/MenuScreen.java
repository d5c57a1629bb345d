/*
 * Builds the in-game menu dialog. A menu sprite on action 5 supplies six button positions through
 * its collision boxes, and a copy on action 4 plays once over it. The play, continue, close and
 * exit buttons hand off to their listeners. Sound and music each have an off and an on button
 * sharing one position, and one button of each pair is visible. MainActivity's pause flags choose
 * the visible button, and the four toggle listeners swap them by name. update does nothing;
 * drawing happens in paint and updraw.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.m2wzombie.MainActivity;

/**
 * Màn menu chính
 */
public final class MenuScreen extends Screen {
	
	/** khung update menu */
	SpriteX menuSprite;
	
	/** hiệu ứng chạy một lần, vẽ đè lên menu */
	SpriteX cycleSprite;
	
	/**
	 * Khởi tạo Screen Menu của game.
	 * Screen này sẽ không nhận phím trực tiếp.
	 */
	public MenuScreen() {
		MainActivity.onReset();
		menuSprite = new SpriteX("sprite/" + Integer.toHexString(134217741) + ".sprite",
				"png/" + Integer.toHexString(117440544) + ".png");
		// Button positions below read collision boxes of action 5's current frame, so the action
		// must be set before any button is placed.
		menuSprite.setAction(5);
		menuSprite.setPosition(427, 240);
		menuSprite.Cycle = false;
		
		// Copied from menuSprite, then switched to action 4 and set to run a single cycle.
		cycleSprite = new SpriteX(menuSprite);
		cycleSprite.setAction(4);
		cycleSprite.setPosition(427, 240);
		cycleSprite.Cycle = false;
		
		ImageButton menuPlayButton = new ImageButton("png/" + Integer.toHexString(419430423) + ".png",
				"png/" + Integer.toHexString(419430416) + ".png");
		// Collision box map: 0 close, 1 continue, 2 music, 3 sound, 4 play, 5 exit.
		menuPlayButton.setPosition(menuSprite.getCollidesX(4), menuSprite.getCollidesY(4));
		menuPlayButton.addOnTouchUPListener(new MenuPlayListener(this));
		addContent(menuPlayButton);
		
		ImageButton menuContinueButton = new ImageButton("png/" + Integer.toHexString(419430417) + ".png",
				"png/" + Integer.toHexString(419430418) + ".png");
		menuContinueButton.setPosition(menuSprite.getCollidesX(1), menuSprite.getCollidesY(1));
		menuContinueButton.addOnTouchUPListener(new MenuContinueListener(this));
		addContent(menuContinueButton);
		
		ImageButton menuCloseButton = new ImageButton("png/" + Integer.toHexString(419430402) + ".png",
						"png/" + Integer.toHexString(419430403) + ".png");
			menuCloseButton.addOnTouchUPListener(new MenuCloseListener(this));
			menuCloseButton.setPosition(menuSprite.getCollidesX(0), menuSprite.getCollidesY(0));
		addContent(menuCloseButton);
		
		ImageButton menuExitButton = new ImageButton("png/" + Integer.toHexString(419430431) + ".png",
						"png/" + Integer.toHexString(419430430) + ".png");
		menuExitButton.addOnTouchUPListener(new MenuExitListener(this));
		menuExitButton.setPosition(menuSprite.getCollidesX(5), menuSprite.getCollidesY(5));
		addContent(menuExitButton);
		
		ImageButton soundOffButton = new ImageButton("png/" + Integer.toHexString(419430421) + ".png");
		// The names sound, music, soundpause and musicpause are the keys the toggle listeners pass
		// to getContent, so renaming any of them breaks those listeners.
		soundOffButton.setName("sound");
		soundOffButton.addOnTouchUPListener(new SoundOffListener(this));
		soundOffButton.setPosition(menuSprite.getCollidesX(3), menuSprite.getCollidesY(3));
		addContent(soundOffButton);
		
		ImageButton musicOffButton = new ImageButton("png/" + Integer.toHexString(419430419) + ".png");
		musicOffButton.setName("music");
		musicOffButton.addOnTouchUPListener(new MusicOffListener(this));
		musicOffButton.setPosition(menuSprite.getCollidesX(2), menuSprite.getCollidesY(2));
		addContent(musicOffButton);
		
		
		ImageButton soundOnButton = new ImageButton("png/" + Integer.toHexString(419430422) + ".png");
		soundOnButton.setName("soundpause");
		soundOnButton.addOnTouchUPListener(new SoundOnListener(this));
		soundOnButton.setPosition(menuSprite.getCollidesX(3), menuSprite.getCollidesY(3));
		addContent(soundOnButton);
		
		
		ImageButton musicOnButton = new ImageButton("png/" + Integer.toHexString(419430420) + ".png");
		musicOnButton.setName("musicpause");
		musicOnButton.addOnTouchUPListener(new MusicOnListener(this));
		musicOnButton.setPosition(menuSprite.getCollidesX(2), menuSprite.getCollidesY(2));
		addContent(musicOnButton);
		
		// Paired buttons overlap, so one of each pair is hidden; for example, musicPause true
		// shows the button named musicpause, whose listener unpauses music.
		if (MainActivity.musicPause) {
			musicOffButton.setVisible(false);
			musicOnButton.setVisible(true);
		} else {
			musicOffButton.setVisible(true);
			musicOnButton.setVisible(false);
		}
		
		if (MainActivity.soundPause) {
			soundOffButton.setVisible(false);
			soundOnButton.setVisible(true);
		} else {
			soundOffButton.setVisible(true);
			soundOnButton.setVisible(false);
		}
		
		
	}
	
	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#free()
	 */
	@Override
	protected void free() {
		menuSprite.free();
		menuSprite = null;
	}

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#keyDown(int)
	 */
	@Override
	protected boolean keyDown(int keycode) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#keyUp(int)
	 */
	@Override
	protected boolean keyUp(int keycode) {
		return false;
	}
	
	

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#paint(com.nordelor.android.framework.core.graphics.Graphics)
	 */
	@Override
	protected void paint(Graphics g) {
		// Fills the area from 0,0 to 854 by 480 before the menu sprite is drawn on top.
		g.setColor(-1358954496);
		g.fillRect(0, 0, 854, 480);
		menuSprite.paint(g);
	}
	
	

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#touchDown(int, int, int)
	 */
	@Override
	protected boolean touchDown(int x, int y, int id) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#touchMove(int, int, int)
	 */
	@Override
	protected boolean touchMove(int x, int y, int id) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#touchUp(int, int, int)
	 */
	@Override
	protected boolean touchUp(int x, int y, int id) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#update()
	 */
	@Override
	protected void update() {

	}
	
	

	/* (non-Javadoc)
	 * @see com.nordelor.android.framework.view.Screen#updraw(com.nordelor.android.framework.core.graphics.Graphics)
	 */
	/**
	 * Vẽ những phần tử cần đè lên Screen.
	 */
	@Override
	public void updraw(Graphics g) {
		// cycleSprite is advanced only here, once per updraw, and is no longer drawn after its
		// single cycle ends, since Cycle is false.
		if (!cycleSprite.Endcycle) {
			cycleSprite.update();
			cycleSprite.paint(g);
		}
	}


	
}
