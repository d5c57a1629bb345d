/*
 * A touchable button drawn either from plain images (normal, selected, disabled) or from a SpriteX
 * whose action index shows its state. The rect_* fields hold the hit rectangle that isin tests,
 * and setPosition keeps it in step with x and y. paint chooses the image or sprite action from the
 * focus and enable flags. The touch methods call the single down or up listener only while the
 * button is visible and enabled, and free disposes the images the button holds.
 */
package com.nordelor.android.framework.view.widget;

import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.core.graphics.image.Image;
import com.nordelor.android.framework.tool.sprite.SpriteX;
import com.nordelor.android.framework.view.Screen;

public class ImageButton
{
    protected Image img;
    protected Image selectimg;
    protected Image enableimg;
    protected SpriteX spr;
    protected int trans;
    protected String name;
    protected int rect_x;
    protected int rect_y;
    protected int rect_width;
    protected int rect_height;
    protected int x;
    protected int y;
    protected boolean visible = true;
    protected boolean focus = false;
    protected boolean enable = true;
    /**
     * Copied from the static basesound when each instance is created, so setBaseSound only affects
     * buttons built after the call.
     */
    protected String soundpath = basesound;
    protected int color = -1;
    int multiple;
    private static String basesound = null;
    private OnTouchDownListener downlistener;
    private OnTouchUPListener uplistener; 
    public ImageButton(Image img)
    {
        this.img = img;
        rect_width = img.getWidth();
        rect_height = img.getHeight();
    }
    
    public ImageButton(String pic_path)
    {
        img = Image.createImage(pic_path);
        rect_width = img.getWidth();
        rect_height = img.getHeight();
    }
    
    /**
     * For a sprite button, the hit rectangle comes from the current frame's bounds, while x and y
     * stay 0 until setPosition is called.
     */
    public ImageButton(SpriteX spr)
    {
        this.spr = spr;
        rect_x = spr.getFrameLeftPos();
        rect_y = spr.getFrameTopPos();
        rect_width = spr.getFrameWidth();
        rect_height = spr.getFrameHeight();
    }
    
    public ImageButton(String pic_path, String select_pic_path)
    {
        img = Image.createImage(pic_path);
        selectimg = Image.createImage(select_pic_path);
        rect_width = img.getWidth();
        rect_height = img.getHeight();
    }
    
    /**
     * Only this constructor sets the position and the hit-rectangle origin; the image constructors
     * leave both at 0.
     */
    public ImageButton(String pic_path, String select_pic_path, int x, int y)
    {
        img = Image.createImage(pic_path);
        selectimg = Image.createImage(select_pic_path);
        this.x = x;
        this.y = y;
        rect_x = x;
        rect_y = y;
        rect_width = img.getWidth();
        rect_height = img.getHeight();
    }
    
    public static final String getBaseSound()
    {
        return basesound;
    }
    
    public static void setBaseSound(String s)
    {
        basesound = s;
    }
    
    /**
     * Despite the name, this replaces any earlier listener, since each direction holds one
     * listener.
     */
    public void addOnTouchDownListener(OnTouchDownListener h)
    {
        downlistener = h;
    }
    
    public void addOnTouchUPListener(OnTouchUPListener h)
    {
        uplistener = h;
    }
    
    public void doTouchDownAction()
    {
        if ((downlistener != null) && (visible) && (enable))
            downlistener.doAction();
    }
    
    public void doTouchDownThreadAction()
    {
        if ((downlistener != null) && (visible) && (enable))
            downlistener.doTouchThreadAction();
    }
    
    public void doTouchUPAction()
    {
        if ((uplistener != null) && (visible) && (enable))
            uplistener.doAction();
    }
    
    public void doTouchUPThreadAction()
    {
        if ((uplistener != null) && (visible) && (enable))
            uplistener.doTouchThreadAction();
    }
    
    /**
     * Only the three images are disposed; the sprite is left as it is.
     */
    public void free()
    {
        if (img != null)
        {
            img.dispose();
            img = null;
        }
        
        if (selectimg != null)
        {
        	selectimg.dispose();
            selectimg = null;
        }
        
        if(enableimg!=null){
    		enableimg.dispose();
    		enableimg = null;
    	}
    }
    
    public boolean getFocus()
    {
        return focus;
    }
    
    public int getHeight()
    {
        return rect_height;
    }
    
    public String getName()
    {
        return name;
    }
    
    public int getWidth()
    {
        return rect_width;
    }
    
    public int getX()
    {
        return x;
    }
    
    public int getY()
    {
        return y;
    }
    
    /**
     * Tests a 1×1 rectangle at the touch point against the hit rectangle, so a hidden or disabled
     * button never reports a hit.
     */
    public boolean isin(int x, int y)
    {
        if (!visible)
            return false;
        if (enable)
            if (SpriteX.intersectRect(x, y, 1, 1, rect_x, rect_y, rect_width, rect_height))
            {
                return true;
            }
        
        return false;
    }
    
    public void paint(Graphics g)
    {
        paint(g, x, y);
    }
    
    /**
     * xx and yy are used only for image drawing; a sprite draws at the position given to it by
     * setPosition.
     */
    public void paint(Graphics g, int xx, int yy)
    {
        if (visible)
        {
            if (spr != null)
            {
                // Action 1 means focused and is used only if the sprite has more than one action;
                // action 2 means disabled and needs at least three actions; otherwise action 0 is
                // used. A focused sprite with a single action keeps whatever action it has.
                if ((focus) && (enable))
                {
                    if (spr.getActionCount() > 1)
                        if (spr.getAction() != 1)
                            spr.setAction(1);
                }
                else if ((!enable) && (spr.getActionCount() >= 3))
                {
                    if (spr.getAction() != 2)
                        spr.setAction(2);
                }
                else if (spr.getAction() != 0)
                    spr.setAction(0);
                spr.update();
                spr.paint(g);
            }
            else if ((focus) && (enable))
            {
                // Example: with a 100×40 normal image and a 120×50 selected image, the selected
                // image is drawn at xx-10, yy-5, so it sits centred over the normal one.
                if (selectimg != null)
                {
                	//选中图以原图位置为中心绘制
                	g.drawImageEx(selectimg, 
                			xx-(selectimg.getWidth()-img.getWidth())/2, 
                			yy-(selectimg.getHeight()-img.getHeight())/2, 
                			selectimg.getWidth(), 
                			selectimg.getHeight(), 
                			0, 0, 0, trans, -1, 1f);
                }
                else{
                	// With no selected image, focus is shown only by the last argument being 0.8f
                	// instead of 1f. The colour argument is -1 here, so setColor affects only the
                	// normal branch.
                	g.drawImageEx(img, xx, yy, img.getWidth(), img.getHeight(), 0, 0, 0, trans, -1, 0.8f);
                }
            }
            else if(!enable && enableimg!=null){
            	g.drawImageEx(enableimg, xx, yy, enableimg.getWidth(), enableimg.getHeight(), 0, 0, 0, trans, -1, 1f);
            }
            else
            {
            	
                    g.drawImageEx(img, xx, yy, img.getWidth(), img.getHeight(), 0, 0, 0, trans, color,1f);
            }
        }
    }
    
    public void playSound()
    {
        if (soundpath != null)
            Screen.playSound(soundpath, false, 0);
    }
    
    /**
     * The hit size follows the new image, but rect_x and rect_y are unchanged.
     */
    public void setBackGraoud(Image img)
    {
        if (this.img != null)
        {
            this.img.dispose();
            this.img = null;
        }
        this.img = img;
        rect_width = img.getWidth();
        rect_height = img.getHeight();
    }
    
    public void setBackGraoud(String pic_path)
    {
        if (img != null)
        {
            img.dispose();
            img = null;
        }
        img = Image.createImage(pic_path);
        rect_width = img.getWidth();
        rect_height = img.getHeight();
    }
    
    public void setColor(int color)
    {
        this.color = color;
    }
    
    public void setEnableImage(String path){
    	if(enableimg!=null){
    		enableimg.dispose();
    		enableimg = null;
    	}
    	enableimg = Image.createImage(path);
    }
    
    public void setEnlable(boolean b)
    {
        enable = b;
    }
    
    public void setFocus(boolean b)
    {
        focus = b;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setPosition(int x, int y)
    {
        // For sprites, this keeps the offset between position and hit rectangle. For example, x=0
        // and rect_x=-20 give xx=20, so moving to x=100 sets rect_x=80. For image buttons, the
        // rectangle origin simply equals the position.
        int xx = this.x - rect_x;
        int yy = this.y - rect_y;
        this.x = x;
        this.y = y;
        if (spr != null)
        {
            spr.setPosition(x, y);
            rect_x = this.x - xx;
            rect_y = this.y - yy;
        }
        else
        {
            rect_x = x;
            rect_y = y;
        }
    }
    
    /**
     * The previous selected image is disposed before the new one is stored.
     */
    public void setSelectImage(Image selectimg)
    {
        if (this.selectimg != null)
        {
            this.selectimg.dispose();
            this.selectimg = null;
        }
        this.selectimg = selectimg;
    }
    
    public void setSelectImage(String path)
    {
        if (selectimg != null)
        {
        	selectimg.dispose();
        	selectimg = null;
        }
        selectimg = Image.createImage(path);
    }
    
    /**
     * Preloads the effect through Screen so the first playSound does not need to load it. Passing
     * null makes playSound do nothing.
     */
    public void setSound(String soundpath)
    {
        this.soundpath = soundpath;
        if (this.soundpath != null)
            Screen.preloadEffect(this.soundpath);
    }
    
    public void setTrans(int trans)
    {
        this.trans = trans;
    }
    
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
