/*
 * Renders a string into an ARGB bitmap, uploads it as a texture and caches its ImageRef in
 * GLGraphics under a key built from text, size and color. A later call with the same key wraps the
 * cached ref in a new Image without drawing again.
 */
package com.nordelor.android.framework.core.graphics.image.textimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.core.graphics.glgraphics.GLGraphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.core.graphics.image.ref.ImageRef;

public final class TextImage extends Image
{
	public final static int TEX_BLACK = 0xFF000000;
	public final static int TEX_WHITE = 0xFFFFFFFF;
	public final static int TEX_RED = 0xFFFF0000;
	public final static int TEX_GREEN = 0xFF00FF00;
	public final static int TEX_BLUE = 0xFF0000FF;

	// Smallest power of two (at least 2) not below n
	private static int get2n(int n)
	{
		// Starting at 2 means n of 0 or 1 still yields 2; n = 100 doubles 2, 4, …, 64, 128 and
		// returns 128.
		int ret = 2;
		while (ret < n) {
			ret *= 2;
		}
		return ret;
	}

	private static Image getTextImage(String text,int size,int color) 
	{
		Image ret = null;
		// Null or empty text gives null, not an Image.
		if(null == text || 0 == text.length())
			return ret;
		// Cache key for the rendered text texture
		String path = String.format("font://%s,s%x,c%x" , text , size , color);
		ImageRef ref = GLGraphics.inst.getRef(path);
		if(null != ref){
			ret = new Image();
			ret.ref = ref;
		}else{
			ret = new Image();
			ret.bDisposed = false;
			ref = new ImageRef();
			ret.ref = ref;
			Typeface curFont = Typeface.create("Courier", Typeface.BOLD);
			Paint paint = new Paint();  
			paint.setColor(color); 
			paint.setTypeface(curFont);
			paint.setTextSize(size);
			paint.setFakeBoldText(true);

		    int width = (int) paint.measureText(text);
		    // Leaves half the font size below the baseline drawn at y = size; size 20 gives height
		    // 30.
		    int height = size * 3/2;
		    int tex_w = get2n(width);
		    int tex_h = get2n(height);
			// The bitmap uses the exact measured size, while tex_w and tex_h only record
			// power-of-two sizes.
			Bitmap b = Bitmap.createBitmap(width,  height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.drawColor(0);
			ref.width = width;
			ref.height = height;
			ref.tex_w = tex_w;
			ref.tex_h = tex_h;
			ref.size = size;
			ref.color = color;
			ref.text = text;
			ref.istext = true;
	        c.drawText(text, 0, size, paint);
	        int[] pixels = new int[b.getWidth()* b.getHeight()];
	        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            ref.tex = COpenGL2DActivity.inst.loadTexARGB(pixels,width,height);
            ref.path = path;
			GLGraphics.inst.addRef(ref,path);
		}
		return ret;
	}

	public static Image CreateTextImage(String text,int size,int color) {
		return getTextImage(text , size , color);
	}
}
