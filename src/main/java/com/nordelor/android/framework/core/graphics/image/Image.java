/*
 * Wraps an ImageRef that describes a texture: its logical width and height, its power-of-two
 * texture size, its handle and its path or key. createImage asks Graphics.inst to load a texture
 * from a uri. createColorImage paints a solid-colour bitmap rounded up to power-of-two dimensions,
 * uploads its pixels through COpenGL2DActivity.inst and registers the ref under a key, so a later
 * request with the same size and colour reuses it. Graphics.inst must be set before either factory
 * runs.
 */
package com.nordelor.android.framework.core.graphics.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.ref.ImageRef;

public class Image {
	public ImageRef ref = null;
	/**
	 * Starts true, so dispose ignores an Image made with the bare constructor; the factories set
	 * it to false.
	 */
	public boolean bDisposed = true;
	public Image() {

	}

	public static Image createColorImage(int width, int height, int c){
		// Splits c from the low byte up as blue, green, red and alpha, and the other overload
		// packs them back into the same positions.
		return createColorImage( width, height,  c&0xFF, (c>>8)&0xFF, (c>>16)&0xFF, (c>>24)&0xFF);
	}
	
	public static Image createColorImage(int width, int height, int blue, int green, int red, int alpha)
	{
		int argb = (alpha<<24)|(blue&0xFF)|((green&0xFF)<<8)|((red&0xFF)<<16);
		
		// The texture is rounded up to powers of two: 100x50 becomes 128x64, while the ref keeps a
		// width of 100 and a height of 50.
		int w2n = get2n(width);
		int h2n = get2n(height);
		
		Bitmap bmtex = Bitmap.createBitmap(w2n,h2n,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmtex);
		canvas.drawColor(argb);
		
		String key = String.format("recti://%x,%x,%x", width,height,argb);
		ImageRef imgref = Graphics.inst.getRef(key);
		
		Image image = null;
		// On a cache miss a new texture is uploaded and registered; on a hit the new Image shares
		// the existing ref and its texture.
		if(imgref == null)
		{
			image = new Image();
			image.bDisposed = false;
			imgref = new ImageRef(); 
			image.ref = imgref;
			imgref.width  = width;
			imgref.height = height;
			imgref.tex_w  = w2n;
			imgref.tex_h  = h2n;
			imgref.path   = key;
			imgref.color  = argb;
			imgref.iscolor = true;
			

			// Reads the whole power-of-two bitmap, row by row, into an ARGB int array for the
			// upload.
			int[] data = new int[bmtex.getWidth() *bmtex.getHeight()];
			bmtex.getPixels(data, 0, bmtex.getWidth(), 0, 0, bmtex.getWidth(), bmtex.getHeight());

			imgref.tex = COpenGL2DActivity.inst.loadTexARGB(data,w2n,h2n);
			
			Graphics.inst.addRef(imgref, key);
		}else{

			image = new Image();
			image.bDisposed = false;
			image.ref = imgref;
			
			System.out.println("in ref " + key);
		}
		
		return image;
	}
	
	public static Image createImage(String uri) {
		Image image = new Image();
		image.ref = Graphics.inst.nativeLoadTex(uri);
		image.bDisposed = false;
		return image;
	}

	public void dispose() {
		if (!bDisposed) {
			// The bDisposed check means deleteImage runs at most once per Image, however often
			// dispose is called.
			Graphics.inst.deleteImage(this);
			bDisposed = true;
		}
	}

	public int getHeight() {
		// The size getters return 0 when no ref is attached.
		return ref != null ? ref.height : 0;
	}
	
	public int getTexHeight(){
		return ref != null ? ref.tex_h : 0;
	}

	public int getTexWidth() {
		return ref != null ? ref.tex_w : 0;
	}

	public int getWidth() {
		return ref != null ? ref.width : 0;
	}
	
	
	// smallest power of two (at least 2) not below n
	private static int get2n(int n) {
		// Starts at 2, so 0 and 1 also give 2; for 100 it doubles through 2, 4 and on to 64 and
		// 128, and returns 128.
		int i = 2;
		while (true) {
			if (i >= n) {
				return i;
			}
			i *= 2;
		}
	}
	
	
}
