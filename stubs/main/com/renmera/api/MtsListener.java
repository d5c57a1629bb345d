/*
 * Stand-in for the Mts SDK's callback interface, which no registry serves: what the game hands
 * the SDK to be paid and to save on exit.
 */
package com.renmera.api;

public interface MtsListener {
	void addMoney(int n);

	void exitSave();
}
