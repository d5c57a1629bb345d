/*
 * Plain holder for an x, y position and a damage amount; it has no logic.
 */
package com.renmera.m2wzombie.turret;

public final class Spawn
{
    public int y;

    public int x;

    public int damage;
}
