/*
 * Runs the engine under Robolectric, with GameHost launched before each test, and drives it only
 * through public calls. It covers button hit tests and sprite-button states, touch routing through
 * dialogs and pause, focus and the two-phase button callbacks, and the renderer's judged screen
 * swap. It also covers texture sharing by holder count, the canvas back end's matrices and clip,
 * and sound failures. Probe and Act write into a shared log so the tests can assert order, and
 * Judge lets a test open the two gates of a screen change one at a time.
 */
package com.nordelor.android.framework;

import static com.renmera.m2wzombie.GameHost.activity;
import static com.renmera.m2wzombie.GameHost.frame;
import static com.renmera.m2wzombie.GameHost.screen;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.cgraphics.CGraphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.core.graphics.image.ref.ImageRef;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.widget.ImageButton;
import com.nordelor.android.framework.view.widget.OnTouchDownListener;
import com.nordelor.android.framework.view.widget.OnTouchUPListener;
import com.renmera.m2wzombie.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The engine's rules: buttons, input routing, the screen change, textures and sounds. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
	/** A 76x34 image. */
	private static final String PNG = "png/10000000.png";

	/** A screen that logs what reaches it. */
	static class Probe extends Screen {
		/**
		 * Every input and update call appends here, so tests can check both what arrived and in
		 * what order.
		 */
		final List<String> log = new ArrayList<String>();

		protected void free() { log.add("free"); }
		protected boolean keyDown(int key) { return false; }
		protected boolean keyUp(int key) { return false; }
		protected void paint(Graphics g) { }
		/**
		 * Each log entry carries the pointer id, such as "down 0".
		 */
		protected boolean touchDown(int x, int y, int pid) { log.add("down " + pid); return false; }
		protected boolean touchMove(int x, int y, int pid) { log.add("move " + pid); return false; }
		protected boolean touchUp(int x, int y, int pid) { log.add("up " + pid); return false; }
		protected void update() { log.add("update"); }
	}

	/** A button listener that logs its two calls under a name. */
	static class Act implements OnTouchDownListener, OnTouchUPListener {
		final List<String> log;
		final String name;

		Act(List<String> log, String name) { this.log = log; this.name = name; }
		public void doAction() { log.add(name); }
		/**
		 * The suffix marks the touch-thread call, so its order relative to doAction shows in the
		 * log.
		 */
		public void doTouchThreadAction() { log.add(name + " at once"); }
	}

	static class Judge implements ChangeJudgeListener {
		/**
		 * Both start false, so a change waits until the test sets change, and then open.
		 */
		boolean change, open;

		public boolean changeOver() { return change; }
		public boolean openOver() { return open; }
		public void paint(Graphics g) { }
	}

	@Before
	public void start() {
		GameHost.launch();
	}

	@Test
	public void buttonsHitOnlyInsideWhileShownAndEnabledAndSpriteButtonsShowTheirState() {
		ImageButton b = new ImageButton(PNG);
		b.setPosition(100, 50);
		// The 76x34 image at (100, 50) covers x 100..175 and y 50..83 inclusive: 100 + 76 - 1 and
		// 50 + 34 - 1.
		assertTrue(b.isin(100, 50) && b.isin(175, 83));
		// One past each edge misses: x 99, x 176 and y 84.
		assertFalse(b.isin(99, 50) || b.isin(176, 50) || b.isin(100, 84));
		b.setVisible(false);
		// A hidden or disabled button takes no hits, even well inside it.
		assertFalse(b.isin(120, 60));
		b.setVisible(true);
		b.setEnlable(false);
		assertFalse(b.isin(120, 60));

		// The shop button: three actions of one 70x50 frame drawn left of the position.
		SpriteX s = new SpriteX("sprite/800000e.sprite", "png/10000017.png");
		ImageButton sb = new ImageButton(s);
		sb.setPosition(854, 0);
		// The button passes its position on to the sprite.
		assertEquals(854, s.getX());
		// From the right edge at 854, the 70-wide frame spans x 784..853 and y 0..49.
		assertTrue(sb.isin(784, 0) && sb.isin(853, 49));
		assertFalse(sb.isin(783, 10));

		Graphics g = Graphics.inst;
		sb.paint(g);
		assertEquals(0, s.getAction());
		sb.setFocus(true);
		sb.paint(g);
		// The action follows the button's state: 0 idle, 1 focused, 2 disabled, and disabled wins
		// over focus.
		assertEquals(1, s.getAction());
		sb.setEnlable(false);
		sb.paint(g);
		assertEquals(2, s.getAction());
		g.update();
	}

	@Test
	public void screenSendsInputToItsDialogAndSwallowsItWhilePaused() {
		Probe s = new Probe(), d = new Probe();
		s.showDialog(d);
		s.onTouchDown(new int[] { 10, 10, 0 });
		s.onTouchMove(new int[][] { { 12, 12, 0 } });
		s.onTouchUp(new int[] { 12, 12, 0 });
		// proc runs update on the dialog, not on the owner.
		s.proc();
		// The dialog gets every event and the update, in order; the owner gets none of them.
		assertEquals(asList("down 0", "move 0", "up 0", "update"), d.log);
		assertTrue(s.log.isEmpty());
		s.removeDialog();

		s.setPause(true);
		// While paused, every touch returns true but never reaches touchDown, and proc skips
		// update.
		assertTrue(s.onTouchDown(new int[] { 10, 10, 0 }));
		assertTrue(s.onTouchMove(new int[][] { { 12, 12, 0 } }));
		assertTrue(s.onTouchUp(new int[] { 12, 12, 0 }));
		s.proc();
		assertTrue(s.log.isEmpty());
		s.setPause(false);
		// Unpaused, the probe's own false comes back and its handler logs the touch.
		assertFalse(s.onTouchDown(new int[] { 10, 10, 0 }));
		assertEquals(asList("down 0"), s.log);
	}

	@Test
	public void topmostButtonTakesTheFocusAndFiresOnTheNextProcWhenReleasedOverIt() {
		Probe s = new Probe();
		List<String> log = s.log;
		ImageButton under = new ImageButton(PNG), over = new ImageButton(PNG);
		under.setPosition(100, 50);
		over.setPosition(120, 60);
		// over is added after under and overlaps it, so over is on top.
		for (ImageButton b : asList(under, over)) {
			String name = b == under ? "under" : "over";
			b.addOnTouchDownListener(new Act(log, name + " down"));
			b.addOnTouchUPListener(new Act(log, name + " up"));
			s.addContent(b);
		}

		// Point (130, 70) lies in both buttons: under spans x 100..175 and over spans x 120..195.
		s.onTouchDown(new int[] { 130, 70, 0 });
		assertSame(over, s.getFocus());
		assertFalse(under.getFocus());
		// A second finger, outside all buttons, reaches the screen's touchDown as "down 1".
		s.onTouchDown(new int[] { 400, 300, 1 });
		s.onTouchUp(new int[] { 130, 70, 0 });
		// Touch-thread hooks fire at once, in event order, while the doActions wait.
		assertEquals(asList("over down at once", "down 1", "over up at once"), log);
		s.proc();
		// proc first runs the queued doActions in press order, then update.
		assertEquals(asList("over down", "over up", "update"), log.subList(3, 6));

		log.clear();
		s.onTouchDown(new int[] { 130, 70, 0 });
		s.onTouchMove(new int[][] { { 500, 300, 0 } });
		// Moving off the button clears its focus, so the release below fires no up hooks, but the
		// queued down action still runs.
		assertFalse(over.getFocus());
		s.onTouchUp(new int[] { 500, 300, 0 });
		s.proc();
		assertEquals(asList("over down at once", "over down", "update"), log);

		// A screen moved by setPosition draws its buttons moved, and takes their touches there.
		log.clear();
		s.setPosition(100, 50);
		// Offset (100, 50) moves over to x 220..295 and y 110..143, so (230, 120) is (130, 70) in
		// screen-local terms.
		s.onTouchDown(new int[] { 230, 120, 0 });
		assertSame(over, s.getFocus());
		s.onTouchUp(new int[] { 230, 120, 0 });
		// There is no proc here, so only the touch-thread hooks have logged.
		assertEquals(asList("over down at once", "over up at once"), log);
	}

	@Test
	public void rendererSwapsScreensWhenTheJudgeAllowsOrElseOnTheNextFrame() {
		// Renders once so that a screen is current before the change.
		frame();
		Screen old = screen();
		// Saved so the finally block can put the game's judge back, because the static would
		// otherwise carry into later tests.
		ChangeJudgeListener game = COpenGL2DActivity.cjListener;
		Judge judge = new Judge();
		COpenGL2DActivity.setChangeListener(judge);
		try {
			Probe next = new Probe();
			activity.changeScreen(() -> activity.setScreen(next));
			// Requesting a change pauses the old screen at once, but the swap waits for the
			// renderer.
			assertTrue(old.getPause());
			frame();
			// With changeOver false, the frame keeps the old screen.
			assertSame(old, screen());

			judge.change = true;
			frame();
			assertSame(next, screen());
			GameHost.touch(MotionEvent.ACTION_DOWN, 400, 300);
			// The new screen stays paused until openOver answers true, so touches do not reach it.
			assertFalse(next.log.contains("down 0"));
			next.setPause(true);
			frame();
			// A pause stays in place while openOver is false.
			assertTrue(next.getPause());

			judge.open = true;
			frame();
			// Once openOver answers true, the renderer unpauses the new screen.
			assertFalse(next.getPause());
			GameHost.touch(MotionEvent.ACTION_DOWN, 400, 300);
			assertTrue(next.log.contains("down 0"));

			// With no judge, the change completes on the next frame: the old screen is freed and
			// the new one unpaused, even if it was paused before.
			COpenGL2DActivity.setChangeListener(null);
			Probe third = new Probe();
			third.setPause(true);
			activity.changeScreen(() -> activity.setScreen(third));
			// changeScreen alone does not swap.
			assertSame(next, screen());
			frame();
			assertSame(third, screen());
			assertTrue(next.log.contains("free"));
			assertFalse(third.getPause());
			activity.setScreen(new Probe());
			// After a completed change, a direct setScreen outside changeScreen leaves the current
			// screen in place.
			assertSame(third, screen());
		} finally {
			COpenGL2DActivity.setChangeListener(game);
		}
	}

	@Test
	public void sameImageSharesOneTextureUntilItsLastDispose() {
		Image a = Image.createImage("png/7000002.png"), b = Image.createImage("png/7000002.png");
		int tex = a.ref.tex;
		// Both images refer to one texture id.
		assertEquals(tex, b.ref.tex);
		a.dispose();
		// A second dispose of the same image does not count again, so the texture survives while b
		// still holds it.
		a.dispose();
		assertTrue(ShadowCOpenGL2DActivity.textures.containsKey(tex));
		b.dispose();
		// The last holder's dispose deletes the texture.
		assertFalse(ShadowCOpenGL2DActivity.textures.containsKey(tex));

		// Colour images share by size and colour, also where the sizes' hex digits run alike.
		Image wide = Image.createColorImage(0x12, 0x3, 0xFF00FF00);
		// Sizes 0x12 by 0x3 and 0x1 by 0x23 list the digits 1, 2, 3 in the same order. The second
		// must still get its own height 0x23, so the two are not confused.
		assertEquals(wide.ref, Image.createColorImage(0x12, 0x3, 0xFF00FF00).ref);
		assertEquals(0x23, Image.createColorImage(0x1, 0x23, 0xFF00FF00).getHeight());
	}

	/**
	 * Robolectric's legacy canvas, the one both machines have, draws no pixels and keeps no clip.
	 * This one keeps each bitmap's matrix and paint alpha, and a clip stack as Canvas documents it.
	 */
	static class Recorder extends Canvas {
		final List<Matrix> matrices = new ArrayList<Matrix>();
		final List<Integer> alphas = new ArrayList<Integer>();
		final Deque<Rect> clips = new ArrayDeque<Rect>(asList(new Rect(0, 0, 854, 480)));

		/**
		 * >>> 24 takes the alpha byte of the paint colour; the matrix is copied so that later
		 * changes to m leave the record as it was.
		 */
		public void drawBitmap(Bitmap b, Matrix m, Paint p) { matrices.add(new Matrix(m)); alphas.add(p.getColor() >>> 24); }
		/**
		 * Pushes a copy of the top clip and returns the depth before the push, so restoreToCount
		 * with that value pops back to it.
		 */
		public int save() { clips.push(new Rect(clips.peek())); return clips.size() - 1; }
		public void restoreToCount(int n) { while (clips.size() > n) clips.pop(); }
		/**
		 * Narrows the top clip to the overlap; with no overlap it returns false and leaves the
		 * clip unchanged.
		 */
		public boolean clipRect(int l, int t, int r, int b) { return clips.peek().intersect(l, t, r, b); }
		public boolean getClipBounds(Rect r) { r.set(clips.peek()); return true; }
	}

	/** Where a w x h region's top-left and bottom-right corners land: x1, y1, x2, y2. */
	private static List<Integer> corners(Matrix m, int w, int h) {
		// Maps (0, 0) and (w, h): for a 40x20 image drawn unrotated at (30, 40), this gives 30,
		// 40, 70, 60.
		float[] p = { 0, 0, w, h };
		m.mapPoints(p);
		return asList(Math.round(p[0]), Math.round(p[1]), Math.round(p[2]), Math.round(p[3]));
	}

	@Test
	public void canvasGraphicsDrawsOpaqueWhereAskedTurnsAndScalesInPlaceAndResetsItsClip() {
		Recorder canvas = new Recorder();
		CGraphics g = new CGraphics(activity);
		g.setGraphics(canvas);
		Image image = new Image();
		image.ref = new ImageRef();
		image.ref.img = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		image.ref.width = 40;
		image.ref.height = 20;

		g.drawImage(image, 30, 40, 0);
		// Turned half round, anchored or not, a region stays on its place; doubled about its centre.
		g.drawRegion(image, 0, 0, 40, 20, 3, 30, 40, 0);
		g.drawImageEx(image, 30, 40, 40, 20, 0, 0, 0, 3, -1, 1f);
		// Scale 2 about the centre (50, 50) doubles 40x20 to 80x40, spanning 10, 30 to 90, 70.
		g.drawImageEx(image, 30, 40, 40, 20, 0, 0, 0, 0, -1, 2f);
		// All four draws are fully opaque.
		assertEquals(asList(255, 255, 255, 255), canvas.alphas);
		assertEquals(asList(30, 40, 70, 60), corners(canvas.matrices.get(0), 40, 20));
		assertEquals(asList(70, 60, 30, 40), corners(canvas.matrices.get(1), 40, 20));
		assertEquals(asList(70, 60, 30, 40), corners(canvas.matrices.get(2), 40, 20));
		assertEquals(asList(10, 30, 90, 70), corners(canvas.matrices.get(3), 40, 20));

		g.setClip(0, 0, 10, 10);
		assertEquals(10, g.getClipWidth());
		g.resetClip();
		// resetClip restores the full 854-wide screen.
		assertEquals(854, g.getClipWidth());
	}

	@Test
	public void aMissingSoundIsSkippedAndTheRestPlayOn() {
		// Polls, with a bound of 50, until the game's background music is playing.
		assertTrue(GameHost.until(() -> COpenGL2DActivity.music.isBackgroundMusicPlaying(), 50));
		assertEquals(-1, COpenGL2DActivity.sound.playEffect("ogg/missing.ogg", false));
		assertNotEquals(-1, COpenGL2DActivity.sound.playEffect("ogg/e000012.ogg", false));
		// A missing effect returns -1 and leaves the music running; an effect that exists plays.
		assertTrue(COpenGL2DActivity.music.isBackgroundMusicPlaying());

		COpenGL2DActivity.music.playBackgroundMusic("ogg/missing.ogg", true);
		// A missing track still stops the old one, so nothing plays afterwards.
		assertFalse(COpenGL2DActivity.music.isBackgroundMusicPlaying());
		COpenGL2DActivity.music.rewindBackgroundMusic(); // no half-made player is left behind
	}
}
