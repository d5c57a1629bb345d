/*
 * Cancelling a dialog unpauses the activity's current screen, unless the activity-wide screenpause
 * flag is set.
 */
package com.nordelor.android.framework.view;

import android.content.DialogInterface;

import com.nordelor.android.framework.COpenGL2DActivity;

class ResumeCancelListener implements android.content.DialogInterface.OnCancelListener  
{  

	@Override
  public void onCancel(DialogInterface dialog)  
    {  
	  if(COpenGL2DActivity.screenpause==false)  
		  COpenGL2DActivity.inst.getCurrentScreen().setPause(false);
    }  
}
