/*
 * Plain holder for one cached image's size, texture handle, padded texture size and text settings.
 */
package com.nordelor.android.framework.core.graphics.image.ref;

import android.graphics.Bitmap;

public class ImageRef
{
	public int width,height;
	public String text;
	public Bitmap img;
	public String path;
	
	public int tex,tex_w,tex_h;
	public int color;
	public int size;
	public boolean iscolor;
	public boolean istext;
}
