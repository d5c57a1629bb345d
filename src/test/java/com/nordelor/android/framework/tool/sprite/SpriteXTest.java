/*
 * Checks SpriteX against a real sprite file under Robolectric, with the system clock moved by hand
 * so that frame timing is exact. Each test starts the car on action 2. drawn paints through
 * Graphics.inst and reads the first command the shadow activity recorded, and textures shows which
 * GL textures still exist.
 */
package com.nordelor.android.framework.tool.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordelor.android.framework.ShadowCOpenGL2DActivity;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.renmera.m2wzombie.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/**
 * SpriteX on the shipped car sprite: action 2 is three frames of 30 ms, the middle one with a box
 * (-330, -150, 120, 200); its first frame is "frame 166 0 164 280 -210 -150 30".
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteXTest {
	private static final String PNG = "png/7000002.png";
	private SpriteX car;

	@Before
	public void load() {
		GameHost.launch();
		car = new SpriteX("sprite/8000007.sprite", PNG);
		// setAction restarts the frame clock, so each test counts time from this point.
		car.setAction(2);
	}

	private static void after(int ms) {
		// Advances the clock that SpriteX reads through SystemClock.uptimeMillis.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	private static int[] drawn(SpriteX s) {
		Graphics g = Graphics.inst;
		// Bracketing paint with update calls leaves lastFrame holding only this paint's commands;
		// null means nothing was drawn.
		g.update();
		s.paint(g);
		g.update();
		return ShadowCOpenGL2DActivity.lastFrame.isEmpty() ? null : ShadowCOpenGL2DActivity.lastFrame.get(0);
	}

	@Test
	public void framesMoveOnlyOnceTheirDelayHasPassed() {
		// 29 ms is one short of the frame's 30 ms delay; the next 1 ms reaches it.
		after(29);
		car.update();
		assertEquals(0, car.getFrame());
		after(1);
		car.update();
		assertEquals(1, car.getFrame());
		assertTrue(car.getFirstFrame());
		// firstFrame is true only for the update that moved the frame.
		car.update();
		assertFalse(car.getFirstFrame());

		// This overrides the frame's 30 ms. Counted from the last move, 99 ms waits and 100 ms
		// moves.
		car.setDelay(100);
		after(99);
		car.update();
		assertEquals(1, car.getFrame());
		after(1);
		car.update();
		assertEquals(2, car.getFrame());

		car.setDelay(0);
		car.update();
		car.update();
		// Delay 0 moves on every update: frame 2 wraps to 0, then goes to 1.
		assertEquals(1, car.getFrame());
	}

	@Test
	public void pastTheLastFrameCyclingRestartsElseHolds() {
		car.setDelay(0);
		car.update();
		car.update();
		assertFalse(car.Endcycle);
		car.update();
		// Three frames: the updates go 0 to 1 to 2 without Endcycle, and the third wraps to 0 and
		// sets it.
		assertTrue(car.Endcycle);
		assertEquals(0, car.getFrame());
		assertTrue(car.getFirstFrame());

		car.setAction(2);
		// setAction clears Endcycle and returns to frame 0.
		assertFalse(car.Endcycle);
		car.setCycle(false);
		car.update();
		car.update();
		car.update();
		assertTrue(car.Endcycle);
		// Without cycling, the action stops on frame 2; later updates neither move it nor set
		// firstFrame.
		assertEquals(2, car.getFrame());
		assertFalse(car.getFirstFrame());
		car.update();
		assertEquals(2, car.getFrame());
	}

	@Test
	public void boxesAndBoundsFollowThePosition() {
		car.setPosition(400, 300);
		assertEquals(0, car.getCollidesCount());
		// Frame 0 has no box. Its left is 400 - 210 = 190, its top 300 - 150 = 150 and its right
		// 190 + 164 = 354.
		assertArrayEquals(new int[] { 190, 150, 354, 164, 280 }, new int[] { car.getFrameLeftPos(),
				car.getFrameTopPos(), car.getFrameRightPos(), car.getFrameWidth(), car.getFrameHeight() });

		car.setDelay(0);
		car.update();
		assertEquals(1, car.getCollidesCount());
		car.setPosition(500, 320);
		// Frame 1 carries the box (-330, -150): at (500, 320) it sits at (170, 170).
		assertArrayEquals(new int[] { 170, 170, 120, 200 }, new int[] { car.getCollidesX(0),
				car.getCollidesY(0), car.getCollidesWidth(0), car.getCollidesHeight(0) });

		// Edges that only touch do not overlap, while a one-pixel overlap or full containment
		// does.
		assertFalse(SpriteX.intersectRect(0, 0, 10, 10, 10, 0, 10, 10));
		assertFalse(SpriteX.intersectRect(0, 0, 10, 10, 0, 10, 10, 10));
		assertTrue(SpriteX.intersectRect(0, 0, 10, 10, 9, 9, 10, 10));
		assertTrue(SpriteX.intersectRect(0, 0, 10, 10, 2, 2, 3, 3));
	}

	@Test
	public void paintDrawsTheFrameWithTintAndAngleUnlessHidden() {
		car.setPosition(400, 300);
		car.setcolor(0x80ff0000);
		car.setAngle(90);
		car.setVisible(false);
		assertNull(drawn(car));

		car.setVisible(true);
		int[] c = drawn(car);
		// {length, opcode, tex, tex_w, tex_h, x, y, w, h, sx, sy, degrees, trans, color, scale}
		assertEquals(Graphics.inst.getRef(PNG).tex, c[2]);
		// Position plus offsets gives (190, 150), and the region is 164x280 from (166, 0). Then
		// come angle 90, trans 0, the tint as given and scale 1f as 1 << 16.
		assertArrayEquals(new int[] { 190, 150, 164, 280, 166, 0, 90, 0, 0x80ff0000, 1 << 16 },
				Arrays.copyOfRange(c, 5, 15));
	}

	@Test
	public void copySharesFramesAndOutlivesTheOriginalsFree() {
		car.setPosition(400, 300);
		SpriteX copy = new SpriteX(car);
		copy.setDelay(0);
		copy.update();
		// The copy keeps the position (400, 300) but starts on frame 0. One update reaches frame
		// 1, whose box x is 400 - 330 = 70.
		assertEquals(70, copy.getCollidesX(0));

		int tex = Graphics.inst.getRef(PNG).tex;
		car.free();
		// The copy's own image reference keeps the texture alive after the original frees.
		assertTrue(ShadowCOpenGL2DActivity.textures.containsKey(tex));
		assertEquals(tex, drawn(copy)[2]);
		copy.free();
		// Freeing the last holder deletes the texture.
		assertFalse(ShadowCOpenGL2DActivity.textures.containsKey(tex));
	}
}
