/*
 * Handles the Play Store install-referrer broadcast by splitting the referrer query string on "&"
 * and "=". It saves a non-empty "cpid" value, and the value of any key ending in "gensub", into
 * the shared MtsPrefs store. When no cpid ends up stored, it saves the whole referrer string as
 * "cpid" instead. Exceptions are printed and swallowed, so a malformed broadcast does not crash
 * the receiver.
 */
package com.fenvarex.mts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renmera.api.MtsPrefs;

public class IReferrer extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
				MtsPrefs mtsPrefs=new MtsPrefs(context);
				System.out.println("ReferrerReceiver: YES");
				Bundle extras = intent.getExtras();
				if (extras != null) {
					String referrer = extras.getString("referrer");
					if (referrer!=null && referrer.length()>0) {
						try {
							String []lines=referrer.split("&");
							if (lines!=null && lines.length>0) {
								for (int i = 0; i < lines.length; i++) {
									// Only p[1] is kept, so "cpid=a=b" stores "a". A pair like
									// "cpid=" splits into one part, because trailing empty strings
									// are dropped, and it is skipped.
									String []p=lines[i].split("=");
									if (p.length>=2 && p[0]!=null && p[1]!=null) {
										if (p[0].equals("cpid")) {
											if (p[1].length()>0) {
												mtsPrefs.setString("cpid", p[1]);
											}
										}else if (p[0].endsWith("gensub")) {
											if (p[1].length()>0) {
												mtsPrefs.setString("gensub", p[1]);
											}
										}
									}
								}
							}
							// This check runs after the loop, so a cpid from this referrer or from
							// an earlier one wins. For example, "utm_source=x" has no cpid, so the
							// raw string "utm_source=x" is stored as cpid.
							String code=mtsPrefs.getString("cpid", "");
							if (code==null || code.trim().equals("")) {
								if (referrer!=null && !referrer.trim().equals(""))
									mtsPrefs.setString("cpid", referrer);
							}
							
							System.out.println("ReferrerReceiver: "+referrer);
							} catch (Exception e) {
							e.printStackTrace();
							}
					}else System.out.println("ReferrerReceiver: REFERRER NULL");
				}
			}
		}catch(Exception ex){ex.printStackTrace();}
	
	}
}
