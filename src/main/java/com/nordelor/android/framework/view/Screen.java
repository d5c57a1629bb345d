/*
 * Base for a 2D view that owns a list of image buttons and draws them through a translated,
 * rotated and scaled matrix, passing other input to subclass hooks. A child dialog screen, once
 * shown, is drawn on top and takes all input and updates. One pointer at a time can capture a
 * button on touch down; its down and up actions are queued and later run by proc. Static helpers
 * route music and effects through the activity's shared players, honouring its pause flags.
 */
package com.nordelor.android.framework.view;

import com.nordelor.android.framework.COpenGL2DActivity;
import com.nordelor.android.framework.config.Device;
import com.nordelor.android.framework.core.graphics.Graphics;
import com.nordelor.android.framework.view.widget.ImageButton;

import java.util.Vector;

public abstract class Screen {
	protected Vector<ImageButton> content = new Vector<ImageButton>();
	protected ImageButton focus;
	protected Screen dialog;
	protected boolean pause;
	protected boolean free;
	protected boolean cando=true;
	protected ImageButton doactionib;
	protected ImageButton doDownActionib;
	protected int pointindex=-1;
	protected long old_time;
	protected long touch_time;
	protected float view_scale=1.0f;
	protected int view_angle;
	protected int bounds_x,bounds_y,bounds_width=854,bounds_height=480;
	public Screen father;
	protected int shoke_y,shoke_x,shoke_time;
	
	/**
	 * Scans from the last added button to the first, so the topmost one under the point wins;
	 * every other button has its focus cleared. Example: if A and then B were added and both
	 * contain the point, B gets focus and A loses it.
	 */
	private ImageButton getFocus(int x,int y){
		boolean find=false;
		ImageButton tib;
		ImageButton curfocus=null;
		for (int i=content.size()-1;i>=0;i--){
			tib=content.elementAt(i);
			if(tib.isin(x, y)){
				if(find==false){
					tib.setFocus(true);
					curfocus=tib;
					find=true;
				}else{
					tib.setFocus(false);
				}
			}else{
				tib.setFocus(false);
			}
		}
		
		
		return curfocus;
	}
	
	public static boolean getMusicPause() {
		return COpenGL2DActivity.musicPause;
	}

	public static boolean getSoundPause() {
		return COpenGL2DActivity.soundPause;
	}
	
	private void paintContent(Graphics g){
		ImageButton tib;
		for (int i=0;i<content.size();i++){
			tib=content.elementAt(i);
			tib.paint(g);
		}
	}

	public static void pauseAllSound() {
		COpenGL2DActivity.sound.pauseAllEffects();
	}

	public static void playMusic(String path,boolean loop) {
		// Asking again for the path already recorded does nothing; a new path is recorded even
		// while music is paused, but only started when it is not.
		if(COpenGL2DActivity.musicpath==null||(!COpenGL2DActivity.musicpath.equals(path))){
			COpenGL2DActivity.musicpath=path;
			if(!COpenGL2DActivity.musicPause)
				COpenGL2DActivity.music.playBackgroundMusic(path, loop);
		}
	}

	public static int playSound(String name,boolean loop,int channel) {
		int index=-1;
		// Stays -1 when effects are paused, the same value stopSound ignores.
		if(!COpenGL2DActivity.soundPause)
			index=COpenGL2DActivity.sound.playEffect(name, loop);
		return index;
	}

	public static int preloadEffect(String name) {
		return COpenGL2DActivity.sound.preloadEffect(name);
	}
	
	public static void releaseSound(String soundkey) {
		COpenGL2DActivity.sound.unloadEffect(soundkey);
	}

	public static void restartMusic() {
		if (!COpenGL2DActivity.musicPause)
			COpenGL2DActivity.music.rewindBackgroundMusic();
	}

	public static void resumeAllSound() {
		COpenGL2DActivity.sound.resumeAllEffects();
	}

	public static void setMusicPause(boolean b) {
		COpenGL2DActivity.musicPause = b;
		if (b)
			COpenGL2DActivity.music.pauseBackgroundMusic();
		else
			COpenGL2DActivity.music.rewindBackgroundMusic();
	}

	public static void setMusicVolume(float backgroundMusicVolume) {
		COpenGL2DActivity.music.setBackgroundVolume(backgroundMusicVolume);
	}

	public static void setSoundPause(boolean b) {
		COpenGL2DActivity.soundPause = b;
		// Unpausing only clears the flag; effects stopped earlier are not restarted.
		if (b) {
			COpenGL2DActivity.sound.stopAllEffects();
		} 
	}

	public static void setSoundVolume(float effectsVolume) {
		COpenGL2DActivity.sound.setEffectsVolume(effectsVolume);
	}

	public static void stopSound(int hand) {

		if (hand != -1) {
			COpenGL2DActivity.sound.stopEffect(hand);
		}
	}
	private void upShoke(){
		if(shoke_time>0){
			shoke_time--;
			// nextInt can be negative, so each offset lies in -9..9; for example -23 % 10 gives
			// -3.
			shoke_x=Device.rand.nextInt()%10;
			shoke_y=Device.rand.nextInt()%10;
		}else{
			shoke_x=shoke_y=0;
		}
	}
	public void addContent(ImageButton ib){
		content.add(ib);
	}
	public void delAllContent(){
		while(content.size()>0){
			ImageButton t=content.elementAt(0);
			t.free();
			content.removeElementAt(0);
		}
	}
	public void delContent(String name){
		ImageButton tib;
		// Only the first button with a matching name is freed and removed; buttons without a name
		// are skipped.
		for(int i=0;i<content.size();i++){
			tib=content.elementAt(i);
			if(tib.getName()!=null)
				if(tib.getName().equals(name)){
					tib.free();
					content.removeElementAt(i);
					break;
				}
		}
	}
	public void delFouch(){

		for (int i=content.size()-1;i>=0;i--){
			 content.elementAt(i).setFocus(false);
		}
	}
	public void delPointIndex(){
		pointindex=-1;
		focus=null;
	}
	public void draw(Graphics g){
		// A released screen draws nothing until restart clears the flag.
		if(free==true)return;
		g.resetMatrix();
		g.setTranslate(bounds_x+shoke_x, bounds_y+shoke_y);
		g.setRotate(view_angle);
		g.setScale(view_scale);
		paint(g);
		paintContent(g);
		updraw(g);
		// The dialog is painted last so it lies over this screen; its own draw resets the matrix
		// and applies its own offset.
		if(dialog!=null){
			dialog.draw(g);
		}
	}
	protected void updraw(Graphics g){
		
	}
	protected abstract void free();
	public int getAngle(){
		return view_angle;
	}
	public ImageButton getContent(String name){
		ImageButton tib;
		for(int i=0;i<content.size();i++){
			tib=content.elementAt(i);
			if(tib.getName()!=null)
				if(tib.getName().equals(name)){
					return tib;					
				}
		}
		return null;
	}
	
	public Screen getDialog(){
		return dialog;
	}
	public Screen getFather(){
		return father;
	}
	public ImageButton getFocus(){
		return focus;
	}
	public boolean getPause(){
		return pause;
	}
	public float getScale(){
		return view_scale;
	}
	public int getViewHeight(){
		return 480;
	}
	public int getViewWidth(){
		return 854;
	}
	public int getX(){
		return bounds_x;
	}
	public int getY(){
		return bounds_y;
	}
	public boolean haveFocus(){
		// True while a pointer holds a captured button.
		if(pointindex!=-1)
			return true;
		else
			return false;
	}
	protected abstract boolean keyDown(int key);
	public boolean keyPressed(int key){
		if(free==true)return false;
		// A dialog takes every key; a paused screen reports the key as handled without calling
		// keyDown.
		if(dialog!=null){
			return dialog.keyPressed(key);
		}else{
			if(pause==true)return true;
			return keyDown(key);
		}
	}
	public boolean keyRelease(int key){
		if(free==true)return false;
		if(dialog!=null){
			return dialog.keyRelease(key);
		}else{
			if(pause==true)return true;
			return keyUp(key);
		}
	}
	protected abstract boolean keyUp(int key);
	public boolean onTouchDown(int[] intargs){
		if(free==true)return false;
		if(dialog!=null){
			return dialog.onTouchDown(intargs);
		}else{
			if(pause==true)return true;
			// Shifts the caller's array in place into the screen's own coordinates, taking off the
			// offset that draw translates by.
			intargs[0]-=bounds_x;
			intargs[1]-=bounds_y;
			// Only the first pointer to land on a button captures it: its id goes into pointindex,
			// the button's thread action runs now and its down action is queued for proc. Other
			// pointers, or a touch that misses every button, go to touchDown.
			if(focus==null){				
				focus=getFocus(intargs[0],intargs[1]);
				if(focus!=null){
					touch_time=System.currentTimeMillis();
					pointindex=intargs[2];
					focus.doTouchDownThreadAction();
					doDownActionib=focus;
					
				}else{
					touchDown(intargs[0],intargs[1],intargs[2]);
				}
			}else{
				if(pointindex!=intargs[2])
					touchDown(intargs[0],intargs[1],intargs[2]);
			}
			return false;
		}
	}
	public boolean onTouchMove(int[][] intargs){
		if(free==true)return false;
		if(dialog!=null){

			return dialog.onTouchMove(intargs);
		}else{
			if(pause==true)return true;
			for(int i=0;i<intargs.length;i++){
				intargs[i][0]-=bounds_x;
				intargs[i][1]-=bounds_y;
				// Moves of the capturing pointer only toggle the button's highlight by whether it
				// is still inside, so sliding off and back on restores it; other pointers go to
				// touchMove.
				if(pointindex==intargs[i][2]){					
					if(focus.isin(intargs[i][0],intargs[i][1])){
						focus.setFocus(true);
					}else{
						focus.setFocus(false);
					}
				}else{
					touchMove(intargs[i][0],intargs [i][1],intargs[i][2]);
				}
			}			
			return false;
		}
	}
	public boolean onTouchUp(int[] intargs){
		if(free==true)return false;
		if(dialog!=null){
			return dialog.onTouchUp(intargs);
		}else{
			if(pause==true)return true;
			intargs[0]-=bounds_x;
			intargs[1]-=bounds_y;
			// When the capturing pointer lifts, the up action is queued only if the button still
			// has focus, meaning the finger was released inside it; the capture is cleared either
			// way.
			if(pointindex==intargs[2]){
				if(focus!=null&&focus.getFocus()==true){
					doactionib=focus;
					focus.doTouchUPThreadAction();
				}
				pointindex=-1;
				old_time=System.currentTimeMillis();
				cando=false;
				if(focus!=null)
					focus.setFocus(false);
				focus=null;
			}else{
				touchUp(intargs[0],intargs[1],intargs[2]);
			}
			return false;
		}		
	}
	protected abstract void paint(Graphics g);
	public void proc(){
		if(free==true)return;
		if(dialog!=null){
			dialog.proc();
		}else{
			if(pause==true)return;
			// Queued touch actions run here, down before up, and the up action plays the button's
			// sound first.
			if(doDownActionib!=null){
				doDownActionib.doTouchDownAction();
				doDownActionib=null;
			}
			if(doactionib!=null){
				doactionib.playSound();
				doactionib.doTouchUPAction();
				doactionib=null;
			}
			upShoke();
			update();
		}
	}
	public void releaseRes() {
		// Frees the buttons, then the subclass's resources, then the dialog chain, and marks the
		// screen freed so draw, proc and input are ignored.
		delAllContent();
		free();
		if(dialog!=null){
			dialog.releaseRes();
			dialog=null;
		}
		free=true;
	}

	public void removeDialog(){
		// Expects a dialog to be present.
		dialog.releaseRes();
		dialog=null;
	}

	public void restart() {
		free=false;
	}

	public void setAllContentEnable(boolean b){
		for (int i=0;i<content.size();i++){
			content.elementAt(i).setEnlable(b);
		}
	}
	public void setBounds(int x,int y,int width,int height){
		// x and y are added to the current offset rather than replacing it: bounds_x 10 with
		// setBounds(5, ...) gives 15. Width and height are replaced.
		bounds_x+=x;
		bounds_y+=y;
		bounds_width=width;
		bounds_height=height;
	}
	public void setPause(boolean pause){
		this.pause=pause;
	}
	public void setPosition(int x,int y){
		bounds_x+=x;
		bounds_y+=y;
	}
	protected abstract boolean touchDown(int x, int y, int pid);

	protected abstract boolean touchMove(int x, int y, int pid);

	protected abstract boolean touchUp(int x, int y, int pid);

	public void setRotate(int angle){
		view_angle=angle;
	}
	public void setScale(float scale){
		view_scale=scale;
	}
	protected abstract void update();

	public void setShoke(int n){
		shoke_time=n;
	}
	
	public void showDialog(Screen s){
		// Any dialog already shown is released before the new one replaces it, and the new one
		// gets this screen as its father.
		if(dialog!=null){
			dialog.releaseRes();
			dialog=null;
		}
		dialog=s;
		dialog.father=this;
	}
}
