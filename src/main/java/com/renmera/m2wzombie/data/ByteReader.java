/*
 * Decodes little-endian integers from the start of a byte array; readShort yields 0..65535, e.g.
 * {0x34, 0x12} gives 0x1234.
 */
package com.renmera.m2wzombie.data;

public final class ByteReader {
    public static int readInt(byte[] bytes) {
        return (bytes[0] & 255) | ((bytes[1] << 8) & 65535) | ((bytes[2] << 16) & 16777215) | ((bytes[3] << 24) & -1);
    }
    
    public static int readShort(byte[] bytes) {
        return (bytes[0] & 255) | ((bytes[1] << 8) & 65535);
    }
}
