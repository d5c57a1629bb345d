package com.nordelor.android.framework;

import android.content.DialogInterface;

class COpenGL2DActivity$1 implements DialogInterface.OnClickListener {
	COpenGL2DActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        this.activity.m_glvMain.getCurrentScreen().setPause(false);
    }

}
