/*
 * Caches up to 100 binary tables loaded from assets and reads integer and string cells from them.
 * loadDb maps an id to a slot index, and the read methods take that index as their table argument.
 * Each read parses the layout again: a 2-byte count at offset 0, a header int at 6 + count*4, then
 * a row stride, then 4-byte cells in row-major order.
 */
package com.renmera.m2wzombie.data;

import java.io.UnsupportedEncodingException;

public final class DbTable {
    static int cacheSize = 100;
    static byte[][] dbData = new byte[cacheSize][];
    static String[] dbKeys = new String[cacheSize];
    
    /**
     * Returns the slot whose key is the id in hex. If no slot matches, it fills the first empty
     * slot from dbs/<hex>.dbs, whatever readAsset returns. It returns -1 once all 100 slots are
     * taken. For example, id 255 uses key ff.
     */
    public static int loadDb(int v) {
        int index = 0;
        String key = Integer.toHexString(v);
        int i = 0;
        while (true) {
            if (i >= dbKeys.length) {
                int j = index;
                while (true) {
                    if (j >= dbKeys.length) {
                        index = -1;
                        break;
                    } else if (dbKeys[j] == null) {
                        dbData[j] = AssetReader.readAsset("dbs/" + key + ".dbs");
                        dbKeys[j] = key;
                        index = j;
                        break;
                    } else {
                        j++;
                    }
                }
                break;
            } else if (dbKeys[i] != null && dbKeys[i].equals(key)) {
                index = i;
                break;
            } else {
                i++;
            }
        }
        return index;
    }
    
    public static int readDbValue(int table, int row, int column) {
        byte[] buff = new byte[2];
        System.arraycopy(dbData[table], 0, buff, 0, buff.length);
        int len = ByteReader.readShort(buff);
        int start = 6 + (len * 4);

        byte[] buff2 = new byte[4];
        System.arraycopy(dbData[table], start, buff2, 0, buff2.length); // to skip
        start += buff2.length;
        System.arraycopy(dbData[table], start, buff2, 0, buff2.length);
        start += buff2.length;
        int s = ByteReader.readInt(buff2);

        // With count 3 and stride 5, cells start at 26, so row 2, column 1 is read at 26 + (5*2 +
        // 1)*4 = 70.
        System.arraycopy(dbData[table], start + (((s * row) + column) * 4), buff2, 0, buff2.length);
        return ByteReader.readInt(buff2);
    }

    public static int readDbHeaderValue(int table) {
        byte[] buff = new byte[2];
        System.arraycopy(dbData[table], 0, buff, 0, buff.length);
        int len = ByteReader.readShort(buff);
        int start = 6 + (len * 4);

        byte[] buff2 = new byte[4];
        System.arraycopy(dbData[table], start, buff2, 0, buff2.length);
        return ByteReader.readInt(buff2);
    }

    public static String readDbString(int table, int row, int column) {
        byte[] buff = new byte[2];
        System.arraycopy(dbData[table], 0, buff, 0, buff.length);
        int len = ByteReader.readShort(buff);
        // Offset is 4 bytes below the header int; the cell read below holds a position relative to
        // it, where a 2-byte length precedes the string bytes.
        int offset = 2 + (len * 4);

        int start = offset + 4;

        byte[] buff2 = new byte[4];
        System.arraycopy(dbData[table], start, buff2, 0, buff2.length); // to skip

        start += buff2.length;

        System.arraycopy(dbData[table], start, buff2, 0, buff2.length);
        start += buff2.length;
        int s = ByteReader.readInt(buff2);

        System.arraycopy(dbData[table], start + (((s * row) + column) * 4), buff2, 0, buff2.length);
        int position = ByteReader.readInt(buff2);

        byte[] buff3 = new byte[2];
        System.arraycopy(dbData[table], offset + position, buff3, 0, buff3.length);
        int length = ByteReader.readShort(buff3);

        String result = "";

        if (length > 0) {
            byte[] buff4 = new byte[length];

            // Copies length - 1 bytes and leaves the last array byte zero, which decodes to one
            // trailing character that substring drops; so length 4 over abc yields abc, and length
            // 0 yields an empty result.
            System.arraycopy(dbData[table], offset + position + 2, buff4, 0, length - 1);

            try {
                result = new String(buff4, "utf-8");
                result = result.substring(0, result.length() - 1);
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return result;
    }
}
