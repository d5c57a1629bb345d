/*
 * Reads and writes int and boolean values in the private SharedPreferences file zzjh, opened
 * through MainActivity.instance on each call, so that instance must be set first.
 */
package com.renmera.m2wzombie.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmera.m2wzombie.MainActivity;

public final class Prefs {
    public static int getIntPref(String key, int defaultValue) {
        return MainActivity.instance.getSharedPreferences("zzjh", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
    
    public static boolean getBoolPref(String key) {
        return MainActivity.instance.getSharedPreferences("zzjh", Context.MODE_PRIVATE).getBoolean(key, false);
    }
    
    /**
     * Can only store true; commit writes synchronously and its success result is ignored, as in
     * setIntPref.
     */
    public static void setBoolPref(String key) {
        SharedPreferences.Editor editor = MainActivity.instance.getSharedPreferences("zzjh", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    public static void setIntPref(String key, int value) {
        SharedPreferences.Editor editor = MainActivity.instance.getSharedPreferences("zzjh", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
