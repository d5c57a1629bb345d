/*
 * Back key presses on a dialog unpause the activity's current screen when the activity-wide
 * screenpause flag is false.
 */
package com.nordelor.android.framework.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nordelor.android.framework.COpenGL2DActivity;

class ResumeKeyListener implements android.content.DialogInterface.OnKeyListener  
{  

	@Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)  
    {  
	  if(event.getAction()==KeyEvent.ACTION_DOWN){
		  if(keyCode==KeyEvent.KEYCODE_BACK){
			  // 回到原来的游戏场景        	  
			  if(COpenGL2DActivity.screenpause==false) {
				  COpenGL2DActivity.inst.getCurrentScreen().setPause(false);
				  return true;
			  }
		  }
	  }
	  // Anything else, including key-up events and back while screenpause is set, returns false
	  // and is left unhandled here.
	  return false;
		       
    }  
}
