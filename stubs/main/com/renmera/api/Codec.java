/*
 * Stand-in for the Mts SDK's name codec, which no registry serves: hex, so a cache file name
 * never holds the '_' that BannerConfigTask splits on.
 */
package com.renmera.api;

public final class Codec {
	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02x", b & 0xFF));
		return sb.toString();
	}

	public static byte[] decode(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return data;
	}
}
