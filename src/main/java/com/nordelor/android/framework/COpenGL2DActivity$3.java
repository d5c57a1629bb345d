package com.nordelor.android.framework;

import android.content.DialogInterface;

class COpenGL2DActivity$3 implements DialogInterface.OnCancelListener {
	COpenGL2DActivity activity;
	
	@Override
	public void onCancel(DialogInterface dialog) {
        this.activity.m_glvMain.getCurrentScreen().setPause(false);
    }

}
