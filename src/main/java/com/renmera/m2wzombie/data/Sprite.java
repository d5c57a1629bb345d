/*
 * Loads the sprite sheet png/<hex id>.png and draws one frame of it, cut from a grid of equal
 * cells.
 */
package com.renmera.m2wzombie.data;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;

public final class Sprite {
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int columns;
    private int rows;
    private int frameCount;
    /**
     * When true, dispose leaves the image in place.
     */
    boolean retained;
    private int frame;
    private int frameDelay;
    private boolean looping = true;
    
    public Sprite(int imageId, int w, int h) {
        this.image = Image.createImage("png/" + Integer.toHexString(imageId) + ".png");
        this.frameWidth = w;
        this.frameHeight = h;
        // Integer division drops partial cells: a 100x64 image with 32x32 frames has 3 columns, 2
        // rows and 6 frames.
        this.columns = this.image.getWidth() / w;
        this.rows = this.image.getHeight() / h;
        this.frameCount = this.columns * this.rows;
        this.frameDelay = 3;
    }

    public final void dispose() {
        if (!this.retained && this.image != null) {
            this.image.dispose();
            this.image = null;
        }
    }
    
    public final void setFrame(int i) {
        this.frame = i;
    }

    public final void draw(Graphics g, int x, int y, float scale, boolean usePivot, int pivotX, int pivotY) {
        if (this.frame < this.frameCount && this.frame >= 0 && this.image != null) {
            // Frames run left to right, then down: with 3 columns and 32x32 frames, frame 4 comes
            // from source (32, 32).
            g.drawImageEx(this.image, x, y, this.frameWidth, this.frameHeight, (this.frame % this.columns) * this.frameWidth, (this.frame / this.columns) * this.frameHeight, 0, 0, -1, scale, usePivot, pivotX, pivotY);
        }
    }
}
