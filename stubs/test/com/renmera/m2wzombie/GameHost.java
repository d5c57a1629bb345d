/*
 * The start: under Robolectric the GLSurfaceView never calls its renderer, so this plays the GL
 * host's part and no more. It builds the real MainActivity, calls the renderer's onSurfaceCreated
 * and onSurfaceChanged once and onDrawFrame once a frame (the clock moves 33 ms a frame, the
 * renderer's 30 fps), gives MediaPlayer the media info that a device's codecs would, and delivers
 * touches through the activity's onTouchEvent at screen coordinates. The tests drive the game
 * with it; run alone (README: mvn -B test -Dtest=GameHost) it plays from the intro to the title
 * menu and prints the screens it passed through.
 */
package com.renmera.m2wzombie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.COpenGL2DView;
import com.nordelor.android.framework.view.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	public static ActivityController<MainActivity> controller;
	public static MainActivity activity;

	/**
	 * Launches the game as a device would. Robolectric keeps static fields between launches in one
	 * JVM, so what an earlier launch left in them is cleared first.
	 */
	public static MainActivity launch() {
		COpenGL2DActivity.inst = null;
		COpenGL2DActivity.reduce = false;
		COpenGL2DActivity.musicPause = false;
		COpenGL2DActivity.soundPause = false;
		COpenGL2DActivity.musicpath = null;
		MainActivity.firearms = null;
		MainActivity.stage = 0;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		COpenGL2DView.m_renderer.onSurfaceCreated(null, null);
		COpenGL2DView.m_renderer.onSurfaceChanged(null, 854, 480);
		return activity;
	}

	public static Screen screen() {
		return activity.getCurrentScreen();
	}

	/** One frame: the clock moves on, posted work runs, the renderer draws. */
	public static void frame() {
		ShadowSystemClock.advanceBy(Duration.ofMillis(33));
		shadowOf(Looper.getMainLooper()).idle();
		COpenGL2DView.m_renderer.onDrawFrame(null);
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Draws frames until the condition holds, at most max; returns whether it held. */
	public static boolean until(BooleanSupplier condition, int max) {
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean())
				return true;
			frame();
		}
		return condition.getAsBoolean();
	}

	/** A touch at screen coordinates of the 854x480 screen, scaled to the display. */
	public static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		Display d = activity.getWindowManager().getDefaultDisplay();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * d.getWidth() / 854f,
				y * d.getHeight() / 480f, 0);
		activity.onTouchEvent(e);
		e.recycle();
	}

	/** Press, moves of a frame each, release: how a finger drags. */
	public static void drag(int x1, int y1, int x2, int y2, int steps) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	/** Press, a frame, release, a frame: how a finger taps. */
	public static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** A package-private int field of a screen, such as IntroScreen's state. */
	public static int field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return ((Number) f.get(o)).intValue();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String where() {
		Screen s = screen();
		if (s == null)
			return "(changing screen)";
		String name = s.getClass().getSimpleName();
		return name.equals("IntroScreen") ? name + " state " + field(s, "state") : name;
	}

	@Test
	public void start() {
		launch();
		String last = "";
		for (int i = 0; i < 5000; i++) {
			String now = where();
			if (!now.equals(last))
				System.out.println("frame " + i + ": " + now);
			last = now;
			if (now.equals("IntroScreen state 99"))
				break;
			frame();
		}
		assertEquals("IntroScreen state 99", last);
	}
}
