/*
 * Implements the renderer contract by drawing straight onto an Android Canvas supplied through
 * setGraphics, which must be set before any draw, clip or transform call because each of them uses
 * it. setColor and setLineWidth store state that the shape methods copy into a fresh Paint on
 * every call. The plain image and region calls lead into the anchored drawImageEx. All three
 * drawImageEx overloads cut the source region out of the image's bitmap, build a flip, rotate,
 * scale and translate matrix, and draw with a paint of the given colour. The scale, rotate,
 * translate and resetMatrix calls change the canvas matrix directly, and setClip saves and
 * restores canvas state so that each call replaces the clip.
 */
package com.nordelor.android.framework.core.graphics.cgraphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;

public final class CGraphics extends Graphics {

	public CGraphics(COpenGL2DActivity activity) {
		super(activity);
	}

	private Canvas g;
	/**
	 * Stroke width read only by drawLine; rectangles, arcs and triangles keep the Paint default.
	 */
	private int lineWidth;
	/**
	 * Current colour from setColor, used by the shape methods; drawText and the image calls take
	 * their own colour argument.
	 */
	private int color;
	/** The canvas save count from before the last setClip, which the next setClip restores. */
	private int clipSave;
	

	@Override
	public final void setLineWidth(int nWidth) {
		this.lineWidth = nWidth;
	}

	@Override
	public final void drawLine(int nStartX, int nStartY, int nEndX, int nEndY) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(lineWidth);
		g.drawLine(nStartX, nStartY, nEndX, nEndY, paint);
	}

	@Override
	public final void drawRect(int nStartX, int nStartY, int nWidth,
			int nHeight) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Width and height become right and bottom edges, so (10, 20, 30, 40) strokes the box from
		// (10, 20) to (40, 60).
		g.drawRect(nStartX, nStartY, nStartX + nWidth, nStartY + nHeight, paint);
	}

	@Override
	public final void setGraphics(Canvas g) {
		this.g = g;
	}

	@Override
	public final void drawCircle(int XCenter, int YCenter, int Radius,
			int nStartAngle, int nEndAngle, int nFillMode) {
		// The sweep is end minus start, so an empty or reversed range draws nothing. A sweep under
		// 360 is joined to the centre as a wedge, so 0 to 90 draws a quarter slice, while 360 or
		// more draws the whole circle without centre lines.
		if (nEndAngle - nStartAngle > 0) {
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			RectF oval = new RectF(XCenter - Radius, YCenter - Radius, XCenter
					+ Radius, YCenter + Radius);
			g.drawArc(oval, nStartAngle, nEndAngle - nStartAngle,
					nEndAngle - nStartAngle < 360, paint);
		}
	}

	@Override
	public final void fillCircle(int XCenter, int YCenter, int Radius,
			int nStartAngle, int nEndAngle, int nFillMode) {
		// Uses the same sweep rule as drawCircle but filled, so a partial range gives a filled pie
		// slice.
		if (nEndAngle - nStartAngle > 0) {
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			RectF oval = new RectF(XCenter - Radius, YCenter - Radius, XCenter
					+ Radius, YCenter + Radius);
			g.drawArc(oval, nStartAngle, nEndAngle - nStartAngle,
					nEndAngle - nStartAngle < 360, paint);
		}
	}

	@Override
	public final void fillRect(int nStartX, int nStartY, int nWidth,
			int nHeight) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(nStartX, nStartY, nStartX + nWidth, nStartY + nHeight, paint);
	}

	@Override
	public final void setColor(int color) {
		this.color = color;
	}

	@Override
	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		// close() adds the edge from the third point back to the first, so both triangle methods
		// draw a closed shape.
		path.close();
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		g.drawPath(path, paint);
	}

	@Override
	public final void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		g.drawPath(path, paint);
	}

	@Override
	public final void setScale(float sx) {
		// The pivot (427, 240) is the middle of the 854x480 area that resetClip uses; scaling is
		// uniform on both axes.
		g.scale(sx, sx, 427, 240);
	}

	@Override
	public final void setScale(float sx, int refx, int refy) {
		g.scale(sx, sx, refx, refy);
	}

	@Override
	public final void setRotate(int degrees) {
		// Rotates about the same fixed middle point as setScale(float).
		g.rotate(degrees, 427, 240);
	}

	@Override
	public final void setRotate(int degrees, int refx, int refy) {
		g.rotate(degrees, refx, refy);
	}

	@Override
	public final void setTranslate(int x, int y) {
		g.translate(x, y);
	}

	@Override
	public final void drawImage(Image image, int x, int y) {
		// Draws the whole bitmap with its top-left corner at (x, y) and no Paint, so no colour,
		// alpha, flip or anchor applies.
		g.drawBitmap(image.ref.img, x, y, null);
	}

	@Override
	public final void drawImage(Image image, int x, int y, int w, int h, int sx, int sy) {
		// Anchor 0 sets none of the bits that drawImageEx tests, so (x, y) is the top-left corner
		// of the drawn region.
		drawRegion(image, sx, sy, w, h, 0, x, y, 0);
	}

	@Override
	public final void drawRegion(Image image, int x, int y, int w, int h, int trans,
			int x_dest, int y_dest, int anchor) {
		// (x, y) is the source corner and (x_dest, y_dest) the anchored destination. The region is
		// drawn opaque, with colour 0xFFFFFFFF and scale 1, through the anchored int-scale overload.
		drawImageEx(image, x_dest, y_dest, w, h, x, y, 0, trans, 0xFFFFFFFF, 1, anchor);
	}
	

	@Override
	public final void drawImage(Image image, int x, int y, int anchor) {
		// Draws the whole image, unflipped, positioned by the given anchor.
		drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
	}

	@Override
	public final void freeAllText() {

	}

	@Override
	public final int getClipWidth() {
		// Clip values are read from the canvas in its current coordinates, not from the clipx or
		// clipwidth fields.
		return g.getClipBounds().right - g.getClipBounds().left;
	}

	@Override
	public final int getClipHeight() {
		return g.getClipBounds().bottom - g.getClipBounds().top;

	}

	@Override
	public final void setClip(int XStart, int YStart, int Width, int Height) {
		clipx = XStart;
		clipy = YStart;
		clipwidth = 854;
		clipheight = 480;
		// Canvas.clipRect intersects with the current clip, so the state saved before the last
		// setClip is restored first, keeping the current matrix: each call replaces the clip.
		Matrix matrix = g.getMatrix();
		// On the first call nothing has been saved yet, so only a save happens.
		if (clipSave > 0)
			g.restoreToCount(clipSave);
		clipSave = g.save();
		g.setMatrix(matrix);
		g.clipRect(XStart, YStart, XStart + Width, YStart + Height);
	}

	@Override
	public final int getClipX() {
		return g.getClipBounds().left;
	}

	@Override
	public final int getClipY() {
		return g.getClipBounds().top;
	}

	@Override
	public final void drawText(String text, int size, int color, int x, int y) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setFakeBoldText(true);
		// Here y is the text baseline, not the top of the text, and the colour comes from the
		// argument rather than from setColor.
		g.drawText(text, x, y, paint);
	}

	@Override
	public final void resetMatrix() {
		// Replaces the canvas matrix with identity, dropping every scale, rotation and translation
		// applied before.
		g.setMatrix(new Matrix());
	}

	@Override
	public final void update() {

	}

	@Override
	public final void resetClip() {
		// Sets the clip to the full 854x480 area.
		setClip(0, 0, 854, 480);
	}

	@Override
	public final void drawImageEx(Image image, int x, int y, int w, int h, int sx,
			int sy, int degrees, int trans, int color, float scale) {
		// A region smaller than the image is a temporary copy and is recycled after drawing
		boolean isTempImg = true;
		// Only w and h are compared. Full-size regions are not recycled because createBitmap may
		// return the image's own bitmap, which recycling would destroy.
		if (image.getWidth() == w && image.getHeight() == h) {
			isTempImg = false;
		}

		Bitmap newbmp = Bitmap.createBitmap(image.ref.img, sx, sy, w, h);
		Matrix matrix = new Matrix();

		switch (trans) {
		case 1:
			// Scaling by -1 on x puts the bitmap at x in [-w, 0], and the translate moves it back;
			// with w = 40 the corner (0, 0) goes to (40, 0). Each case is this mirror or none,
			// combined with a 90, 180 or 270 degree turn about the centre; 0 and unknown values
			// leave the bitmap as it is.
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			matrix.postRotate(180, w / 2, h / 2);
			break;
		case 2:
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			break;

		case 3:
			matrix.postRotate(180, w / 2, h / 2);
			break;

		case 4:
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			matrix.postRotate(270, w / 2, h / 2);
			break;
		case 5:
			matrix.postRotate(90, w / 2, h / 2);
			break;

		case 6:
			matrix.postRotate(270, w / 2, h / 2);
			break;

		case 7:
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			matrix.postRotate(90, w / 2, h / 2);
			break;
		default:
			break;
		}

		// Post-concatenation applies the steps in call order. The flip comes first, then the free
		// rotation and the scale about the region centre, then the move to (x, y). The centre uses
		// integer halves, so w = 41 pivots at 20.
		matrix.postRotate(degrees, w / 2, h / 2);
		matrix.postScale(scale, scale, w / 2, h / 2);
		matrix.postTranslate(x, y);
		Paint paint = new Paint();
		// Canvas.drawBitmap uses the paint's alpha, so the alpha of color sets the image's
		// opacity.
		paint.setColor(color);
		g.drawBitmap(newbmp, matrix, paint);
		if (isTempImg) {
			newbmp.recycle();
		}
	}

	@Override
	public final void drawImageEx(Image image, int x, int y, int w, int h, int sx,
			int sy, int degrees, int trans, int color, float scale,
			boolean usePivot, int pivot_x, int pivot_y) {
		boolean isTempImg = true;
		if (image.getWidth() == w && image.getHeight() == h) {
			isTempImg = false;
		}

		Bitmap newbmp = Bitmap.createBitmap(image.ref.img, sx, sy, w, h);
		Matrix matrix = new Matrix();

		switch (trans) {
		case 1:
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			matrix.postRotate(180, w / 2, h / 2);
			break;
		case 2:
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			break;

		case 3:
			matrix.postRotate(180, w / 2, h / 2);
			break;

		case 4:
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			matrix.postRotate(270, w / 2, h / 2);
			break;
		case 5:
			matrix.postRotate(90, w / 2, h / 2);
			break;

		case 6:
			matrix.postRotate(270, w / 2, h / 2);
			break;

		case 7:
			matrix.postScale(-1, 1);
			matrix.postTranslate(w, 0);
			matrix.postRotate(90, w / 2, h / 2);
			break;
		default:
			break;
		}

		// The pivot is in the region's own coordinates because the move to (x, y) is applied after
		// it; pivot (0, 0) rotates and scales about the region's top-left corner.
		if (usePivot) {
			matrix.postRotate(degrees, pivot_x, pivot_y);
			matrix.postScale(scale, scale, pivot_x, pivot_y);
		} else {
			matrix.postRotate(degrees, w / 2, h / 2);
			matrix.postScale(scale, scale, w / 2, h / 2);
		}

		matrix.postTranslate(x, y);
		Paint paint = new Paint();
		paint.setColor(color);
		g.drawBitmap(newbmp, matrix, paint);
		if (isTempImg) {
			newbmp.recycle();
		}
	}

	@Override
	public final void drawColor(int color) {
		g.drawColor(color);
	}

	@Override
	public final void drawImageEx(Image image, int Pic_X, int Pic_Y, int original_width,
			int original_height, int sx, int sy, int rotateAngle,
			int trans, int color, int scale, int anchor) {
		boolean isTempImg = true;
		if (image.getWidth() == original_width && image.getHeight() == original_height) {
			isTempImg = false;
		}
		
		// Shift the position according to the anchor flags
		if ((anchor & 2) != 0) 
			Pic_Y -= original_height / 2;
		else if ((anchor & 0x20) != 0) 
			Pic_Y -= original_height;
		
		// Above, bit 2 centres vertically and otherwise 0x20 bottom-aligns. Here bit 8
		// right-aligns and otherwise bit 1 centres, and with no bits (x, y) is the top-left
		// corner. For example, anchor 0x21 with a 32x16 region at (100, 50) draws from (84, 34).
		if ((anchor & 8) != 0) 
			Pic_X -= original_width;
		else if ((anchor & 1) != 0) 
			Pic_X -= original_width / 2;

		// Anchoring uses the unscaled region size, and the rotation and scale below still pivot on
		// the region centre after the shift.
		Bitmap newbmp = Bitmap.createBitmap(image.ref.img, sx, sy, original_width, original_height);
		Matrix matrix = new Matrix();

		switch (trans) {
		case 1:
			matrix.postScale(-1, 1);
			matrix.postTranslate(original_width, 0);
			matrix.postRotate(180, original_width / 2, original_height / 2);
			break;
		case 2:
			matrix.postScale(-1, 1);
			matrix.postTranslate(original_width, 0);
			break;

		case 3:
			matrix.postRotate(180, original_width / 2, original_height / 2);
			break;

		case 4:
			matrix.postScale(-1, 1);
			matrix.postTranslate(original_width, 0);
			matrix.postRotate(270, original_width / 2, original_height / 2);
			break;
		case 5:
			matrix.postRotate(90, original_width / 2, original_height / 2);
			break;

		case 6:
			matrix.postRotate(270, original_width / 2, original_height / 2);
			break;

		case 7:
			matrix.postScale(-1, 1);
			matrix.postTranslate(original_width, 0);
			matrix.postRotate(90, original_width / 2, original_height / 2);
			break;
		default:
			break;
		}

		matrix.postRotate(rotateAngle, original_width / 2, original_height / 2);
		// The scale is an int in this overload, so only whole factors can be used; drawRegion
		// passes 1.
		matrix.postScale(scale, scale, original_width / 2, original_height / 2);
		matrix.postTranslate(Pic_X, Pic_Y);
		Paint paint = new Paint();
		paint.setColor(color);
		g.drawBitmap(newbmp, matrix, paint);
		if (isTempImg) {
			newbmp.recycle();
		}
	}
}
