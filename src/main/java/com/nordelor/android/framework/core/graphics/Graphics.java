/*
 * Holds the drawing contract that concrete renderers implement, plus a path-keyed,
 * reference-counted cache of images backed by textures that the activity creates. nativeLoadTex
 * loads an asset once and returns the same ImageRef on later calls, raising a count. deleteImage
 * lowers that count until the last release deletes the texture and drops the entry. addRef
 * registers an ImageRef made elsewhere under a path, getRef looks one up without counting, and
 * gcAllImages frees everything at once. reLoad walks the same cache and rebuilds each texture from
 * its text, fill colour or asset path, replacing the texture handle in each record.
 */
package com.nordelor.android.framework.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.core.graphics.define.Trans;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.core.graphics.image.ref.ImageRef;
import com.renmera.api.MtsFacade;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class Graphics implements Trans {

	protected COpenGL2DActivity m_actMain;
	/**
	 * Each construction overwrites the static inst, so inst refers to the most recently created
	 * renderer.
	 */
	public Graphics(COpenGL2DActivity activity) {
		m_actMain = activity;
		inst = this;
	}

	public static Graphics inst = null;
	/**
	 * The default clip covers the full 854x480 area, the same rectangle that resetClip in the
	 * Canvas renderer sets.
	 */
	protected int clipx = 0;
	protected int clipy = 0;
	protected int clipwidth = 854;
	protected int clipheight = 480;

	public abstract void setClip(int XStart, int YStart, int Width, int Height);

	public abstract void resetClip();

	public abstract int getClipWidth();

	public abstract int getClipHeight();

	public abstract int getClipX();

	public abstract int getClipY();

	public abstract void resetMatrix();

	public abstract void setLineWidth(int nWidth);

	public abstract void drawLine(int nStartX, int nStartY, int nEndX,
			int nEndY);
	
	public abstract void drawRect(int nStartX, int nStartY, int nWidth,
			int nHeight);
	
	public abstract void fillCircle(int XCenter, int YCenter, int Radius,
			int nStartAngle, int nEndAngle, int nFillMode);

	public abstract void drawCircle(int XCenter, int YCenter, int Radius,
			int nStartAngle, int nEndAngle, int nFillMode);
	
	public abstract void fillRect(int nStartX, int nStartY, int nWidth,
			int nHeight);

	public abstract void setGraphics(Canvas g);

	/**
	 * Returns the smallest power of two (at least 2) that is not below the value.
	 */
	private static int get2n(int value) {
		int result = 2;
		// Doubles from 2 until the value is reached. For example, 300 goes 2, 4, ..., 256, 512 and
		// returns 512, and any value of 2 or less returns 2.
		while (result < value) {
			result *= 2;
		}
		return result;
	}

	public abstract void setColor(int color);

	public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3);

	public abstract void drawTriangle(int x1, int y1, int x2, int y2, int x3,
			int y3);

	public abstract void setScale(float sx);

	public abstract void setScale(float sx, int refx, int refy);

	public abstract void setRotate(int degrees);

	public abstract void setRotate(int degrees, int refx, int refy);

	public abstract void setTranslate(int x, int y);

	public abstract void drawImage(Image image, int x, int y);

	public abstract void drawImage(Image image, int x, int y, int w, int h, int sx, int sy);
	
	public abstract void drawImageEx(Image image, int dx, int dy, int w, int h,
			int sx, int sy, int degrees, int trans, int color, float scale);
	
	public abstract void drawImageEx(Image image, int dx, int dy, int w, int h,
			int sx, int sy, int degrees, int trans, int color, float scale, boolean isScale, int refx, int refy);
	
	public abstract void drawImageEx(Image image, int dx, int dy, int w, int h,
			int sx, int sy, int degrees, int trans, int color, int scale, int anchor);
	
	public abstract void drawImage(Image image, int srcX, int srcY, int anchor);
	
	public abstract void drawRegion(Image image, int x, int y, int w, int h, int trans, int x_dest, int y_dest, int anchor);

	public abstract void drawColor(int color);

	/**
	 * Maps an asset path, or a name given to addRef, to its shared ImageRef and the number of
	 * outstanding references to it.
	 */
	private HashMap<String, ImageRec> lstSceneImages = new HashMap<String, ImageRec>();

	public ImageRef nativeLoadTex(String fileName) {
		ImageRef pImg = null;
		// On a cache hit the same ImageRef is returned and its count goes up by one; no asset is
		// read and no texture is created.
		if (lstSceneImages.containsKey(fileName)) {
			ImageRec pRec = lstSceneImages.get(fileName);
			pRec.nRef++;
			pImg = pRec.inst;
		} else {
			pImg = new ImageRef();
			try (InputStream is = MtsFacade.openAsset(COpenGL2DActivity.inst.getAssets(),
					fileName)) {
				Bitmap bmp = BitmapFactory.decodeStream(is);

				// Pixels are copied out as ARGB ints, one per pixel in row-major order, and
				// uploaded by the activity, which returns the texture handle.
				int[] pData = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(pData, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
						bmp.getHeight());
				int textureID = m_actMain.loadTexARGB(pData, bmp.getWidth(), bmp.getHeight());
				pImg.width = bmp.getWidth();
				pImg.height = bmp.getHeight();
				// The real size stays in width and height while tex_w and tex_h hold the
				// power-of-two padding, so a 300x200 bitmap gives 512x256.
				pImg.tex_w = get2n(bmp.getWidth());
				pImg.tex_h = get2n(bmp.getHeight());
				pImg.path = fileName;
				pImg.tex = textureID;
				ImageRec pRec = new ImageRec();
				pRec.inst = pImg;
				pRec.nRef = 1;
				// The record is stored only after a successful load, so an IOException leaves the
				// map unchanged and returns an ImageRef whose fields were never set.
				lstSceneImages.put(fileName, pRec);
				// The decoded bitmap is recycled once its pixels are uploaded; reLoad decodes the
				// asset again from path when it needs the pixels.
				bmp.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pImg;
	}

	public void addRef(ImageRef pImgRef, String path) {
		// For a path that is already cached only the count rises; the passed ImageRef is not
		// stored, and getRef keeps returning the first one.
		if (haveRef(path)) {
			ImageRec pRec = lstSceneImages.get(path);
			pRec.nRef++;
		} else {
			ImageRec pRec = new ImageRec();
			pRec.inst = pImgRef;
			pRec.nRef = 1;
			lstSceneImages.put(path, pRec);
		}
	}

	boolean haveRef(String path) {
		return lstSceneImages.containsKey(path);
	}

	public void deleteImage(Image img) {
		// Images whose path is not cached are ignored; otherwise each call releases one reference.
		if (lstSceneImages.containsKey(img.ref.path)) {

			ImageRec pRec = lstSceneImages.get(img.ref.path);
			if (pRec.nRef > 1) {
				pRec.nRef--;
			} else {

				// On the last reference the texture is deleted, any bitmap held by the ref is
				// recycled and the path is removed, so a later nativeLoadTex reads the asset
				// again.
				m_actMain.deleteTex(pRec.inst.tex);

				if (pRec.inst.img != null) {
					pRec.inst.img.recycle();
				}
				lstSceneImages.remove(img.ref.path);

			}
		}
	}

	public void gcAllImages() {
		// Every cached texture and bitmap is freed regardless of its count, then the cache is
		// emptied; ImageRefs still held elsewhere keep their old texture handles.
		for (ImageRec pRec : lstSceneImages.values()) {

			if (pRec.inst.img != null) {
				pRec.inst.img.recycle();
			}

			m_actMain.deleteTex(pRec.inst.tex);
		}

		lstSceneImages.clear();
	}

	public void freeAllImage() {
		// Unlike gcAllImages, only the textures are deleted: records, counts and bitmaps stay, so
		// reLoad still finds every entry.
		for (ImageRec pRec : lstSceneImages.values()) {
			m_actMain.deleteTex(pRec.inst.tex);
		}
	}

	public ImageRef getRef(String name) {
		// Returns the cached ImageRef without changing its count, or null when the name was never
		// loaded or has been fully released.
		if (lstSceneImages.containsKey(name)) {
			return this.lstSceneImages.get(name).inst;
		}

		return null;
	}

	public abstract void freeAllText();

	
	public abstract void drawText(String text, int size, int color, int x, int y);

	protected ArrayList<int[]> lstDraw = new ArrayList<int[]>();
	int nativeLoadBmp(String fileName) {
		// The asset is read into a byte array sized by available() and passed to the activity's
		// loadBmp; an IOException makes the method return 0.
		try (InputStream is = MtsFacade.openAsset(m_actMain.getAssets(),
					fileName)) {
			byte[] png = new byte[is.available()];
			is.read(png);
			return m_actMain.loadBmp(png);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return 0;
	}

	public abstract void update();

	/**
	 * Reads a little-endian int at the given offset.
	 */
	private int getInt(byte[] Data, int Pointer) {
		// Bytes are assembled from the highest offset down, so bytes 01 02 03 04 starting at
		// Pointer give 0x04030201.
		int rs = (Data[Pointer + 3] & 0xFF) << 8;
		rs = (rs | (Data[Pointer + 2] & 0xFF)) << 8;
		rs = (rs | (Data[Pointer + 1] & 0xFF)) << 8;
		rs = (rs | (Data[Pointer + 0] & 0xFF));
		return rs;
	}

	/**
	 * Recreates the textures of all cached images.
	 */
	public void reLoad() {
		if (lstSceneImages.isEmpty()) {
			return;
		}
		for (ImageRec pRec : lstSceneImages.values()) {
			// Each record is rebuilt by kind, checking text first, then solid colour, and
			// otherwise reading the asset at path; only tex changes, plus the sizes for assets.
			int size = pRec.inst.size;
			int color = pRec.inst.color;
			String text = pRec.inst.text;
			if (pRec.inst.istext) {
				Paint paint = new Paint();

				Typeface font = Typeface.create("Courier", Typeface.BOLD);
				paint.setColor(color);
				paint.setTypeface(font);
				paint.setTextSize(size);
				paint.setFakeBoldText(true);
				int sx = (int) paint.measureText(text);
				// The bitmap is as wide as the measured text and 1.5 times the size tall, with the
				// baseline at y = size; size 20 gives a 20-pixel baseline in a 30-pixel-high
				// image.
				int sy = size * 3 / 2;
				// Create image from text
				Bitmap img = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
				Canvas g = new Canvas(img);
				g.drawColor(0x00000000);
				g.drawText(text, 0, size, paint);
				int[] pData = new int[img.getWidth() * img.getHeight()];
				img.getPixels(pData, 0, img.getWidth(), 0, 0, img.getWidth(),
						img.getHeight());
				// Text textures are uploaded at their exact measured size, not padded to a power
				// of two.
				int textureID = COpenGL2DActivity.inst.loadTexARGB(pData,
						sx, sy);
				pRec.inst.tex = textureID;
			} else {
				if (pRec.inst.iscolor) {
					// Colour images are filled at the padded size, so a 100x60 record becomes a
					// 128x64 fill of its colour.
					int w = get2n(pRec.inst.width);
					int h = get2n(pRec.inst.height);
					Bitmap img = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas g = new Canvas(img);
					g.drawColor(color);
					int[] pData = new int[img.getWidth() * img.getHeight()];
					img.getPixels(pData, 0, img.getWidth(), 0, 0, img.getWidth(),
							img.getHeight());
					int textureID = COpenGL2DActivity.inst.loadTexARGB(pData,
							w, h);
					pRec.inst.tex = textureID;
				} else {

					try (InputStream is = MtsFacade.openAsset(
							COpenGL2DActivity.inst.getAssets(), pRec.inst.path)) {
						Bitmap bmp = BitmapFactory.decodeStream(is);
						int[] pData = new int[bmp.getWidth() * bmp.getHeight()];
						bmp.getPixels(pData, 0, bmp.getWidth(), 0, 0,
								bmp.getWidth(), bmp.getHeight());
						int textureID = m_actMain.loadTexARGB(pData, bmp.getWidth(),
								bmp.getHeight());
						// Sizes and padding are re-read from the newly decoded bitmap, the same
						// way nativeLoadTex sets them.
						pRec.inst.width = bmp.getWidth();
						pRec.inst.height = bmp.getHeight();
						pRec.inst.tex_w = get2n(bmp.getWidth());
						pRec.inst.tex_h = get2n(bmp.getHeight());
						pRec.inst.tex = textureID;
						bmp.recycle();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}
}
