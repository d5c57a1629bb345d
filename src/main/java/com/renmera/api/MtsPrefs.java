/*
 * Wraps the private "mtsstore" SharedPreferences file, which IReferrer also writes through this
 * class. Each setter puts one value and commits it at once through the single editor created in
 * the constructor. Getters return 0, false or the caller's default when a key is absent.
 */
package com.renmera.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class MtsPrefs {
	private SharedPreferences.Editor editor;
	SharedPreferences prefs;
	public MtsPrefs(Activity activity){
		prefs=activity.getSharedPreferences("mtsstore", Context.MODE_PRIVATE);
	    editor=prefs.edit();
	}
	public MtsPrefs(Context context){
		prefs=context.getSharedPreferences("mtsstore", Context.MODE_PRIVATE);
	    editor=prefs.edit();
	}
	public final String getString(String key,String def){
	    return prefs.getString(key, def);
	}
	public final void setString(String key,String value){
		editor.putString(key, value);
	    editor.commit();
	}
	
	public final int getInt(String key){
	    return prefs.getInt(key, 0);
	}
	public final void setInt(String key,int value){
		editor.putInt(key, value);
	    editor.commit();
	}
	
	public final boolean getBoolean(String key){
	    return prefs.getBoolean(key, false);
	}
	/**
	 * Only ever writes true; no method here sets a flag back to false.
	 */
	public final void setFlag(String key){
	    editor.putBoolean(key, true);
	    editor.commit();
	}

}
