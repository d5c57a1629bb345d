/*
 * Stand-in for the Mts SDK's banner callback interface, which no registry serves.
 */
package com.renmera.api;

public interface BannerCallback {
	void onConfigLoaded(String config);
}
