/*
 * One mutable static Random; replacing it changes the randomness for every user at once.
 */
package com.nordelor.android.framework.config;

import java.util.Random;

/**
 * Device-wide shared state: the random source that screens, turrets and zombies draw from.
 */
public final class Device {
	public static Random rand = new Random();
}
