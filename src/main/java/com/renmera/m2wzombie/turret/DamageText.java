/*
 * Pop-up image marker. update grows scale from 0.8 by 0.08 per frame while progress climbs to 1 in
 * steps of 0.2, then fixes scale at 1 and counts timer down by 10. paint draws the shared image
 * offset so (x, y) is its bottom centre. It draws only while show is set and timer is at least
 * -10, which covers the growth frames and the first countdown frame.
 */
package com.renmera.m2wzombie.turret;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.renmera.m2wzombie.data.Text;

public final class DamageText {
    static Image image;
    int timer;
    float progress;
    boolean show;
    Text font;
    String label;
    int x;
    int y;
    int alpha;
    float scale;
    
    public DamageText(final Text font, final String label, final int x, final int y, final boolean show) {
        if (DamageText.image == null) {
            DamageText.image = Image.createImage("png/" + Integer.toHexString(117440555) + ".png");
        }
        this.show = show;
        this.font = font;
        this.label = label;
        this.x = x;
        this.y = y;
        this.alpha = 255;
        this.scale = 0.8f;
    }
    
    public final void paint(final Graphics graphics) {
        if (this.show && this.timer >= -10) {
            graphics.drawImageEx(DamageText.image, this.x - DamageText.image.getWidth() / 2, this.y - DamageText.image.getHeight(), DamageText.image.getWidth(), DamageText.image.getHeight(), 0, 0, 0, 0, -1, this.scale);
        }
    }
    
    public final boolean isFaded() {
        return this.alpha <= 0;
    }
    
    public final void update() {
        if (this.progress < 1.0f) {
            this.progress += 0.2f;
            this.scale += 0.08f;
        }
        else {
            this.timer -= 10;
            this.scale = 1.0f;
        }
        // Fading starts at timer -100, ten countdown frames in. Alpha drops from 255 by 15 per
        // frame and reaches 0 after 17 frames, when isFaded turns true.
        if (this.timer <= -100 && this.alpha > 0) {
            this.alpha -= 15;
        }
    }
}
