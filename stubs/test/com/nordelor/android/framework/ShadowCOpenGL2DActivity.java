/*
 * Stand-in for the native renderer (libngraphics), which is not rebuilt: a Robolectric shadow of
 * COpenGL2DActivity's native methods. It hands out texture ids and keeps their sizes, keeps the
 * screen size, and keeps the last frame's draw commands. Nothing is rasterised.
 */
package com.nordelor.android.framework;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(COpenGL2DActivity.class)
public class ShadowCOpenGL2DActivity extends ShadowActivity {
	/** Live textures: id to {width, height}. */
	public static final Map<Integer, int[]> textures = new HashMap<Integer, int[]>();
	/** The last frame's commands, each {length, opcode, arguments...} as GLGraphics packs them. */
	public static List<int[]> lastFrame = new ArrayList<int[]>();
	public static int screenWidth, screenHeight, frames;
	private static int nextTexture = 1;

	@Implementation
	protected int loadTexARGB(int[] data, int width, int height) {
		int id = nextTexture++;
		textures.put(id, new int[] { width, height });
		return id;
	}

	@Implementation
	protected void deleteTex(int texid) {
		textures.remove(texid);
	}

	@Implementation
	protected void nativeInitGL(String zippath, int ww, int wh) {
		screenWidth = ww;
		screenHeight = wh;
	}

	@Implementation
	protected void nativeResize(int ww, int wh) {
		screenWidth = ww;
		screenHeight = wh;
	}

	@Implementation
	protected void nativeDraw(int[] data) {
		List<int[]> frame = new ArrayList<int[]>();
		for (int i = 0; i < data.length; i += data[i]) {
			int[] cmd = new int[data[i]];
			System.arraycopy(data, i, cmd, 0, cmd.length);
			frame.add(cmd);
		}
		lastFrame = frame;
		frames++;
	}
}
