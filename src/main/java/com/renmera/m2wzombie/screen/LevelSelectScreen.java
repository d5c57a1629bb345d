/*
 * Runs a two-level map for choosing a level: a world map of up to five big levels, which zooms
 * into a scrollable map of the small levels inside the chosen big level. inSmallMap holds the
 * requested view and screenState the view actually shown (0 world, 1 small map). update() animates
 * zoom between 1 and 7 and switches screenState only when the animation ends, loading or disposing
 * the small map image at that moment. Touch handlers only set flags (playClickPending,
 * enterRequested, inSmallMap) and selection indices, and the next update() acts on them. Unlock
 * flags and stars come from Prefs, while positions and image ids come from DbTable rows.
 */
package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.config.Device;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.DbTable;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.data.Text;

import java.util.Vector;

/**
 * 关卡选择界面
 */
public final class LevelSelectScreen extends Screen {
	Image backdrop;
	int bgRotation;
	int spawnTimer;
	/**
	 * One row per background zombie as {x, y, direction}; direction 0 marks a free slot, 1 moves
	 * right, 2 left, 3 down and 4 up.
	 */
	int[][] zombies;
	Image zombieImage;

	// 大地图
	public static int configId = -1;
	Image currentLevelMarker;
	Image[] levelIcons;
	/**
	 * Pivot for the world-map zoom, set to the selected big level's map position so zooming
	 * focuses on it.
	 */
	int targetX, targetY;
	/**
	 * World view is drawn at 1; the zoom-in ends at 7, where the small map takes over.
	 */
	float zoom = 1.0F;
	/**
	 * Rotation in degrees for the glow and rings, stepped by 5 per update and wrapped to 0 at 360.
	 */
	int spinAngle;
	Image spinRing;
	Text scoreFont;
	Image[] levelBadges;
	Image frameImage;
	Image focusRing;

	// 小地图
	Image mapImage;
	int currentSmallLevel; // 当前选中的小关卡
	int currentBigLevel; // 当前所在的大关卡
	/**
	 * Row indices into the small-level table for currentBigLevel, sorted by level id (column 5);
	 * currentSmallLevel indexes this array, not the table.
	 */
	int[] levelOrder;
	/**
	 * Top-left of the small map on screen, kept within [854 - width, 0] and [480 - height, 0] so
	 * the map always covers the 854x480 view.
	 */
	int mapX, mapY;
	Image glowImage;
	Image lockedNodeIcon;

	Image hintIcon;
	Image hintPanel;
	Image starImage;
	Image smallNodeBg;
	Image selectedNodeBg;
	Image selectedMarker;
	Image clearedNodeIcon;
	Image infoPanel;
	/**
	 * Horizontal slide of the info panel, reset to minus its width and raised by 20 per update
	 * until it reaches 0.
	 */
	int panelOffsetX;

	float pulse;

	boolean pulseUp = true;
	/**
	 * Hint icon scale, oscillating between 0.8 and 1.2 in steps of 0.05.
	 */
	float hintScale = 0.8F;
	/**
	 * Hint panel alpha falls by 15 per update while hintAlphaScale grows by 0.5; after 17 updates
	 * alpha is 0 and scale is 9.5, then both reset.
	 */
	int hintAlpha = 255;
	float hintAlphaScale = 1.0F;

	Text titleFont, letterFont;
	Text slashFont;

	/**
	 * 0 shows the world map, 1 the small map; only update() changes it once a zoom finishes, apart
	 * from direct entry in the constructor.
	 */
	int screenState;
	/**
	 * Set by touch handlers and consumed on the next update(), which plays the sound and clears
	 * the flag.
	 */
	boolean playClickPending;
	boolean enterRequested;
	/**
	 * Pointer id that owns the current small-map drag, -1 when none; a second finger cannot take
	 * over an active drag.
	 */
	int dragPointer = -1;
	int lastTouchX, lastTouchY;

	int visibleSlots = 5;
	int visibleRows = 5;

	SpriteX mascotSprite;
	/**
	 * Requested view; screenState follows it only after the zoom animation completes.
	 */
	boolean inSmallMap;

	/**
	 * Loads sounds, music, images and fonts, then reads the big-level table. If either argument is
	 * not -1, the screen opens directly on the small map of that big level at zoom 7, with no
	 * zoom-in.
	 */
	public LevelSelectScreen(int toBigId, int toSmallId) {
		// 可以预先加载点声音
		preloadEffect("ogg/" + Integer.toHexString(234881046) + ".ogg");
		preloadEffect("ogg/" + Integer.toHexString(234881047) + ".ogg");
		playMusic("ogg/" + Integer.toHexString(218103809) + ".ogg", true);

		hintIcon = Image.createImage("png/" + Integer.toHexString(117440573) + ".png");
		hintPanel = Image.createImage("png/" + Integer.toHexString(117440571) + ".png");

		// 载入主角
		mascotSprite = new SpriteX("sprite/" + Integer.toHexString(134217753) + ".sprite", "png/" + Integer.toHexString(117440570) + ".png");

		// 背景里的僵尸
		zombies = new int[5][3];
		zombieImage = Image.createImage("png/" + Integer.toHexString(301989911) + ".png");

		backdrop = Image.createImage("png/" + Integer.toHexString(301989889) + ".png");

		// Init map selection data
		scoreFont = new Text("0123456789", 10, 12, 301989910);
		infoPanel = Image.createImage("png/" + Integer.toHexString(301989905) + ".png");
		smallNodeBg = Image.createImage("png/" + Integer.toHexString(301989923) + ".png");
		selectedNodeBg = Image.createImage("png/" + Integer.toHexString(301989924) + ".png");
		starImage = Image.createImage("png/" + Integer.toHexString(301989906) + ".png");
		titleFont = new Text("\u6208\u535a\u5170\u6c83\u5409\u54c8\u8d6b\u5362\u5821\u683c\u5e03\u5927\u7c73\u7279\u6f58\u79d1\u5e0c\u6ed5\u8d1d\u533a\u65bd\u9053\u8d56\u80af\u591a\u592b\u5f00\u7a81\u5c3c\u62c9\u7279\u8fbe\u5580\u5c14\u666e\u6566\u5185\u6bd5\u585e\u5362\u91d1\u6c99\u8428\u96c5\u6e29\u5229\u4e2d\u592e\u58a8\u7530\u6c5f\u6237\u5ddd\u6da9\u8c37\u5357\u94dc\u96c0\u9ebb\u6d66\u8def\u58eb\u6797\u6cb9\u5c16\u65fa\u7687\u540e\u5e03\u9c81\u66fc\u987f\u5854\u5c9b\u5e03\u6717\u514b\u53bb\u6bd4\u5f17\u5c71\u5e84\u4f26\u4e9a\u57c3\u6587\u79d1\u57fa\u897f\u7f57\u5723\u5730\u54e5\u4e0d\u5b9c\u8bfa\u4fdd\u91cc\u7ea6\u62c9\u52a0\u65af\u6ce2\u9a6c\u5df4\u897f\u8499\u5f97\u7ef4\u7684\u677e\u68ee",
				14, 14, 301989907);
		letterFont = new Text("ABCDEFGHIJKLMNOPQRSTUVWXYZ", 7, 10, 301989908);

		spinRing = Image.createImage("png/" + Integer.toHexString(301989893) + ".png");
		focusRing = Image.createImage("png/" + Integer.toHexString(301989892) + ".png");
		slashFont = new Text("0123456789/", 16, 15, 301989894);
		clearedNodeIcon = Image.createImage("png/" + Integer.toHexString(301989904) + ".png");
		lockedNodeIcon = Image.createImage("png/" + Integer.toHexString(301989901) + ".png");
		glowImage = Image.createImage("png/" + Integer.toHexString(301989902) + ".png");
		selectedMarker = Image.createImage("png/" + Integer.toHexString(301989903) + ".png");

		frameImage = Image.createImage("png/" + Integer.toHexString(301989909) + ".png");

		currentBigLevel = 0;
		targetX = 400;
		targetY = 320;

		// Only the first instance loads the table; later screens reuse the static id.
		if (configId == -1) {
			configId = DbTable.loadDb(83886080);
		}
		currentLevelMarker = Image.createImage("png/" + Integer.toHexString(301989888) + ".png");

		ImageButton playButton = new ImageButton("png/" + Integer.toHexString(301989890) + ".png", "png/" + Integer.toHexString(301989891) + ".png");
		playButton.addOnTouchUPListener(new PlayButtonListener(this));
		addContent(playButton);

		levelIcons = new Image[5];
		levelBadges = new Image[5];

		// Columns 4 and 10 of each of the first five big-level rows hold icon and badge image ids,
		// turned into hex file names.
		for (int i = 0; i < levelIcons.length; i++) {
			int iconId = DbTable.readDbValue(configId, i, 4);
			levelIcons[i] = Image.createImage("png/" + Integer.toHexString(iconId) + ".png");
			int badgeId = DbTable.readDbValue(configId, i, 10);
			levelBadges[i] = Image.createImage("png/" + Integer.toHexString(badgeId) + ".png");
		}

		if (toBigId != -1 || toSmallId != -1) {
			// 直接进小地图状态
			if (toSmallId > 9)
				toSmallId = 9;

			if (toBigId > 4)
				toBigId = 4;

			currentBigLevel = toBigId;
			currentSmallLevel = toSmallId;

			layoutSmallLevels();

			// Starting at zoom 7 in state 1 matches the state that a finished zoom-in would leave.
			zoom = 7;
			screenState = 1;

			inSmallMap = true;
		}

		// Replaces the defaults set above, so a later zoom-out from direct entry pivots on the
		// current big level.
		targetX = DbTable.readDbValue(configId, currentBigLevel, 1);
		targetY = DbTable.readDbValue(configId, currentBigLevel, 2);
	}

	/**
	 * Loads the map image for currentBigLevel and builds levelOrder from it. It then scrolls the
	 * map so the selected node is centered where the clamps allow. Requires currentSmallLevel to
	 * index levelOrder.
	 */
	private void layoutSmallLevels() {
		// Hides the info panel off to the left so it slides in again.
		panelOffsetX = -infoPanel.getWidth();

		// 地图
		int mapImageId = DbTable.readDbValue(configId, currentBigLevel, 3);
		mapImage = Image.createImage("png/" + Integer.toHexString(mapImageId) + ".png");

		// 这关里的小关卡
		Vector<Integer> tmpArr = new Vector<Integer>();
		int smallConfigId = DbTable.loadDb(100663296);
		// Scans table rows 0..49 and keeps those whose column 2 names this big level.
		for (int i = 0; i < 50; i++) {
			if (DbTable.readDbValue(smallConfigId, i, 2) == currentBigLevel) {
				tmpArr.add(i);
			}
		}
		levelOrder = new int[tmpArr.size()];
		for (int i = 0; i < tmpArr.size(); i++) {
			levelOrder[i] = tmpArr.elementAt(i);
		}

		// 排序
		for (int i = 0; i < levelOrder.length - 1; i++) {
			for (int j = i + 1; j < levelOrder.length; j++) {
				int X = DbTable.readDbValue(smallConfigId, levelOrder[i], 5);
				int Y = DbTable.readDbValue(smallConfigId, levelOrder[j], 5);

				if (X > Y) {
					int m = levelOrder[i];

					levelOrder[i] = levelOrder[j];
					levelOrder[j] = m;
				}
			}
		}

		int selectedX = DbTable.readDbValue(smallConfigId, levelOrder[currentSmallLevel], 3);
		int selectedY = DbTable.readDbValue(smallConfigId, levelOrder[currentSmallLevel], 4);

		// 427 and 240 are half of 854x480. Example: selected node (1000, 700) on a 1200x800 map
		// gives mapX -573, clamped to -346, and mapY -460, clamped to -320; a node at (200, 100)
		// clamps both to 0.
		mapX = 427 - selectedX;
		mapY = 240 - selectedY;
		if (mapX > 0)
			mapX = 0;

		if (mapX < 854 - mapImage.getWidth())
			mapX = 854 - mapImage.getWidth();

		if (mapY > 0)
			mapY = 0;

		if (mapY < 480 - mapImage.getHeight())
			mapY = 480 - mapImage.getHeight();
	}

	@Override
	protected final void free() {
		hintPanel.dispose();
		hintPanel = null;
		hintIcon.dispose();
		hintIcon = null;
		mascotSprite.free();
		mascotSprite = null;
		zombieImage.dispose();
		zombieImage = null;
		scoreFont.dispose();
		scoreFont = null;
		titleFont.dispose();
		titleFont = null;
		letterFont.dispose();
		letterFont = null;
		selectedNodeBg.dispose();
		selectedNodeBg = null;
		smallNodeBg.dispose();
		smallNodeBg = null;
		infoPanel.dispose();
		infoPanel = null;
		starImage.dispose();
		starImage = null;
		backdrop.dispose();
		backdrop = null;
		spinRing.dispose();
		spinRing = null;
		focusRing.dispose();
		focusRing = null;
		currentLevelMarker.dispose();
		currentLevelMarker = null;
		slashFont.dispose();
		slashFont = null;
		lockedNodeIcon.dispose();
		lockedNodeIcon = null;
		glowImage.dispose();
		glowImage = null;
		selectedMarker.dispose();
		selectedMarker = null;
		frameImage.dispose();
		frameImage = null;
		clearedNodeIcon.dispose();
		clearedNodeIcon = null;
		
		if (mapImage != null) {
			mapImage.dispose();
			mapImage = null;
		}
		for (int i = 0; i < levelIcons.length; i++) {
			levelIcons[i].dispose();
			levelIcons[i] = null;
		}
		levelIcons = null;
		for (int i = 0; i < levelBadges.length; i++) {
			levelBadges[i].dispose();
			levelBadges[i] = null;
		}
		levelBadges = null;
	}

	@Override
	protected final boolean keyDown(int keyCode) {
		return false;
	}

	@Override
	protected final boolean keyUp(int keyCode) {
		return false;
	}

	@Override
	protected final void paint(Graphics g) {
		// 小关卡地图
		if (screenState == 1) {
			g.drawImage(mapImage, mapX, mapY);

			// 连线
			int smallConfigId = DbTable.loadDb(100663296);
			// Star offsets relative to a node badge; a stored star count above 3 would run past
			// this array.
			int[][] starXYOffsets = new int[][] { {19, 8}, {38, 8}, {58, 8}}; 
			// Draws a line from node i-1 to node i for each unlocked node i, so the path reaches
			// the last unlocked node; lines are drawn before nodes so the nodes sit on top.
			for (int i = 1; i < levelOrder.length; i++) {
				if (Prefs.getBoolPref("smalllevel" + DbTable.readDbValue(smallConfigId, levelOrder[i], 5))) {
					int xPos = mapX + DbTable.readDbValue(smallConfigId, levelOrder[i], 3);
					int yPos = mapY + DbTable.readDbValue(smallConfigId, levelOrder[i], 4);

					if (i > 0) {
						int prevX = mapX + DbTable.readDbValue(smallConfigId, levelOrder[i - 1], 3);
						int prevY = mapY + DbTable.readDbValue(smallConfigId, levelOrder[i - 1], 4);

						g.setColor(0xFF00F6FF);
						g.setLineWidth(8);
						g.drawLine(prevX, prevY, xPos, yPos);
					}
				}
			}

			for (int i = 0; i < levelOrder.length; i++) {
				int xPos = mapX + DbTable.readDbValue(smallConfigId, levelOrder[i], 3);
				int yPos = mapY + DbTable.readDbValue(smallConfigId, levelOrder[i], 4);
				int levelId = DbTable.readDbValue(smallConfigId, levelOrder[i], 5);
				// 画星星
				int starCount = Prefs.getIntPref(levelId + "star", 0);
				int baseX = xPos + 32;
				int baseY = yPos + 13;
				int markerNameX = xPos - 49;
				int markerNameY = yPos + 46;

				// 画选中的星级
				if (currentSmallLevel == i) {
					// 画背景
					g.drawImageEx(glowImage, xPos - glowImage.getWidth() / 2, yPos - glowImage.getHeight() / 2, glowImage.getWidth(), glowImage.getHeight(), 0, 0,
							spinAngle, 0, -1, 1.0F);

					// 取关卡名
					String levelName = DbTable.readDbString(smallConfigId, levelOrder[i], 0);
					String placeName = DbTable.readDbString(smallConfigId, levelOrder[i], 1);

					g.drawImage(selectedNodeBg, baseX, baseY);

					// 画星星 
					for (int j = 0; j < starCount; j++) {
						g.drawImage(starImage, starXYOffsets[j][0] + baseX, starXYOffsets[j][1] + baseY);
					}

					// 画Title
					g.setClip(markerNameX, markerNameY, infoPanel.getWidth(), infoPanel.getHeight());
					g.drawImage(infoPanel, panelOffsetX + markerNameX, markerNameY);
					titleFont.drawText(g, levelName, panelOffsetX + markerNameX + 84, markerNameY + 5, 0, 1.0F, false, 0x0000, 0);
					letterFont.drawText(g, placeName, panelOffsetX + markerNameX + 66, markerNameY + 25, 0, 1.0F, false, 0x0000, 0);
					g.resetClip();

					g.drawImage(selectedMarker, xPos - selectedMarker.getWidth() / 2, yPos - selectedMarker.getHeight() / 2);
				} else {
					// 节点
					if (Prefs.getBoolPref("smalllevel" + levelId)) {
						// 打过的关
						g.drawImage(smallNodeBg, baseX, baseY);
						// 画星星 
						for (int j = 0; j < starCount; j++) {
							g.drawImage(starImage, starXYOffsets[j][0] + baseX, starXYOffsets[j][1] + baseY);
						}
						g.drawImage(clearedNodeIcon, xPos - clearedNodeIcon.getWidth() / 2, yPos - clearedNodeIcon.getHeight() / 2);
					} else {
						// 锁着的关
						g.drawImage(lockedNodeIcon, xPos - lockedNodeIcon.getWidth() / 2, yPos - lockedNodeIcon.getHeight() / 2);
					}
				}
			}

			// Shown until the "teach" pref is true; positions are offset by mapX/mapY so the hint
			// scrolls with the map.
			if (!Prefs.getBoolPref("teach")) {
				mascotSprite.setAction(0);
				mascotSprite.setPosition(mapX + 20, mapY + 5);
				mascotSprite.paint(g);

				// The alpha byte of the colour comes from hintAlpha, so the panel fades out while
				// it grows by hintAlphaScale.
				g.drawImageEx(hintPanel, mapX + (191 - hintPanel.getWidth() / 2), mapY + (95 - hintPanel.getHeight() / 2), hintPanel.getWidth(), hintPanel.getHeight(), 0,
						0, 0, 0, hintAlpha << 24 | 16777215, hintAlphaScale);
				g.drawImageEx(hintIcon, mapX + 137, mapY + 85, hintIcon.getWidth(), hintIcon.getHeight(), 0, 0, 0, 0, -1, hintScale);
			}
		}

		// 再画大地图
		if (screenState == 0 || !inSmallMap) {
			int offsetX = 0, offsetY = 0;

			// Scales everything after this call by zoom around the selected big level.
			g.setScale(zoom, targetX, targetY);
			g.drawImageEx(backdrop, offsetX, offsetY, backdrop.getWidth(), backdrop.getHeight(), 0, 0, bgRotation, 0, -1, 1.0F);

			// 后景的僵尸
			for (int i = 0; i < zombies.length; i++) {
				switch (zombies[i][2]) {
					case 1:
						zombies[i][0] += 10;
						if (zombies[i][0] > 854)
							zombies[i][2] = 0;

						g.drawImageEx(zombieImage, zombies[i][0] + offsetX, zombies[i][1] + offsetY, zombieImage.getWidth(), zombieImage.getHeight(), 0, 0, 0, 0,
								-1, 1.0F);
						break;

					case 2:
						zombies[i][0] -= 10;
						if (zombies[i][0] < -zombieImage.getWidth())
							zombies[i][2] = 0;

						g.drawImageEx(zombieImage, zombies[i][0] + offsetX, zombies[i][1] + offsetY, zombieImage.getWidth(), zombieImage.getHeight(), 0, 0, 0, 2, -1,
								1.0F);
						break;
					case 3:
						zombies[i][1] += 10;
						if (zombies[i][1] > 480)
							zombies[i][2] = 0;

						g.drawImageEx(zombieImage, zombies[i][0] + offsetX, zombies[i][1] + offsetY, zombieImage.getWidth(), zombieImage.getHeight(), 0, 0, 0, 5, -1,
								1.0F);
						break;

					case 4:
						zombies[i][1] -= 10;
						if (zombies[i][1] < -zombieImage.getHeight())
							zombies[i][2] = 0;

						g.drawImageEx(zombieImage, zombies[i][0] + offsetX, zombies[i][1] + offsetY, zombieImage.getWidth(), zombieImage.getHeight(), 0, 0, 0, 6, -1,
								1.0F);
					default:
						break;
				}
			}

			DbTable.readDbValue(configId, currentBigLevel, 5);
			DbTable.readDbValue(configId, currentBigLevel, 6);

			// 关卡Marker
			for (int i = 0; i < 5; i++) {
				if (Prefs.getBoolPref("biglevel" + i)) {
					int xPos = DbTable.readDbValue(configId, i, 1);
					int yPos = DbTable.readDbValue(configId, i, 2);

					if (currentBigLevel == i) {
						int curX = xPos + DbTable.readDbValue(configId, i, 8) + offsetX;
						int curY = yPos + DbTable.readDbValue(configId, i, 9) + offsetY;
						g.drawImage(currentLevelMarker, curX, curY);

						// 得星的个数
						int totalScore = 0;

						for (int j = 0; j < 6; j++) {
							// The index is added before the string is appended, so big level 1,
							// slot 2 reads the key "8star".
							int starCount = Prefs.getIntPref(currentBigLevel * 6 + j + "star", 0);

							switch (starCount) {
								case 1 :
									totalScore += 2;
									break;
								case 2 :
									totalScore += 6;
									break;
								case 3 :
									totalScore += 10;
									break;
							}
						}

						// 画徽章
						g.drawImage(levelBadges[i], curX + 18, curY + 4);

						// Scales to 0..100: six 3-star levels give 60 and display 100, while stars
						// 3, 2, 1, 0, 0, 0 give 18 and display 30.
						int displayLevel = totalScore * 10 / 6;
						// 画个分数
						scoreFont.drawText(g, displayLevel + "", curX + 102, curY + 52, 3, 1.0F, false, 0x0000, 0);

						// 画个光圈
						g.drawImageEx(spinRing, xPos - spinRing.getWidth() / 2 + offsetX, yPos - spinRing.getHeight() / 2 + offsetY, spinRing.getWidth(), spinRing
								.getHeight(), 0, 0, 360 - spinAngle, 0, -1, 1.0F);
					}

					// 画个关卡
					g.drawImage(levelIcons[i], xPos + offsetX, yPos + offsetY, 3);

					// 选一个
					if (currentBigLevel == i) {
						g.drawImageEx(focusRing, xPos - focusRing.getWidth() / 2 + offsetX, yPos - focusRing.getHeight() / 2 + offsetY, focusRing.getWidth(), focusRing
								.getHeight(), 0, 0, spinAngle, 0, -1, 1.0F);
					}
				} else {
					break;
				}
			}

			if (!Prefs.getBoolPref("teach")) {
				mascotSprite.setAction(1);
				mascotSprite.setPosition(326, 46);
				mascotSprite.paint(g);

				g.drawImageEx(hintPanel, 495 - (hintPanel.getWidth() / 2), 131 - (hintPanel.getHeight() / 2), hintPanel.getWidth(), hintPanel.getHeight(), 0, 0, 0, 0,
						hintAlpha << 24 | 16777215, hintAlphaScale);
				g.drawImageEx(hintIcon, 441, 121, hintIcon.getWidth(), hintIcon.getHeight(), 0, 0, 0, 0, -1, hintScale);
			}
		}
	}

	@Override
	protected final boolean touchDown(int x, int y, int id) {
		switch (screenState) {
			case 0 :
				// Ignores taps once a zoom-in has been requested.
				if (!inSmallMap) {
					for (int i = 0; i < 5; i++) {
						if (Prefs.getBoolPref("biglevel" + i)) {
							int xPos = DbTable.readDbValue(configId, i, 1);
							int yPos = DbTable.readDbValue(configId, i, 2);

							// Each big level has a 64x64 hit box centered on its map position.
							if (SpriteX.intersectRect(xPos - 32, yPos - 32, 64, 64, x, y, 1, 1)) {
								if (currentBigLevel == i) {
									enterRequested = true;
								} else {
									playClickPending = true;
									currentBigLevel = i;
									targetX = DbTable.readDbValue(configId, i, 1);
									targetY = DbTable.readDbValue(configId, i, 2);
								}

								break;
							}
						} else {
							break;
						}
					}
				}

				break;

			case 1 :
				// Ignores taps during zoom-out.
				if (!inSmallMap)
					break;
				int smallConfigId = DbTable.loadDb(100663296);
				for (int i = 0; i < levelOrder.length; i++) {
					// 90x90 hit box centered on the node, converted to screen coordinates through
					// mapX/mapY; only unlocked nodes respond.
					int X = DbTable.readDbValue(smallConfigId, levelOrder[i], 3) - 45 + mapX;
					int Y = DbTable.readDbValue(smallConfigId, levelOrder[i], 4) - 45 + mapY;

					int levelInfoId = DbTable.readDbValue(smallConfigId, levelOrder[i], 5);

					if (Prefs.getBoolPref("smalllevel" + levelInfoId) && SpriteX.intersectRect(X, Y, 90, 90, x, y, 1, 1)) {
						if (currentSmallLevel == i) {
							enterRequested = true;
						} else {
							playClickPending = true;
							currentSmallLevel = i;

							// Restarts the info panel slide for the newly selected node.
							panelOffsetX = -infoPanel.getWidth();
						}

						// 点中节点时不开始拖动
						return false;
					}
				}

				// A tap that misses every node starts dragging, unless another pointer already
				// owns the drag.
				if (dragPointer == -1) {
					dragPointer = id;
					lastTouchX = x;
					lastTouchY = y;
				}
				break;
			default :
				break;
		}
		return false;
	}

	@Override
	protected final boolean touchMove(int x, int y, int id) {
		if (dragPointer == id) {
			mapX += x - lastTouchX;
			mapY += y - lastTouchY;

			if (mapX > 0)
				mapX = 0;

			if (mapX < 854 - mapImage.getWidth())
				mapX = 854 - mapImage.getWidth();

			if (mapY > 0)
				mapY = 0;

			if (mapY < 480 - mapImage.getHeight())
				mapY = 480 - mapImage.getHeight();

			lastTouchX = x;
			lastTouchY = y;
		}
		return false;
	}

	@Override
	protected final boolean touchUp(int x, int y, int id) {
		if (dragPointer == id) {
			dragPointer = -1;
		}
		return false;
	}

	@Override
	protected final void update() {
		if (!Prefs.getBoolPref("teach")) {
			if (pulseUp) {
				hintScale += 0.05F;
				if (hintScale >= 1.2F) {
					pulseUp = false;
					hintScale = 1.2F;
				}
			} else {
				hintScale -= 0.05F;
				if (hintScale <= 0.8F) {
					pulseUp = true;
					hintScale = 0.8F;
				}
			}

			if (hintAlpha > 0) {
				hintAlpha -= 15;
				hintAlphaScale += 0.5F;
			} else {
				hintAlpha = 255;
				hintAlphaScale = 1;
			}
		}

		if (playClickPending) {
			playSound("ogg/" + Integer.toHexString(234881046) + ".ogg", false, 0);

			playClickPending = false;
		}

		// In state 0 entry starts the zoom-in. In state 1 it stores the selection and the chosen
		// level's columns 5 to 9 in Prefs for the next screen, then changes screen. Both play the
		// entry sound.
		if (enterRequested) {
			switch (screenState) {
				case 0 :
					inSmallMap = true;
					break;

				case 1 :
					int smallConfigId = DbTable.loadDb(100663296);
					// 存一下下次要用的数据
					Prefs.setIntPref("curbigid", currentBigLevel);
					Prefs.setIntPref("cursmallid", currentSmallLevel);
					Prefs.setIntPref("levelid", DbTable.readDbValue(smallConfigId, levelOrder[currentSmallLevel], 5));
					// Stores the count of small levels in this big level.
					Prefs.setIntPref("smallmax", levelOrder.length);
					Prefs.setIntPref("levelinfo", DbTable.readDbValue(smallConfigId, levelOrder[currentSmallLevel], 6));
					Prefs.setIntPref("star1", DbTable.readDbValue(smallConfigId, levelOrder[currentSmallLevel], 7));
					Prefs.setIntPref("star2", DbTable.readDbValue(smallConfigId, levelOrder[currentSmallLevel], 8));
					Prefs.setIntPref("star3", DbTable.readDbValue(smallConfigId, levelOrder[currentSmallLevel], 9));

					MainActivity.instance.changeScreen(new ToMapListener(this));
					break;
				default :
					break;
			}

			playSound("ogg/" + Integer.toHexString(234881047) + ".ogg", false, 0);
			enterRequested = false;
		}

		spinAngle += 5;
		if (spinAngle >= 360)
			spinAngle = 0;

		pulse -= 0.1F;
		if (pulse <= 0)
			pulse = 1.0F;

		// From minus the panel width, a 200-pixel panel takes 10 updates to reach 0.
		if (panelOffsetX < 0) {
			panelOffsetX += 20;
			if (panelOffsetX >= 0)
				panelOffsetX = 0;
		}

		// State
		switch (screenState) {
			case 0 :
				spawnTimer += 1;
				// Every 30 ticks the first free slot gets a zombie at a random edge; the break
				// below limits this to one spawn per period.
				if (spawnTimer >= 30) {
					for (int i = 0; i < zombies.length; i++) {
						if (zombies[i][2] == 0) {
							// Java's % keeps the sign of the dividend, so nextInt() % 4 is in
							// -3..3 and its absolute value is in 0..3.
							switch (Math.abs(Device.rand.nextInt() % 4)) {
								case 0 :
									zombies[i][0] = -zombieImage.getWidth();
									// Rows are centered on multiples of 52 from 52 to 416; columns
									// below are centered on 54k + 8 for k 0..15, from 8 to 818.
									zombies[i][1] = (Math.abs(Device.rand.nextInt() % 8) + 1) * 52 - zombieImage.getHeight() / 2;
									zombies[i][2] = 1;
									break;

								case 1 :
									zombies[i][0] = 854;
									zombies[i][1] = (Math.abs(Device.rand.nextInt() % 8) + 1) * 52 - zombieImage.getHeight() / 2;
									zombies[i][2] = 2;
									break;
								case 2 :
									zombies[i][0] = Math.abs(Device.rand.nextInt() % 16) * 54 + 8 - zombieImage.getWidth() / 2;
									zombies[i][1] = -zombieImage.getHeight();
									zombies[i][2] = 3;
									break;

								case 3 :
									zombies[i][0] = Math.abs(Device.rand.nextInt() % 16) * 54 + 8 - zombieImage.getWidth() / 2;
									zombies[i][1] = 480;
									zombies[i][2] = 4;
									break;
								default :
									break;
							}
							break;
						}
					}
					spawnTimer = 0;
				}
				// Zoom in to the small map
				if (inSmallMap) {
					// Steps of 0.5 take 12 updates from 1 to 7. The small map is laid out only
					// when the zoom-in ends.
					if (zoom < 7.0F) {
						zoom += 0.5F;
					} else {
						screenState = 1;
						layoutSmallLevels();
					}
				}
				break;
			case 1 :
				// Zoom out to the big map
				if (!inSmallMap) {
					// Zoom-out mirrors zoom-in. The small map image is freed only after state 0 is
					// restored, so paint no longer draws it.
					if (zoom > 1) {
						zoom -= 0.5F;
					} else {
						zoom = 1F;
						screenState = 0;
						mapImage.dispose();
						mapImage = null;
					}
				}
				break;
			default :
				break;
		}

	}

}
