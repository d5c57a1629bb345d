/*
 * Subclasses inherit one final Handler on the main looper. Posting a Message with what 3 and a
 * String obj from any thread shows that text as a short Toast; every other code is ignored.
 */
package com.renmera.m2wzombie;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The activity under the engine. Its handler, on the main looper, shows the text of a message with
 * what 3 as a Toast, so screens on the game's thread can tell the player something.
 */
public abstract class BaseActivity extends Activity {
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3)
				Toast.makeText(BaseActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};
}
