/*
 * Stand-in for the Mts SDK's ad config client, whose server can't be had. It reads the banner
 * config text over HTTP from the URL in the system property mts.adconfig.url (unset: no config).
 */
package com.renmera.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AdConfig {
	public static String gensubId;

	public static String load() throws Exception {
		String url = System.getProperty("mts.adconfig.url");
		if (url == null)
			return null;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
