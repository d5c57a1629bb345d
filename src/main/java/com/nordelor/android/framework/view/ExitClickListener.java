/*
 * Dialog button handler that ends the program at once through the shared activity instance,
 * whichever button was pressed.
 */
package com.nordelor.android.framework.view;

import android.content.DialogInterface;

import com.nordelor.android.framework.COpenGL2DActivity;

class ExitClickListener implements android.content.DialogInterface.OnClickListener  
{  

	@Override
  public void onClick(DialogInterface dialog, int which)  
    {  
	 // 程序立即退出        	 
	  COpenGL2DActivity.inst.exit();
    }  
}
