/*
 * Records each drawing call as an int-array command in the inherited lstDraw queue instead of
 * drawing at once. Every array starts with its own length and an opcode from the GL_ constants,
 * followed by the arguments. update() joins all queued commands into one int array, clears the
 * queue and passes the array to the activity's nativeDraw, so the calls made between two update()
 * calls form one ordered batch. Float scales travel as 16.16 fixed point, images travel as their
 * texture handle and texture size taken from image.ref, and the screen is fixed at 854x480.
 */
package com.nordelor.android.framework.core.graphics.glgraphics;

import android.graphics.Canvas;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.core.graphics.image.textimage.TextImage;

import java.util.HashMap;

public final class GLGraphics extends Graphics {
	/**
	 * Holds the text images made by drawText, keyed by their ref path; a later text with the same
	 * path replaces the earlier entry, and freeAllText disposes whatever is still held here.
	 */
	HashMap<String, Image> text = new HashMap<String, Image>();

	/**
	 * Opcodes go in the second element of each queued command; whatever reads the flattened array
	 * in nativeDraw uses them to decode the arguments that follow.
	 */
	private static final int GL_DRAWIMAGE = 0;
	private static final int GL_DRAWIMAGEEX = 1;
	private static final int GL_DRAWIMAGEEX_ROTATEANCHOR = 2;
	private static final int GL_SETCOLOR = 3;
	private static final int GL_SETLINEWIDTH = 4;
	private static final int GL_SETCLIP = 5;
	private static final int GL_DRAWRECT = 6;
	private static final int GL_FILLRECT = 7;
	private static final int GL_DRAWTRIANGLE = 8;
	private static final int GL_FILLTRIANGLE = 9;
	private static final int GL_DRAWCIRCLE = 10;
	private static final int GL_FILLCIRCLE = 11;
	private static final int GL_DRAWLINE = 12;
	private static final int GL_TRANSLATE = 13;
	private static final int GL_ROTATE = 14;
	private static final int GL_SCALE = 15;
	private static final int GL_RESETMATRIX = 16;

	private Image createText(String text, int size, int color) {
		return TextImage.CreateTextImage(text, size, color);
	}

	public GLGraphics(COpenGL2DActivity act) {
		super(act);
		// Sets the shared inst that Image uses for ref lookup, texture loading and deletion, so
		// the most recently built GLGraphics serves all images.
		inst = this;
	}

	@Override
	public final void drawCircle(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		// Layout is length 8, then the opcode, then the six arguments unchanged.
		int data[] = new int[] { 8, GL_DRAWCIRCLE, x, y, width, height,
				startAngle, arcAngle };
		lstDraw.add(data);
	}

	@Override
	public final void drawColor(int color) {
		// The colour stays set for every command queued after this one, not only for the fill.
		setColor(color);
		fillRect(0, 0, getScreenWidth(), getScreenHeight());
	}

	@Override
	public final void drawImage(Image image, int x, int y, int anchor) {
		// Draws the whole image from source origin 0,0 with transform 0, and drawRegion shifts it
		// by the anchor flags.
		drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y,
				anchor);
	}

	@Override
	public final void drawImage(Image image, int x, int y) {
		// Draws at natural size from source 0,0 with no anchor shift, so x,y is the top-left
		// corner.
		drawImage(image, x, y, image.getWidth(), image.getHeight(), 0, 0);
	}

	/**
	 * Queues a 15-element command; a scale of 1.5 packs as (1 << 16) | (0.5 * 65536) = 98304.
	 */
	@Override
	public final void drawImageEx(Image image, int x, int y, int width,
			int height, int src_x, int src_y, int degrees, int trans,
			int color, float scale) {
		// scale is packed as 16.16 fixed point
		int data[] = new int[] { 15, GL_DRAWIMAGEEX, image.ref.tex, image.ref.tex_w, image.ref.tex_h, x, y, width,
				height, src_x, src_y, degrees, trans, color,
				(int) scale << 16 | (int) ((scale - (int) scale) * 65536) };
		lstDraw.add(data);
	}

	@Override
	public final void drawImageEx(Image image, int x, int y, int width,
			int height, int src_x, int src_y, int degrees, int trans,
			int color, float scale, boolean scaleCenter, int scaleCenterX,
			int scaleCenterY) {
		// Holds the same 15 fields as the plain drawImageEx, followed by scaleCenter as 1 or 0 and
		// the scale-centre coordinates.
		int data[] = new int[] { 18, GL_DRAWIMAGEEX_ROTATEANCHOR, image.ref.tex, image.ref.tex_w, image.ref.tex_h, x, y, width,
				height, src_x, src_y, degrees, trans, color,
				(int) scale << 16 | (int) ((scale - (int) scale) * 65536),
				scaleCenter ? 1 : 0, scaleCenterX, scaleCenterY };
		lstDraw.add(data);
	}

	@Override
	public final void drawLine(int fromX, int fromY, int toX, int toY) {
		int data[] = new int[] { 6, GL_DRAWLINE, fromX, fromY, toX, toY };
		lstDraw.add(data);
	}

	@Override
	public final void drawRect(int x, int y, int width, int height) {
		// Sends corners, not a size: x=10 with width=20 queues a right edge of 30.
		int data[] = new int[] { 6, GL_DRAWRECT, x, y, x + width, y + height };
		lstDraw.add(data);
	}

	@Override
	public final void drawRegion(Image image, int x_src, int y_src, int width,
			int height, int transform, int x_dest, int y_dest, int anchor) {
		// anchor flags: 2 vertical center, 0x20 bottom, 1 horizontal center, 8 right
		if ((anchor & 2) > 0) {
			y_dest -= (height / 2);
		} else if ((anchor & 0x20) > 0) {
			y_dest -= height;
		}

		if ((anchor & 1) > 0) {
			x_dest -= (width / 2);
		} else if ((anchor & 8) > 0) {
			x_dest -= width;
		}
		// Width and height serve as both the source region size and the destination size, so the
		// region is drawn unscaled.
		drawImage(image, x_dest, y_dest, width, height, x_src, y_src);
	}

	@Override
	public final void drawImage(Image image, int x_dest, int y_dest, int width,
			int height, int x_src, int y_src) {
		// The 11 elements are the length, the opcode, the texture handle and texture dimensions,
		// the destination, the size and the source offset.
		int data[] = new int[] { 11, GL_DRAWIMAGE, image.ref.tex, image.ref.tex_w,
				image.ref.tex_h, x_dest, y_dest, width, height, x_src, y_src };
		lstDraw.add(data);
	}

	@Override
	public final void drawText(String s, int size, int color, int x, int y) {
		// Makes a new text image on each call and draws it at its own size with x,y as its
		// top-left corner; it stays alive in the map until freeAllText.
		Image text = createText(s, size, color);
		this.text.put(text.ref.path, text);
		drawImage(text, x, y);
	}

	@Override
	public final void drawTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		int data[] = new int[] { 8, GL_DRAWTRIANGLE, x1, y1, x2, y2, x3, y3 };
		lstDraw.add(data);
	}

	@Override
	public final void fillCircle(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		int data[] = new int[] { 8, GL_FILLCIRCLE, x, y, width, height,
				startAngle, arcAngle };
		lstDraw.add(data);
	}

	@Override
	public final void fillRect(int x, int y, int width, int height) {
		// Uses the same corner encoding as drawRect.
		int data[] = new int[] { 6, GL_FILLRECT, x, y, x + width, y + height };
		lstDraw.add(data);
	}

	@Override
	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		int data[] = new int[] { 8, GL_FILLTRIANGLE, x1, y1, x2, y2, x3, y3 };
		lstDraw.add(data);
	}

	@Override
	public final int getClipHeight() {
		// Clip getters return the values stored by setClip, which are already multiplied by the
		// activity scale factors, not the arguments passed in.
		return clipheight;
	}

	@Override
	public final int getClipWidth() {
		return clipwidth;
	}

	@Override
	public final int getClipX() {
		return clipx;
	}

	@Override
	public final int getClipY() {
		return clipy;
	}

	public final int getScreenHeight() {
		return 480;
	}

	public final int getScreenWidth() {
		return 854;
	}

	@Override
	public final void resetClip() {
		// Covers the full 854x480 screen, scaled like any other clip.
		setClip(0, 0, 854, 480);
	}

	@Override
	public final void resetMatrix() {
		int data[] = new int[] { 2, GL_RESETMATRIX };
		lstDraw.add(data);
	}

	@Override
	public final void setClip(int x, int y, int width, int height) {
		// The cast truncates: x=10 with a scale factor of 1.5 stores 15, and the queued command
		// carries these scaled values.
		clipx = (int) (x * COpenGL2DActivity.Scale_Width);
		clipy = (int) (y * COpenGL2DActivity.Scale_Height);
		clipwidth = (int) (width * COpenGL2DActivity.Scale_Width);
		clipheight = (int) (height * COpenGL2DActivity.Scale_Height);
		int data[] = new int[] { 6, GL_SETCLIP, clipx, clipy, clipwidth,
				clipheight };
		lstDraw.add(data);
	}

	@Override
	public final void setColor(int argb) {
		int data[] = new int[] { 3, GL_SETCOLOR, argb };
		lstDraw.add(data);
	}

	@Override
	public final void setGraphics(Canvas canvas) {
	}

	@Override
	public final void setLineWidth(int lineWidth) {
		int data[] = new int[] { 3, GL_SETLINEWIDTH, lineWidth };
		lstDraw.add(data);
	}

	@Override
	public final void setRotate(int angle) {
		// The pivot defaults to the screen centre, 427,240.
		setRotate(angle, 854 / 2, 480 / 2);
	}

	@Override
	public final void setRotate(int angle, int centerX, int centerY) {
		int data[] = new int[] { 5, GL_ROTATE, angle, centerX, centerY };
		lstDraw.add(data);
	}

	@Override
	public final void setScale(float scale) {
		setScale(scale, 854 / 2, 480 / 2);
	}

	@Override
	public final void setScale(float scale, int scalex, int scaley) {
		// Uses the same 16.16 packing as drawImageEx; a scale of 2.0 sends 131072.
		int data[] = new int[] { 5, GL_SCALE,
				(int) (scale) << 16 | (int) ((scale - (int) scale) * 65536),
				scalex, scaley };
		lstDraw.add(data);
	}

	@Override
	public final void setTranslate(int x, int y) {
		int data[] = new int[] { 4, GL_TRANSLATE, x, y };
		lstDraw.add(data);
	}

	@Override
	public final void update() {
		// flatten all queued commands; the first element of each command is its length
		int size = 0;
		// The first pass sums the command lengths so the buffer is sized exactly.
		for (int i = 0; i < lstDraw.size(); i++) {
			size += lstDraw.get(i).length;
		}
		int[] data = new int[size];
		size = 0;
		for (int i = 0; i < lstDraw.size(); i++) {
			int[] data1 = lstDraw.get(i);
			// Copies data1[0] elements; every command built in this class stores its own array
			// length there, so the whole array is copied.
			System.arraycopy(data1, 0, data, size, data1[0]);
			size += data1.length;
		}
		// The queue is cleared before nativeDraw, so each command is sent once and later calls go
		// into the next batch.
		lstDraw.clear();
		m_actMain.nativeDraw(data);
	}

	@Override
	public final void drawImageEx(Image srcimage, int dst_x, int dst_y, int dst_w,
			int dst_h, int src_x, int src_y, int degrees, int trans,
			int color, int scale, int dir) {
		// Applies the same anchor flags as drawRegion, using the destination size.
		if ((dir & 2) > 0) {
			dst_y -= (dst_h / 2);
		} else if ((dir & 0x20) > 0) {
			dst_y -= dst_h;
		}

		if ((dir & 1) > 0) {
			dst_x -= (dst_w / 2);
		} else if ((dir & 8) > 0) {
			dst_x -= dst_w;
		}

		// scale is given in percent and sent as 16.16 fixed point
		float fscale  = (float)scale/100f;
		// A scale of 150 becomes 1.5 and then (1 << 16) | 32768 = 98304; a scale of 100 gives
		// exactly 65536.
		int flagScale = (int) fscale << 16 | (int) ((fscale - (int) fscale) * 65536);
		
		// Uses the same 15-element layout and opcode as the float-scale drawImageEx.
		int data[] = new int[] { 15, GL_DRAWIMAGEEX, srcimage.ref.tex, srcimage.ref.tex_w, srcimage.ref.tex_h,
				dst_x, dst_y, dst_w, dst_h,
				src_x, src_y, degrees, trans, 
				color, flagScale };
		lstDraw.add(data);
	}

	@Override
	public final void freeAllText() {
		// Disposes each cached text image through Graphics.inst and then empties the map.
		for (Image image : this.text.values()) {
			image.dispose();
		}
		this.text.clear();
	}
}
