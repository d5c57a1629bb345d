package com.nordelor.android.framework;

import android.content.DialogInterface;
import android.view.KeyEvent;

class COpenGL2DActivity$2 implements DialogInterface.OnKeyListener {
	COpenGL2DActivity activity;
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.activity.m_glvMain.getCurrentScreen().setPause(false);
            }
        }
        return false;
    }

}
