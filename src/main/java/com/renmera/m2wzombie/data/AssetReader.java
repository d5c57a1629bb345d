/*
 * Reads a whole asset into a byte array by opening it through MtsFacade.openAsset with
 * MainActivity.instance's asset manager, returning null if anything fails along the way.
 */
package com.renmera.m2wzombie.data;

import com.renmera.api.MtsFacade;
import com.renmera.m2wzombie.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {
    /**
     * Copies the stream one byte at a time into a growable buffer until read() reports end of
     * stream (-1), then closes both streams. Any Exception is printed and yields a null result,
     * including the one thrown when the stream could not be opened and is null. Other Throwables
     * close the streams and propagate.
     */
    public static byte[] readAsset(String path) {
        byte[] buffer = null;
        InputStream in = null;
        ByteArrayOutputStream bout = null;
        try {
            in = getInputFromAsset(path);
            bout = new ByteArrayOutputStream();
            while (true) {
                int b = in.read();
                if (b == -1) {
                    break;
                }
                bout.write(b);
            }
            buffer = bout.toByteArray();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (bout != null) {
                try {
                    bout.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ex) {
            System.out.println("==" + ex);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (bout != null) {
                try {
                    bout.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (bout != null) {
                try {
                    bout.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        return buffer;
    }

    /**
     * Swallows IOException and returns null, so callers see an asset that cannot be opened as a
     * null stream.
     */
    private static InputStream getInputFromAsset(String path) {
        InputStream in = null;
        try {
            in = MtsFacade.openAsset(MainActivity.instance.getAssets(), path);
        } catch (IOException ignored) {
        }
        return in;
    }
}
