/*
 * GL renderer that runs the current Screen once per frame and swaps screens on the GL thread.
 * changeScreen only records a ReleaseListener and pauses the current screen. The next onDrawFrame
 * releases the old screen and calls the listener, which must install the replacement through
 * setScreen. With a ChangeJudgeListener and an existing screen, the swap waits for changeOver();
 * the new screen then stays paused until openOver(), and paint() draws over each frame in between.
 * Surface creation initializes native GL at 854x480, records display scale factors, and flags a
 * resource reload when the surface is recreated.
 */
package com.nordelor.android.framework;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Display;

import com.nordelor.android.framework.core.graphics.glgraphics.GLGraphics;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.release.ReleaseListener;
import com.nordelor.android.framework.view.widget.ImageButton;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class COpenGL2DRender implements GLSurfaceView.Renderer {
	GLGraphics graphics;
	public static long sleeptime = 0;
	private Screen curScreen = null;
	boolean m_bSurfaceCreated = false;
	private long last_tick = 0;
	private long cur_tick = 0;
	private boolean firstcreate;
	/**
	 * Set on every surface creation after the first; the next frame reloads GL resources through
	 * GLGraphics and clears it.
	 */
	public static boolean reload;
	private COpenGL2DActivity m_actMain = null;
	private ReleaseListener rel;
	boolean havescreen;
	/**
	 * True from changeScreen until the new screen is unpaused; the view drops touch and key input
	 * while it is set.
	 */
	boolean m_bChangingState = false;

	public static void setSleep(int sleep) {
		sleeptime+=sleep;
	}

	public COpenGL2DRender(COpenGL2DActivity act) {
		m_actMain = act;
		graphics = new GLGraphics(act);
		m_bChangingState = false;
	}

	public final void changeScreen(ReleaseListener release) {
		rel = release;
		m_bChangingState = true;
		havescreen = false;
		if (curScreen != null) {
			havescreen = true;
			curScreen.setPause(true);
		}

	}

	public final Screen getCurrentScreen() {
		return curScreen;
	}

	public final Screen getScreen() {
		return curScreen;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		cur_tick = System.currentTimeMillis();
		if (m_bSurfaceCreated) {
			if (reload) {
				GLGraphics.inst.reLoad();
				reload = false;
			}
			graphics.freeAllText();

			if (rel != null) {
				// With a transition listener and an old screen, the swap waits frame by frame
				// until changeOver() is true. m_bChangingState stays set, so the else branch then
				// waits for openOver().
				if (COpenGL2DActivity.cjListener != null && havescreen) {
					if (COpenGL2DActivity.cjListener.changeOver()) {
						if (curScreen != null) {
							curScreen.releaseRes();
						}
						curScreen = null;
						System.gc();
						rel.changeScreen();
						rel = null;
					}
				} else {
					// Immediate swap: curScreen is cleared before rel.changeScreen() runs so that
					// setScreen accepts the new screen, and curScreen is unpaused right after, so
					// the listener must have installed one.
					if (curScreen != null) {
						curScreen.releaseRes();
					}
					curScreen = null;
					System.gc();

					if (ImageButton.getBaseSound() != null)
						Screen.preloadEffect(ImageButton.getBaseSound());
					rel.changeScreen();
					curScreen.setPause(false);
					m_bChangingState = false;
					rel = null;
				}
			} else {
				if (COpenGL2DActivity.cjListener != null && m_bChangingState) {
					if (COpenGL2DActivity.cjListener.openOver()) {
						curScreen.setPause(false);
						m_bChangingState = false;
					}
				}
			}
			if (curScreen != null) {
				curScreen.proc();
				curScreen.draw(graphics);
			}
			if (COpenGL2DActivity.cjListener != null && m_bChangingState)
				COpenGL2DActivity.cjListener.paint(graphics);

			// Resets clipping to the full virtual screen before graphics.update().
			graphics.setClip(0, 0, 854, 480);
			graphics.update();
		}
		
		// cap the frame rate at roughly 30 fps
		last_tick = System.currentTimeMillis();
		// Only elapsed times from 1 to 32 ms lead to a sleep; e.g. a 20 ms frame sleeps 13 ms to
		// total about 33 ms, while a 0 ms reading or a slow frame does not sleep.
		if(last_tick-cur_tick < 33&&last_tick-cur_tick>0)
			try {
				Thread.sleep(Math.max(33-(last_tick-cur_tick), 1));
			} catch (InterruptedException e) {
			}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		m_actMain.nativeResize(width, height);
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		m_actMain.nativeInitGL(COpenGL2DActivity.inst.getPackageResourcePath(), 854, 480);
		// Scale factors and the reduce flag are computed only on the first creation; e.g. an
		// 854x480 display gives scales of 1.0.
		if (!m_bSurfaceCreated) {
			Display d = m_actMain.getWindowManager().getDefaultDisplay();
			COpenGL2DActivity.Scale_Width = d.getWidth() / 854f;
			COpenGL2DActivity.Scale_Height = d.getHeight() / 480f;
			if (d.getWidth() < 800 || Build.MODEL.equals("XT800"))
				COpenGL2DActivity.reduce = true;
		}
		m_bSurfaceCreated = true;
		last_tick = System.currentTimeMillis();
		// firstcreate is false on the first call, so only later recreations request a reload.
		if (firstcreate)
			reload = true;
		firstcreate = true;
	}

	public final void setScreen(Screen scr) {
		// A setScreen call while a screen is still held is ignored; curScreen is null only at
		// start and during the swap in onDrawFrame.
		try {
			if (curScreen != null)
				throw new Exception("curScreen is not released\n");
		} catch (Exception e) {
			return;
		}
		curScreen = scr;
	}
}
