/*
 * Draws strings with a bitmap font, where a character's glyph is the sprite frame at that
 * character's first position in the charset string.
 */
package com.renmera.m2wzombie.data;

import com.nordelor.android.framework.core.graphics.Graphics;

public final class Text {
    private char[] charset;
    private Sprite sprite;
    private int charWidth;
    private int charHeight;
    
    public Text(String chars, int charWidth, int charHeight, int imageId) {
        this.charset = chars.toCharArray();
        this.sprite = new Sprite(imageId, charWidth, charHeight);
        this.charWidth = charWidth;
        this.charHeight = charHeight;
    }
    
    public final void dispose() {
        this.charset = null;
        this.sprite.dispose();
    }

    public final void drawText(Graphics g, String text, int x, int y, int align, float scale, boolean usePivot, int pivotX, int pivotY) {
        if (scale <= 0.0f) {
            return;
        }
        char[] chars = text.toCharArray();
        // Offsets use the unscaled glyph size, and the bits add up: with 10-pixel glyphs and three
        // characters, bit 1 moves x left 15, bit 8 moves it 30, and both together 45. Bit 2 raises
        // y by half a glyph, bit 32 or 64 by a whole one.
        if ((align & 1) == 1) {
            x -= (this.charWidth * chars.length) / 2;
        }
        if ((align & 8) == 8) {
            x -= this.charWidth * chars.length;
        }

        if ((align & 2) == 2) {
            y -= this.charHeight >> 1;
        }
        if ((align & 32) == 32 || (align & 64) == 64) {
            y -= this.charHeight;
        }

        // Characters missing from the charset draw nothing but still take up their slot.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            for (int j = 0; j < this.charset.length; j++) {
                if (this.charset[j] == ch) {
                    this.sprite.setFrame(j);
                    this.sprite.draw(g, x + (i * this.charWidth), y, scale, usePivot, pivotX, pivotY);
                    break;
                }
            }
        }
    }
}
