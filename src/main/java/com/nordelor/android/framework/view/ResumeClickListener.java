/*
 * Any dialog button press unpauses the activity's current screen, except while the activity-wide
 * screenpause flag is true, when the screen stays paused.
 */
package com.nordelor.android.framework.view;

import android.content.DialogInterface;

import com.nordelor.android.framework.COpenGL2DActivity;

class ResumeClickListener implements android.content.DialogInterface.OnClickListener  
{  

	@Override
  public void onClick(DialogInterface dialog, int which)  
    {  
	  if(COpenGL2DActivity.screenpause==false)  
		  COpenGL2DActivity.inst.getCurrentScreen().setPause(false);
    }  
}
