/*
 * GLSurfaceView that creates the COpenGL2DRender and publishes it, the activity and the screen
 * size through static fields, then routes input to the renderer's current Screen. Touch pointers
 * are mapped from display pixels to the 854x480 virtual screen before reaching the screen's
 * onTouchDown, onTouchMove or onTouchUp. Key events go to keyPressed and keyRelease. While the
 * renderer is changing screens, touch and key input is dropped. Screen changes and lookups
 * delegate straight to the renderer.
 */
package com.nordelor.android.framework;

import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.release.ReleaseListener;

public final class COpenGL2DView extends GLSurfaceView {
	public static COpenGL2DActivity m_actMain = null;
	public static COpenGL2DRender m_renderer = null;
	/**
	 * Taken from GLGraphics right after the renderer is built.
	 */
	public static int m_nScrWidth = 0, m_nScrHeight = 0;
	public static boolean isSound = true;
	public static boolean isEffect = true;

	COpenGL2DView(COpenGL2DActivity act) {
		super(act);
		COpenGL2DView.m_actMain = act;
		COpenGL2DView.m_renderer = new COpenGL2DRender(act);
		this.setRenderer(COpenGL2DView.m_renderer);
		COpenGL2DView.m_nScrWidth = m_renderer.graphics.getScreenWidth();
		COpenGL2DView.m_nScrHeight = m_renderer.graphics.getScreenHeight();
		// Keeps the display on while this view is shown.
		setKeepScreenOn(true);
	}

	public final boolean TouchEvent(MotionEvent event) {
		// Input is dropped during a screen change; the activity ignores this result and still
		// reports the event consumed.
		if (m_renderer.m_bChangingState)
			return false;
		int[][] axis;
		if (m_renderer.getScreen() != null) {
			Display d = m_actMain.getWindowManager().getDefaultDisplay();
			int fingerCount = event.getPointerCount();
			// pointer coordinates scaled to the 854x480 virtual screen, plus pointer id
			axis = new int[fingerCount][3];
			for (int i = 0; i < axis.length; i++) {
				// The cast applies to getX before the multiply, so integer math follows; e.g. x
				// 640.7 on a 1280-wide display gives 640*854/1280 = 427.
				axis[i][0] = (int) event.getX(i) * 854 / d.getWidth();
				axis[i][1] = (int) event.getY(i) * 480 / d.getHeight();
				axis[i][2] = event.getPointerId(i);
			}

			// ACTION_MASK strips the pointer index, so pointer down and up events match their
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Primary down and up pass only the first pointer, as an {x, y, id} array.
				return m_renderer.getScreen().onTouchDown(
						new int[] { axis[0][0], axis[0][1], axis[0][2] });

			case MotionEvent.ACTION_POINTER_DOWN:
				// The index of the changed pointer sits above ACTION_POINTER_INDEX_SHIFT in the action.
				final int downPT = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int downPTID = event.getPointerId(downPT);
				// Float math here, unlike the axis array; e.g. x 300 on a 1280-wide display gives
				// 200.16, truncated to 200.
				final float downX = (854f * event.getX(downPT) / d.getWidth());
				final float downY = (480f * event.getY(downPT) / d
						.getHeight());
				return m_renderer.getScreen().onTouchDown(
						new int[] { (int) downX, (int) downY, downPTID });

			case MotionEvent.ACTION_MOVE:
				// Move passes every pointer at once, since one move event carries all of them.
				return m_renderer.getScreen().onTouchMove(axis);

			case MotionEvent.ACTION_UP:
				return m_renderer.getScreen().onTouchUp(
						new int[] { axis[0][0], axis[0][1], axis[0][2] });

			case MotionEvent.ACTION_POINTER_UP:
				final int upPT = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int upPTID = event.getPointerId(upPT);
				final float upX = (854f * event.getX(upPT) / d.getWidth());
				final float upY = (480f * event.getY(upPT) / d.getHeight());
				return m_renderer.getScreen().onTouchUp(
						new int[] { (int) upX, (int) upY, upPTID });
			}
		}
		// Reached when no screen is set or for other actions such as cancel.
		return super.onTouchEvent(event);
	}

	public final void changeScreen(ReleaseListener release) {
		m_renderer.changeScreen(release);
	}

	public final Screen getCurrentScreen() {
		return m_renderer.getCurrentScreen();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false when no screen is set or a change is underway, so the activity falls back
		// to its default key handling.
		if (m_renderer.getScreen() != null && !m_renderer.m_bChangingState)
			return m_renderer.getScreen().keyPressed(keyCode);
		else
			return false;

	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (m_renderer.getScreen() != null && !m_renderer.m_bChangingState)
			return m_renderer.getScreen().keyRelease(keyCode);
		else
			return false;
	}

	public final void setScreen(Screen scr) {
		m_renderer.setScreen(scr);
	}

}
