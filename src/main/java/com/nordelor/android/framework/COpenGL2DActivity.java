/*
 * Base activity that loads the zip and ngraphics native libraries and publishes itself, a music
 * player and a sound player through static fields. It hosts a COpenGL2DView as its content, and
 * key and touch input are forwarded to the view's current Screen. onCreate sets up the statics and
 * the view, then calls the subclass's onMain. The static helpers dereference inst, so they need
 * onCreate to have run first. Pause stops background music and effects, and resume restarts them
 * according to musicPause, soundPause and musicpath.
 */
package com.nordelor.android.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nordelor.android.framework.media.MyMusic;
import com.nordelor.android.framework.media.MySound;
import com.nordelor.android.framework.view.Screen;
import com.nordelor.android.framework.view.release.ReleaseListener;
import com.renmera.m2wzombie.BaseActivity;

public abstract class COpenGL2DActivity extends BaseActivity {
	static {
		// Runs once when the class is first initialized, before any native method on this class
		// can be called.
		System.loadLibrary("zip");
		System.loadLibrary("ngraphics");
	}

	/**
	 * Display size divided by the 854x480 virtual screen, set by the renderer on first surface
	 * creation; e.g. a 1280x720 display gives about 1.499 and 1.5.
	 */
	public static float Scale_Width, Scale_Height;
	/**
	 * Set by the renderer when the display is narrower than 800 pixels or is one specific device
	 * model.
	 */
	public static boolean reduce;
	/**
	 * When true, onResume does not restart background music.
	 */
	public static boolean musicPause;
	/**
	 * When true, onResume does not resume sound effects.
	 */
	public static boolean soundPause;
	/**
	 * Path that onResume replays, looping; null means no music is restarted.
	 */
	public static String musicpath;
	public static MyMusic music;
	public static MySound sound;
	public static boolean screenpause;
	/**
	 * Transition hooks polled by the renderer during screen changes; while null, screens switch at
	 * once and no transition is painted.
	 */
	public static ChangeJudgeListener cjListener;
	/**
	 * Current activity, set in onCreate; the static helpers dereference it without a check, so
	 * calling them before onCreate throws NullPointerException.
	 */
	public static COpenGL2DActivity inst = null;

	protected COpenGL2DView m_glvMain;

	public static boolean detectOpenGLES() {
		ActivityManager am = (ActivityManager) inst
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// A reqGlEsVersion of zero means the device reports no OpenGL ES support.
		return 0 != info.reqGlEsVersion;
	}

	public static void exitApplication() {
		Process.killProcess(Process.myPid());
		sound.end();
		music.end();
		inst.onDestroy();
		inst.finish();
		System.exit(0);
	}

	public static Activity getCurActivity() {
		return inst;
	}

	/**
	 * Returns available system memory in bytes, as reported by ActivityManager.
	 */
	public static long getFreeMem() {
		ActivityManager am = (ActivityManager) inst
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	public static void setChangeListener(ChangeJudgeListener chl) {
		cjListener = chl;
	}

	public void changeScreen(ReleaseListener listener) {
		m_glvMain.changeScreen(listener);
	}

	public native void deleteTex(int texid);

	public void exit() {
		// Runs the overridable exitSave hook, which is empty here, before the process is torn
		// down.
		exitSave();
		exitApplication();
	}

	public void exitSave() {
	}

	public Screen getCurrentScreen() {
		return m_glvMain.getCurrentScreen();
	}

	public native int loadBmp(byte[] data);

	public native int loadTex(byte[] data);

	public native int loadTexARGB(int[] data);

	public native int loadTexARGB(int[] data, int width, int height);

	public native void nativeDraw(int[] data);

	native void nativeInitGL(String zippath, int ww, int wh);

	native void nativeResize(int ww, int wh);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first instance, or one that replaces a destroyed instance (a relaunch or recreation in
		// the same process), sets up the shared statics and the view; a second live instance leaves
		// inst on the first and gets no content view.
		if (inst == null || inst.isDestroyed()) {
			inst = this;
			music = new MyMusic(this);
			sound = new MySound(this);
			m_glvMain = new COpenGL2DView(this);
			setContentView(m_glvMain);
			// onMain runs last, so a subclass can use the view, music and sound that were just set
			// up.
			onMain();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view gets the key first; it declines while no screen is set or while a screen change
		// is underway.
		if (m_glvMain != null
				&& (m_glvMain.onKeyDown(keyCode, event) == true)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (m_glvMain != null && (m_glvMain.onKeyUp(keyCode, event) == true)) {
			return true;
		}
		// Back key releases that the screen does not handle are consumed here, so Activity's
		// default back handling never runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);

	}

	protected abstract void onMain();

	@Override
	protected void onPause() {
		super.onPause();
		// Music is stopped rather than paused; onResume restarts it from musicpath.
		if (music != null && music.isBackgroundMusicPlaying())
			music.stopBackgroundMusic();
		if (sound != null) {
			sound.pauseAllEffects();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (music != null && musicPause == false && musicpath != null) {
			music.playBackgroundMusic(musicpath, true);
		}
		if (sound != null && !soundPause)
			sound.resumeAllEffects();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_glvMain != null)
			m_glvMain.TouchEvent(event);
		// Always reports the event consumed, even when there is no view or the view dropped it.
		return true;
	}

	public void setScreen(Screen screen) {
		m_glvMain.setScreen(screen);
	}

	/**
	 * Unpauses the current screen when a dialog button is clicked; the activity field must be
	 * assigned before the dialog fires, because it is dereferenced without a check.
	 */
	static class ResumeOnClickListener implements DialogInterface.OnClickListener {
		COpenGL2DActivity activity;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.activity.m_glvMain.getCurrentScreen().setPause(false);
		}

	}

	static class ResumeOnKeyListener implements DialogInterface.OnKeyListener {
		COpenGL2DActivity activity;

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					this.activity.m_glvMain.getCurrentScreen().setPause(false);
				}
			}
			// Returning false leaves the dialog's own key handling in place, so Back still
			// dismisses it.
			return false;
		}

	}

	static class ResumeOnCancelListener implements DialogInterface.OnCancelListener {
		COpenGL2DActivity activity;

		@Override
		public void onCancel(DialogInterface dialog) {
			this.activity.m_glvMain.getCurrentScreen().setPause(false);
		}

	}
}
