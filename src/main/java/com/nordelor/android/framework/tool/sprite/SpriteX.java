/*
 * Parses a sprite's actions once into nested int arrays and steps through the current action's
 * frames by SystemClock.uptimeMillis. update moves the frame, and paint draws the current frame's
 * PNG region through Graphics.drawImageEx. The bounds and collision getters read that same current
 * frame through cur(), so they all agree after each update. A copy shares the parsed arrays but
 * holds its own image handle.
 */
package com.nordelor.android.framework.tool.sprite;

import android.os.SystemClock;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.renmera.api.MtsFacade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * An animated sprite: actions of frames cut from one PNG. The .sprite file is text, one record a
 * line, numbers in decimal, '#' lines ignored:
 * <pre>
 * action                         starts the next action
 * frame sx sy w h ox oy delay    a frame: the PNG region (sx, sy, w, h), drawn with its top-left
 *                                at (x + ox, y + oy), shown for delay ms
 * box x y w h                    a collision box of the last frame, relative to the position
 * </pre>
 * A frame is held as {sx, sy, w, h, ox, oy, delay, then x, y, w, h of each box}.
 */
public class SpriteX {
	/**
	 * Index where the box values begin: the seven frame values come first, so a frame with n boxes
	 * has 7 + 4n entries.
	 */
	private static final int BOXES = 7;

	public boolean Endcycle;
	public boolean Cycle = true;

	private int[][][] actions;
	private String pngPath;
	private Image img;
	private int action;
	private int frame;
	private int x, y;
	/**
	 * -1 means each frame's own delay applies; any value of 0 or more overrides it for every
	 * frame.
	 */
	private int delay = -1;
	private long frameStart;
	/**
	 * True only for the update call that has just changed the frame.
	 */
	private boolean firstFrame;
	private boolean visible = true;
	private int color = -1;
	private int angle;

	public SpriteX(String spritePath, String pngPath) {
		this.actions = load(spritePath);
		this.pngPath = pngPath;
		this.img = Image.createImage(pngPath);
		// Timing starts at construction, so the first frame lasts its delay from here.
		frameStart = SystemClock.uptimeMillis();
	}

	/**
	 * Shares the other sprite's frames and takes its own reference to the same PNG, so either can
	 * be freed first.
	 */
	public SpriteX(SpriteX other) {
		this.actions = other.actions;
		this.pngPath = other.pngPath;
		this.img = Image.createImage(pngPath);
		this.x = other.x;
		this.y = other.y;
		// The frame is not copied, so the copy starts at frame 0 of the same action.
		this.action = other.action;
		this.delay = other.delay;
		this.Cycle = other.Cycle;
		frameStart = SystemClock.uptimeMillis();
	}

	private static int[][][] load(String path) {
		ArrayList<ArrayList<int[]>> list = new ArrayList<ArrayList<int[]>>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(MtsFacade.openAsset(
					COpenGL2DActivity.inst.getAssets(), path), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines that start with no known keyword, such as comments, are skipped.
				String[] p = line.trim().split("\\s+");
				if (p[0].equals("action")) {
					list.add(new ArrayList<int[]>());
				} else if (p[0].equals("frame") || p[0].equals("box")) {
					// Frames attach to the last action and boxes to its last frame, so each must
					// come after its action or frame line.
					ArrayList<int[]> frames = list.get(list.size() - 1);
					int[] v = new int[p.length - 1];
					for (int i = 0; i < v.length; i++)
						v[i] = Integer.parseInt(p[i + 1]);
					if (p[0].equals("frame")) {
						frames.add(v);
					} else {
						int[] f = frames.get(frames.size() - 1);
						// Each box grows the frame by four values: a frame of 7 entries becomes 11
						// with one box and 15 with two.
						int[] g = new int[f.length + 4];
						System.arraycopy(f, 0, g, 0, f.length);
						// Only the first four numbers of a box line are kept.
						System.arraycopy(v, 0, g, f.length, 4);
						frames.set(frames.size() - 1, g);
					}
				}
			}
			in.close();
		} catch (IOException e) {
			// On a read error, the actions parsed so far are still returned.
			e.printStackTrace();
		}
		int[][][] result = new int[list.size()][][];
		for (int i = 0; i < result.length; i++)
			result[i] = list.get(i).toArray(new int[0][]);
		return result;
	}

	/**
	 * Overlap of two rectangles given as x, y, width, height; touching edges do not overlap.
	 */
	public static boolean intersectRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		// For (0,0,10,10) and (10,0,10,10), 10 < 10 fails, so there is no overlap; moving the
		// second rectangle to x 9 gives 9 < 10 and they overlap.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	private int[] cur() {
		return actions[action][frame];
	}

	public void setAction(int a) {
		action = a;
		frame = 0;
		Endcycle = false;
		firstFrame = false;
		// Restarting the clock gives the new action's first frame its full delay.
		frameStart = SystemClock.uptimeMillis();
	}

	public int getAction() {
		return action;
	}

	public int getActionCount() {
		return actions.length;
	}

	public int getFrame() {
		return frame;
	}

	/**
	 * No bounds check: f must be below the action's frame count before cur() is next read.
	 */
	public void setFrame(int f) {
		frame = f;
	}

	public void setDelay(int ms) {
		delay = ms;
	}

	public void setCycle(boolean b) {
		Cycle = b;
	}

	public boolean getFirstFrame() {
		return firstFrame;
	}

	/**
	 * Moves on one frame once the delay (the sprite's, or else the frame's) has passed. Past the
	 * last frame Endcycle is set and the action restarts when cycling, else stays on its last
	 * frame.
	 */
	public void update() {
		firstFrame = false;
		long now = SystemClock.uptimeMillis();
		// With 30 ms frames, 29 ms after frameStart nothing moves; at 30 ms the frame advances.
		if (now - frameStart < (delay >= 0 ? delay : cur()[6]))
			return;
		// The clock restarts from now, not from the due time, so any lateness is dropped rather
		// than carried over.
		frameStart = now;
		if (frame + 1 < actions[action].length) {
			frame++;
			firstFrame = true;
		} else {
			// Endcycle stays true until setAction clears it.
			Endcycle = true;
			if (Cycle) {
				frame = 0;
				firstFrame = true;
			}
		}
	}

	public void paint(Graphics g) {
		if (!visible)
			return;
		int[] f = cur();
		// Arguments: destination x and y, region width and height, source x and y, angle, trans 0,
		// tint, scale 1. At position (400, 300) with offsets (-210, -150), the frame lands at
		// (190, 150).
		g.drawImageEx(img, x + f[4], y + f[5], f[2], f[3], f[0], f[1], angle, 0, color, 1f);
	}

	public void free() {
		if (img != null) {
			// Nulled so that a repeated free disposes only once.
			img.dispose();
			img = null;
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setcolor(int argb) {
		color = argb;
	}

	public void setAngle(int degrees) {
		angle = degrees;
	}

	public int getFrameLeftPos() {
		return x + cur()[4];
	}

	public int getFrameTopPos() {
		return y + cur()[5];
	}

	public int getFrameRightPos() {
		// Position plus offset plus width: 400 - 210 + 164 = 354.
		return x + cur()[4] + cur()[2];
	}

	public int getFrameWidth() {
		return cur()[2];
	}

	public int getFrameHeight() {
		return cur()[3];
	}

	public int getCollidesCount() {
		// (entries - 7) / 4: 7 entries give 0 boxes and 11 give 1.
		return (cur().length - BOXES) / 4;
	}

	public int getUICollidesCount() {
		return getCollidesCount();
	}

	public int getCollidesX(int k) {
		// Box k starts at index 7 + 4k. Its x and y are shifted by the position, but its width and
		// height are not: position 500 with box x -330 gives 170.
		return x + cur()[BOXES + k * 4];
	}

	public int getCollidesY(int k) {
		return y + cur()[BOXES + k * 4 + 1];
	}

	public int getCollidesWidth(int k) {
		return cur()[BOXES + k * 4 + 2];
	}

	public int getCollidesHeight(int k) {
		return cur()[BOXES + k * 4 + 3];
	}
}
