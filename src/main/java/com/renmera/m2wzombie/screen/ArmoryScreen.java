package com.renmera.m2wzombie.screen;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.renmera.m2wzombie.MainActivity;
import com.renmera.m2wzombie.data.Prefs;
import com.renmera.m2wzombie.data.Text;

// Màn hình chọn, mua và nâng cấp vũ khí
public final class ArmoryScreen extends Screen {	
	
	/**
	 * Package-private because the previous/next listeners change it directly; stays within 0..9,
	 * one value per slot.
	 */
	int currentIndex; // Vũ khí hiện đang được chọn
	/**
	 * Horizontal shift of the weapon strip in pixels: 0 shows slot 0 and -2205 shows slot 9 (9 ×
	 * 245).
	 */
	private int scrollOffset; // Vị trí hiện tại của vuốt
	
	// Ảnh súng to ở giữa
	private Image[] weaponImages; 
	// Ảnh súng ở bên trái
	private Image[] weaponIcons;	
	
	// Ảnh hướng dẫn mờ dần và phóng to theo thời gian
	Image tipImage;
	// Ảnh hướng dẫn phóng to thu nhỏ theo nhịp tại nút đang được đề xuất
	Image overlayImage; 
	// Ảnh "ĐƯỢC DÙNG" hiện trên súng đang được sử dụng
	private Image selectedMark;
	// Ảnh "KHÔNG GIỚI HẠN"
	private Image unlimitedIcon;
	// Các thanh phần trăm hiển thị thông số
	private Image statBar;
	// Ảnh khóa
	private Image lockIcon;
	// Ảnh nền
	private Image background;
	// Ảnh khung chứa súng ở giữa
	private Image slotFrame;
	
	// Ảnh sprite hướng dẫn
	SpriteX guideSprite;
	
	private Text moneyFont; 		// Số tiền
	private Text percentFont; 		// Các thông số, có ký tự %
	private Text bloodFont; 		// Máu hiện tại / tối đa
	private Text numberFont; 		// Các số giá cố định
	
	/**
	 * Builds buttons and images; while a tutorial step is unfinished it disables everything except
	 * the button that step points at.
	 */
	public ArmoryScreen() {
		playMusic("ogg/" + Integer.toHexString(218103809) + ".ogg", true);
		
		// Máu khi vào màn hình này ít nhất là 200
		if(Prefs.getIntPref("blood", 0) <= 200) {
			// A value of 200 or less, including a missing pref read as 0, becomes exactly 200.
			Prefs.setIntPref("blood", 200);
		}
		
		// Cho phép tự trôi khi chuyển màn hình tức là khi mới bước vào màn hình thì nó cuộn đến vũ khí
		// hiện đang được sử dụng
		snapping = true;
		
		currentIndex = Prefs.getIntPref("current", 0);
		// Starts already aligned with the equipped weapon's slot at 245 px per slot, e.g. index 3
		// gives -735, so snapping has nothing to move on entry.
		scrollOffset = -currentIndex * 245;
		
		// 1. TẢI ẢNH SÚNG
		weaponImages = new Image[10];
		weaponIcons = new Image[10];
		for (int i = 0; i < MainActivity.firearms.length; i++) {
			weaponImages[i] = Image.createImage("png/" + Integer.toHexString(MainActivity.firearms[i].getImageId()) + ".png");
			weaponIcons[i] = Image.createImage("png/" + Integer.toHexString(MainActivity.firearms[i].getIconId()) + ".png");
		}		
		
		// 2. TẢI VÀ TẠO NÚT ĐI TIẾP
		ImageButton b;
		b = new ImageButton("png/" + Integer.toHexString(268435459) + ".png", 
				"png/" + Integer.toHexString(268435460) + ".png");
		// Anchors the button to the bottom-right corner of the 854×480 layout.
		b.setPosition(854 - b.getWidth(), 480 - b.getHeight());
		b.setName("start");
		b.addOnTouchUPListener(new StartButtonListener(this));
		addContent(b);
		
		// 3. NÚT SỬA LÀNH
		b = new ImageButton("png/" + Integer.toHexString(268435477) + ".png", 
				"png/" + Integer.toHexString(268435478) + ".png");		
		b.setPosition(662, 307);
		b.setName("repair");
		b.addOnTouchUPListener(new RepairListener(this));
		addContent(b);
		// Kept so the repair tutorial can re-enable just this button after everything is disabled.
		ImageButton repairButton = b;
		
		// 4. NÚT QUAY LẠI
		b = new ImageButton("png/" + Integer.toHexString(268435473) + ".png", 
				"png/" + Integer.toHexString(268435474) + ".png");
		b.setPosition(0, 0);
		b.addOnTouchUPListener(new BackButtonListener(this));
		addContent(b);
		
		// 5. NÚT ĐÓNG
		b = new ImageButton(
				new SpriteX("sprite/" + Integer.toHexString(134217742) + ".sprite",
				"png/" + Integer.toHexString(268435479) + ".png"));
		b.addOnTouchUPListener(new ExitListener(this));
		b.setPosition(854, 0);
		addContent(b);
		
		// Nút TĂNG ĐẠN
		b = new ImageButton("png/" + Integer.toHexString(268435457) + ".png");
		b.setEnableImage("png/" + Integer.toHexString(268435482) + ".png");
		b.setPosition(207, 353);		
		b.setSound("ogg/" + Integer.toHexString(234881044) + ".ogg");
		b.setName("buybullet");
		b.addOnTouchUPListener(new BuyUpgradeListener(this));
		addContent(b);
		// Kept so the bullet tutorial can re-enable just this button after everything is disabled.
		ImageButton buyBulletButton = b;
		
		// NÚT KHÔNG GIỚI HẠN
		// Chỉ sử dụng khi bị tạm dừng
		if (MainActivity.paused) {			
			// This button exists only when paused; update() looks it up only under the same flag.
			b = new ImageButton("png/" + Integer.toHexString(268435468) + ".png");
			b.setEnableImage("png/" + Integer.toHexString(268435481) + ".png");
			b.setPosition(207, 395);
			b.setSound("ogg/" + Integer.toHexString(234881044) + ".ogg");
			b.setName("unlimited");
			b.addOnTouchUPListener(new FireIndexListener(this));
			addContent(b);
		}
		
		// NÚT NÂNG CẤP THỂ LỰC
		// Hiện khi đã xong hướng dẫn teach1 hoặc đang ở màn cần hướng dẫn nâng cấp
		if (Prefs.getBoolPref("teach1")
				|| (MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 3)
				|| (!MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 2)) {
			// The teach1 block below calls getContent("strengthen"), and its condition always
			// implies this one, so the button is there whenever that block runs.
			b = new ImageButton("png/" + Integer.toHexString(268435461) + ".png", 
					"png/" + Integer.toHexString(268435462) + ".png");
			b.setPosition(456, 368);
			b.addOnTouchUPListener(new LevelLockListener(this));
			b.setName("strengthen");
			addContent(b);
		}
		
		// Nút uparm, di chuyển theo súng đang xem
		b = new ImageButton("png/" + Integer.toHexString(268435472) + ".png");
		b.setPosition(447, 176);
		b.setName("uparm");
		b.setSound("ogg/" + Integer.toHexString(234881038) + ".ogg");
		b.addOnTouchUPListener(new SelectFireListener(this));
		addContent(b);
		
		// Nút MUA, di chuyển theo súng đang xem
		b = new ImageButton("png/" + Integer.toHexString(268435456) + ".png");
		// Shares its position with uparm; update() shows at most one of the two and moves both
		// with the focused slot.
		b.setPosition(447, 176);
		b.setName("buy");
		b.setSound("ogg/" + Integer.toHexString(234881043) + ".ogg");
		b.addOnTouchUPListener(new BuyFirearmListener(this));
		addContent(b);
		
		// Đến súng trước
		{
			b = new ImageButton("png/" + Integer.toHexString(
					268435458) + ".png");
			b.setPosition(50, 111);
			b.addOnTouchUPListener(new PreviousFirearmListener(this));
			addContent(b);
		}
		
		// Đến súng sau
		{
			b = new ImageButton("png/" + Integer.toHexString(
					268435458) + ".png");
			b.setTrans(2);
			b.setPosition(777, 111);
			b.addOnTouchUPListener(new NextFirearmListener(this));
			addContent(b);
		}
		
		{
			selectedMark = Image.createImage("png/" + Integer.toHexString(268435476) + ".png");
			unlimitedIcon = Image.createImage("png/" + Integer.toHexString(268435467) + ".png");
			statBar = Image.createImage("png/" + Integer.toHexString(268435471) + ".png");
			lockIcon = Image.createImage("png/" + Integer.toHexString(268435475) + ".png");
			background = Image.createImage("png/" + Integer.toHexString(268435469) + ".png");
			slotFrame = Image.createImage("png/" + Integer.toHexString(268435470) + ".png");
			
			moneyFont = new Text("0123456789", 16, 16, 268435465);
			percentFont = new Text("0123456789%", 16, 15, 268435466);
			bloodFont = new Text("0123456789/", 16, 15, 301989894);
			numberFont = new Text("0123456789", 14, 13, 268435480);
		}
		
		// Everything is disabled first and the step's own button re-enabled after; reversing the
		// order would let setAllContentEnable undo the single enable.
		if (!Prefs.getBoolPref("teach") || !Prefs.getBoolPref("repairfirst")) {
			this.setAllContentEnable(false);
			
			if (!Prefs.getBoolPref("teach")) {
				buyBulletButton.setEnlable(true);
			}
			
			if (!Prefs.getBoolPref("repairfirst")) {
				repairButton.setEnlable(true);
			}
			
			// Ảnh và sprite cho phần hướng dẫn
			overlayImage = Image.createImage("png/" + Integer.toHexString(117440573) + ".png");	
			tipImage = Image.createImage("png/" + Integer.toHexString(117440571) + ".png");
				
			// guideSprite is created only in this branch, so free() checks it for null.
			guideSprite = new SpriteX("sprite/" + Integer.toHexString(134217753) + ".sprite", "png/" + Integer.toHexString(117440570) + ".png");
		}
		
		// Hướng dẫn nâng cấp thể lực (teach1)
		if (!Prefs.getBoolPref("teach1")
				&& ((MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 3)
				|| ((!MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 2)))) {
			// Runs after the block above, so when both apply only strengthen stays enabled; the
			// 1600 coins are added on every construction while teach1 is unset at that level.
			this.setAllContentEnable(false);
			
			// Tặng thêm 1600 xu
			Prefs.setIntPref("money", Prefs.getIntPref("money", 0) + 1600);
			this.getContent("strengthen").setEnlable(true);
			
			// The block above may have loaded the same two images already.
			if (overlayImage == null) {
				overlayImage = Image.createImage("png/" + Integer.toHexString(117440573) + ".png");	
				tipImage = Image.createImage("png/" + Integer.toHexString(117440571) + ".png");
			}
		}
	}
	
	@Override
	protected final void free() {
		// Tutorial images and the sprite exist only if a tutorial branch ran in the constructor,
		// hence the null checks here and not for the other resources.
		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		
		if (tipImage != null) {
			tipImage.dispose();
			tipImage = null;
		}
		
		if (guideSprite != null) {
			guideSprite.free();
			guideSprite = null;
		}
		
		numberFont.dispose();
		numberFont = null;
		
		slotFrame.dispose();
		slotFrame = null;
		
		percentFont.dispose();
		percentFont = null;
		
		moneyFont.dispose();
		moneyFont = null;
		
		bloodFont.dispose();
		bloodFont = null;
		
		background.dispose();
		background = null;
		
		lockIcon.dispose();
		lockIcon = null;
		
		statBar.dispose();
		statBar = null;
		
		unlimitedIcon.dispose();
		unlimitedIcon = null;
		
		selectedMark.dispose();
		selectedMark = null;
		
		for (int i = 0; i < weaponImages.length; i++) {
			weaponImages[i].dispose();
			weaponImages[i] = null;
		}
		weaponImages = null;
		
		for (int i = 0; i < weaponIcons.length; i++) {
			weaponIcons[i].dispose();
			weaponIcons[i] = null;
		}
		weaponIcons = null;
	}

	@Override
	protected final boolean keyDown(int keyPressed) {
		return false;
	}

	@Override
	protected final boolean keyUp(int keyReleased) {
		return false;
	}
	
	@Override
	protected final void paint(Graphics g) {
		// Xóa màn hiện bằng nền
		g.drawImage(background, 0, 0);
		
		// Chỉ vẽ các khung súng trong vùng cuộn
		g.setClip(85, 63, 697, 158);
			
		// Là vòng lặp mỗi vũ khí sẽ được tính từ vị trí của mình, sau đó mới cộng thêm
		// giá trị scrollOffset
		for (int i = 0; i < 10; i++) {
			// Tính vị trí hiển thị
			int s = 0;
			
			s += scrollOffset;

			// Each slot sits 245 px right of the previous; the focused slot lands at x = 321 when
			// scrollOffset is -currentIndex × 245, e.g. slot 2 with offset -490.
			s += 321 + i * 245;
			
			// Súng nào đang lấy focus
			if (i == currentIndex) {					
				// Vẽ khung súng
				g.drawImage(slotFrame, s, 64); 
				// Vẽ súng ở giữa, căn giữa theo 2 chiều ngang dọc					
				g.drawImage(weaponImages[i], 
						s + (slotFrame.getWidth() - weaponImages[i].getWidth()) / 2, 
						64 + (slotFrame.getHeight() - weaponImages[i].getHeight()) / 2);
				// The mark appears only when the focused weapon is also the saved equipped one.
				if (Prefs.getIntPref("current", 0) == i) {
					// Vẽ chữ ĐƯỢC DÙNG <=> currentFirearm
					g.drawImage(selectedMark, 
							s + (slotFrame.getWidth() - selectedMark.getWidth()) / 2,  
							64 + 78);	
				}
				percentFont.drawText(g, "" + MainActivity.firearms[i].getCost(), 
						s + 43, 64 + 122, 
						0, 1f, false, 0, 0);					
				// Icon khóa khi chưa sở hữu súng
				if (!Prefs.getBoolPref("firearm" + i)) {
					g.drawImage(lockIcon, 
							s + (slotFrame.getWidth() - lockIcon.getWidth()) / 2,
							64 + (slotFrame.getHeight() - lockIcon.getHeight()) / 2);
				}
			}
			// Súng không được chọn thì vẽ mờ đi
			else {						
				// Vẽ khung súng
				g.drawImageEx(slotFrame, s, 64, slotFrame.getWidth(), slotFrame.getHeight(), 
						0, 0, 0, 0, 0xffafafaf, 0.78f);			
							
				// Vẽ súng ở giữa
				g.drawImageEx(weaponImages[i], 
						s + (slotFrame.getWidth() - weaponImages[i].getWidth()) / 2, 
						64 + (slotFrame.getHeight() - weaponImages[i].getHeight()) / 2, 
						weaponImages[i].getWidth(), weaponImages[i].getHeight(), 0, 0, 0, 0, 
						0xffafafaf, 0.78f);
				
				// Icon khóa khi chưa sở hữu súng
				if (!Prefs.getBoolPref("firearm" + i)) {
					g.drawImageEx(lockIcon, 
							s + (slotFrame.getWidth() - lockIcon.getWidth()) / 2,
							64 + (slotFrame.getHeight() - lockIcon.getHeight()) / 2, 
							lockIcon.getWidth(), lockIcon.getHeight(), 0, 0, 0, 0, 
							0xffafafaf, 0.78f);
				}
									
				percentFont.drawText(g, "" + MainActivity.firearms[i].getCost(), 
						s + 43, 64 + 122, 
						0, 0.78f, 
						true, 
						s + slotFrame.getWidth() / 2, 
						64 + slotFrame.getHeight() / 2);					
			}
		}
		
		// Phục hồi vùng cắt cũ
		g.resetClip();		
		
		// Vẽ icon súng ở bên trái màn hình
		g.drawImage(weaponIcons[currentIndex], 34, 240, 32);
		
		// Vẽ các thanh phần trăm
		g.drawImage(statBar, 99, 258, (8 - 
				(MainActivity.firearms[currentIndex].getCycleDelay() - 2)) * statBar.getWidth() / 8, statBar.getHeight(), 0, 0);
		// The fire-delay bar above is full at delay 2 and empty at 10, e.g. delay 4 fills 6/8;
		// power is scaled against 3500, so 1750 fills half; accuracy against 100.
		g.drawImage(statBar, 99, 292, MainActivity.firearms[currentIndex].getMinDamage() * statBar.getWidth() / 3500, statBar.getHeight(), 0, 0);
		g.drawImage(statBar, 99, 329, MainActivity.firearms[currentIndex].getCritChance() * statBar.getWidth() / 100, statBar.getHeight(), 0, 0);
		
		// Hiển thị con số % hoặc viết text %
		percentFont.drawText(g, "" + MainActivity.firearms[currentIndex].getCycleDelay() * 33,
				374, 253, 
				17,
				1f, false, 0, 0);
		// The delay figure above prints delay × 33, e.g. 3 shows 99; power prints raw and only
		// accuracy gets a % sign.
		percentFont.drawText(g, "" + MainActivity.firearms[currentIndex].getMinDamage(),
				374, 284, 
				17,
				1f, false, 0, 0);
		percentFont.drawText(g, "" + MainActivity.firearms[currentIndex].getCritChance() + "%",
				374, 320, 
				17,
				1f, false, 0, 0);
		
		// Số đạn hoặc ảnh "KHÔNG GIỚI HẠN"
		if (Prefs.getBoolPref("unlimited" + MainActivity.firearms[currentIndex].getTurretId())) {
			// The unlimited flag is keyed by weapon id, while ownership ("firearm" + i) is keyed
			// by slot index.
			g.drawImage(unlimitedIcon,  
					145, 392, 
					3);
		} else {
			// Shows loaded and spare ammo as one sum.
			percentFont.drawText(g, "" + (MainActivity.firearms[currentIndex].getAmmo() + 
					MainActivity.firearms[currentIndex].getMagazine()), 
					145, 392, 
					3, 1f, false, 0, 0);
		}
		
		// Hiển thị số tiền dễ xem
		moneyFont.drawText(g, "" + Prefs.getIntPref("money", 0), 
				399, 26,
				0, 1f, false, 0, 0);
		
		// Hiển thị máu dễ xem
		bloodFont.drawText(g, Prefs.getIntPref("blood", 0) + "/" + Prefs.getIntPref("maxblood", 0),
				526, 346,
				0, 1f, false, 0, 0);
		
		numberFont.drawText(g, "" + 150, 
				356, 378,
				32, 1f, false, 0, 0);
	}
	
	/**
	 * touchDown clears this only once both tutorials are done; touchUp sets it again so update()
	 * eases the strip onto the current slot.
	 */
	private boolean snapping = true; 	// Đang hiệu ứng trôi cho đến vị trí đang được chọn
	private int touchStartX; 			// Tọa độ x của lần chạm trước
	
	@Override
	protected final boolean touchDown(int eventX, int eventY, int pid) {
		// Dragging is ignored until teach and repairfirst are both set, so the strip cannot move
		// during tutorials.
		if (Prefs.getBoolPref("teach") && Prefs.getBoolPref("repairfirst")) {
			// Truyền sang cho touchMove 
			snapping = false;
			touchStartX = eventX;
		}
		
		return false;
	}

	@Override
	protected final boolean touchMove(int eventX, int eventY, int pid) {
		if (Prefs.getBoolPref("teach") && Prefs.getBoolPref("repairfirst")) {
			// Chỉ cuộn khi đang kéo
			if (!snapping) {
				// Tính toán số lượng vừa quét và được cộng vào scrollOffset
				int delta = eventX - touchStartX;
				scrollOffset += delta;
				// The base moves with the finger so each event adds only the new distance.
				touchStartX = eventX;

				// Clamps to the strip ends: 0 is slot 0, -2205 is slot 9.
				if (scrollOffset <= -2205) {
					scrollOffset = -2205;
				}
				if (scrollOffset >= 0) {
					scrollOffset = 0;
				}
				
				// The 122 px bias, about half a slot, switches index at the midpoint: -122 gives
				// 244/245 = 0, -123 gives 245/245 = 1, -2205 gives 2327/245 = 9.
				currentIndex = Math.abs(scrollOffset - 122) / 245;
			}
		}
		
		return false;
	}

	@Override
	protected final boolean touchUp(int eventX, int eventY, int pid) {
		if (Prefs.getBoolPref("teach") && Prefs.getBoolPref("repairfirst")) {
			// Do không quét nữa nên cho phép khớp quét
			snapping = true;
		}
		
		return false;
	}

	boolean pulseUp = true;
	float pulseScale = 0.8f;
		
	int fadeAlpha = 255;
	float fadeScale = 1f;
	
	private int defaultAlpha = 255;
	
	int step;
	
	@Override
	protected final void update() {
		// Hiệu ứng nhấp nháy cho phần hướng dẫn
		if (!Prefs.getBoolPref("teach") || !Prefs.getBoolPref("repairfirst")
				|| (
						!Prefs.getBoolPref("teach1")
						&& ((MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 3)
						|| ((!MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 2)))
				)
				) {
			// The pulse scale bounces between 0.8 and 1.2 in steps of 0.05, about 8 updates each
			// way; clamping at each end keeps float error from drifting past the limits.
			if (pulseUp) {
				pulseScale += 0.05f;
				if (pulseScale >= 1.2f) {
					pulseUp = false;
					pulseScale = 1.2f;
				}
			} else {
				pulseScale -= 0.05f;
				if (pulseScale <= 0.8f) {
					pulseUp = true;
					pulseScale = 0.8f;
				}
			}
			
			// Hiệu ứng làm mờ hình ảnh xong phải reset
			if (fadeAlpha > 0) {
				// Alpha falls from 255 to 0 in 17 steps of 15 while the scale grows to 9.5; both
				// restart on the next update.
				fadeAlpha -= 15;
				fadeScale += 0.5f;
			} else {
				fadeAlpha = 255;
				fadeScale = 1f;
			}
		}
		
		if (snapping) {
			// Moves 25 px per update toward the target and clamps on overshoot, so a one-slot move
			// of 245 px takes 10 updates.
			if (scrollOffset < -currentIndex * 245) {
				scrollOffset += 25;
				
				if (scrollOffset > -currentIndex * 245) {
					scrollOffset = -currentIndex * 245;
				}
			} else if (scrollOffset > -currentIndex * 245) {
				scrollOffset -= 25;
				
				if (scrollOffset < -currentIndex * 245) {
					scrollOffset = -currentIndex * 245;
				}
			}
		}
		
		// Lấy ra nút uparm-buy đang sử dụng
		ImageButton uparm = this.getContent("uparm");
		ImageButton buy = this.getContent("buy");
		
		// Thay đổi tọa độ phụ thuộc vào gốc tọa độ currentFirearm
		if (uparm != null) {
			// Not owned: only buy shows. Owned and equipped: neither. Owned but not equipped: only
			// uparm.
			if (!Prefs.getBoolPref("firearm" + currentIndex)) {
				uparm.setVisible(false);
				buy.setVisible(true);
			} else {
				if (MainActivity.currentFirearm.getTurretId() == MainActivity.firearms[currentIndex].getTurretId()) {
					uparm.setVisible(false);
				} else {
					uparm.setVisible(true);
				}
				buy.setVisible(false);
			}		
			
			// Follows the focused slot, 127 px right of its left edge; once settled that edge is
			// at 321, giving x = 448.
			int x = 321 + currentIndex * 245 + scrollOffset + 127;
			int y = 64 + 112;
			uparm.setPosition(x, y);
			buy.setPosition(x, y);
		}
		
		// Chỉ sử dụng khi bị tạm dừng, các nút phải tham chiếu đến loại súng đang có focus
		if (MainActivity.paused) {
			// Both buttons are disabled while the focused weapon already has unlimited ammo.
			ImageButton unlimitedBullet = this.getContent("unlimited");
			ImageButton buyBullet = this.getContent("buybullet");
			
			if (Prefs.getBoolPref("unlimited" + MainActivity.firearms[currentIndex].getTurretId())) {
				unlimitedBullet.setEnlable(false);
				buyBullet.setEnlable(false);
			} else {
				unlimitedBullet.setEnlable(true);
				buyBullet.setEnlable(true);
			}
		}
	}
	
	/**
	 * Each tutorial branch shades the full 854×480 area with translucent black, then repaints only
	 * its target button so that button stays visible.
	 */
	@Override
	protected final void updraw(Graphics g) {
		// Giá sửa chữa
		numberFont.drawText(g,"" + 200, 
				737, 332,
				0, 1f, false, 0, 0);
		
		// Same condition as the constructor block that loads tipImage and overlayImage; the fade
		// alpha goes into the top byte of a white tint.
		if (!Prefs.getBoolPref("teach1")
				&& ((MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 3)
				|| ((!MainActivity.enabled && Prefs.getIntPref("levelid", 0) == 2)))) {
			g.setColor(0xaf000000);
			g.fillRect(0, 0, 854, 480);
			
			getContent("strengthen").paint(g);
			
			// Hiệu ứng mờ dần và phóng to
			g.drawImageEx(tipImage, 
					510 - tipImage.getWidth() / 2, 
					390 - tipImage.getHeight() / 2, 
					tipImage.getWidth(), tipImage.getHeight(), 0, 0, 0, 0, 
					(fadeAlpha << 24) | 0x00ffffff, fadeScale);
			
			// Hiệu ứng phóng to thu nhỏ theo nhịp
			g.drawImageEx(overlayImage, 
					456, 380, overlayImage.getWidth(), overlayImage.getHeight(), 
					0, 0, 0, 0, -1, pulseScale);
			
		}
				
		// The bullet tutorial takes precedence; the repair tutorial (else if) shows only after
		// teach is set.
		if (!Prefs.getBoolPref("teach")) {
			g.setColor(0xaf000000);
			g.fillRect(0, 0, 854, 480);
			
			if (step == 0) {
				getContent("buybullet").paint(g);
				
				guideSprite.setAction(2);
				guideSprite.setPosition(123, 289);
				
				guideSprite.paint(g);
				
				// Hiệu ứng mờ dần và phóng to
				g.drawImageEx(tipImage, 
						254 - tipImage.getWidth() / 2, 
						374 - tipImage.getHeight() / 2, 
						tipImage.getWidth(), tipImage.getHeight(), 0, 0, 0, 0, 
						(fadeAlpha << 24) | 0x00ffffff, fadeScale);
				
				// Hiệu ứng phóng to thu nhỏ theo nhịp
				g.drawImageEx(overlayImage, 
						200, 364, overlayImage.getWidth(), overlayImage.getHeight(), 
						0, 0, 0, 0, -1, pulseScale);
			} else if (step == 1) {
				getContent("start").paint(g);
				
				guideSprite.setAction(3);
				guideSprite.setPosition(435, 353);
				
				guideSprite.paint(g);
				
				// Hiệu ứng mờ dần và phóng to
				g.drawImageEx(tipImage, 
						730 - tipImage.getWidth() / 2, 
						437 - tipImage.getHeight() / 2, 
						tipImage.getWidth(), tipImage.getHeight(), 0, 0, 0, 0, 
						(fadeAlpha << 24) | 0x00ffffff, fadeScale);
				
				// Hiệu ứng phóng to thu nhỏ theo nhịp
				g.drawImageEx(overlayImage, 
						676, 427, overlayImage.getWidth(), overlayImage.getHeight(), 
						0, 0, 0, 0, -1, pulseScale);
			}
		} else if (!Prefs.getBoolPref("repairfirst")) {
			g.setColor(0xaf000000);
			g.fillRect(0, 0, 854, 480);
			
			getContent("repair").paint(g);
			
			// Redrawn because the shade covers the price drawn at the start of this method; 200
			// matches the coins RepairListener charges.
			numberFont.drawText(g,"" + 200, 
					737, 332,
					0, 1f, false, 0, 0);
			
			guideSprite.setAction(7);
			guideSprite.setPosition(552, 260);
			
			guideSprite.paint(g);
			
			// Hiệu ứng mờ dần và phóng to
			g.drawImageEx(tipImage, 
					735 - tipImage.getWidth() / 2, 
					340 - tipImage.getHeight() / 2, 
					tipImage.getWidth(), tipImage.getHeight(), 0, 0, 0, 0, 
					(fadeAlpha << 24) | 0x00ffffff, fadeScale);
			
			// Hiệu ứng phóng to thu nhỏ theo nhịp
			g.drawImageEx(overlayImage, 
					681, 330, overlayImage.getWidth(), overlayImage.getHeight(), 
					0, 0, 0, 0, -1, pulseScale);
		}
	}
}
