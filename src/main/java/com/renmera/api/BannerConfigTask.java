/*
 * Loads a configuration string off the main thread and hands it to a callback. doInBackground
 * first looks for a copy cached in the current hour under external storage, and on a miss calls
 * fetchAndSave, which asks AdConfig.load and writes any non-empty result back to the cache.
 * onPostExecute then swaps the "gensub=gvn" placeholder for AdConfig.gensubId before calling the
 * callback. Reading and writing share one file-name scheme, built from cacheDirectory plus the
 * Codec-encoded key and hour stamp, so both sides must change together.
 */
package com.renmera.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BannerConfigTask extends AsyncTask {
	private String cacheKey;
    private BannerCallback callback;
    private Context context;
    
    public BannerConfigTask(Context c, BannerCallback cb){
    	// This key is the same for every instance, and loadCachedConfig compares it
    	// case-insensitively with the decoded first part of each cache file name.
    	cacheKey = "bannercfg";
    	callback = cb;
    	this.context = c;
    }
    
    /**
     * Returns the freshly loaded config, or null when the load throws or gives null or an empty
     * string. A failed cache write is only logged, and the config is still returned.
     */
    private String fetchAndSave(){
    	try{
    		String cfg = AdConfig.load();
    		if(cfg != null && cfg.length()>0){
    			try{
    				saveLocalCache(cfg,cacheKey);
    			}catch(Exception e1){
    				e1.printStackTrace();
    			}
    			return cfg;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return null;
    }
    
    // Cache files are named "<encoded key>_<encoded yyyyMMddHH>" and are only valid within the same hour.
    private static String loadCachedConfig(final String key) {
        final File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // An unreadable storage root returns null straight away, so doInBackground falls through
        // to fetchAndSave.
        if (externalStorageDirectory.exists() && externalStorageDirectory.canRead()) {
            // listFiles is null when the cache folder could not be made or listed: no cached copy.
            final File[] files = cacheDirectory().listFiles();
            for (int n = 0; files != null && n < files.length; n++) {
                final File file = files[n];
                // A name with no underscore gives one part and is skipped, and only the first two
                // parts are used.
                final String[] parts = file.getName().split("_");
                if (parts != null && parts.length >= 2) {
                    try {
                        if (key.equalsIgnoreCase(new String(Codec.decode(parts[0])))) {
                            // The decoded second part must begin with the current ten-digit hour
                            // stamp, so a file written at 14:59 no longer matches at 15:00.
                            if (new String(Codec.decode(parts[1])).startsWith(new SimpleDateFormat("yyyyMMddHH").format(new Date()))) {
                                // Reads the whole file in 1024-char chunks and returns at end of
                                // stream, so the first matching file wins. An empty file yields an
                                // empty string, which doInBackground treats as a miss.
                                try (final BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                                    final StringBuffer sb = new StringBuffer();
                                    final char[] buffer = new char[1024];
                                    while (true) {
                                        final int count = bufferedReader.read(buffer);
                                        if (count == -1) {
                                            return sb.toString();
                                        }
                                        sb.append(String.valueOf(buffer, 0, count));
                                    }
                                }
                                catch (FileNotFoundException ex) {
                                    ex.printStackTrace();
                                    file.delete();
                                }
                            }
                            else {
                                // stale entry from an earlier hour
                                file.delete();
                            }
                        }
                    }
                    catch (Exception ex2) {
                        // Decoding errors and I/O errors during the read end up here, and the file
                        // is deleted so later calls do not hit it again.
                        ex2.printStackTrace();
                        file.delete();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns true only after the file is written and closed.
     */
    private static boolean saveLocalCache(final String content, final String key) {
        final File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory.exists() && externalStorageDirectory.canWrite()) {
            final File cacheDirectory = cacheDirectory();
            if (cacheDirectory != null) {
                // Mirrors the name parsed in loadCachedConfig: the encoded key, an underscore,
                // then the encoded current hour stamp.
                final File file = new File(cacheDirectory, String.valueOf(Codec.encode(key.getBytes())) + "_" + Codec.encode(new SimpleDateFormat("yyyyMMddHH").format(new Date()).getBytes()));
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                    try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        fileOutputStream.write(content.getBytes());
                        fileOutputStream.flush();
                    }
                    System.out.println("AdTool-B: Save local file completed");
                    return true;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    file.delete();
                }
            }
        }
        return false;
    }
    
    private static File cacheDirectory() {
        // Creates the folder when it is missing but ignores the mkdirs result, so callers must
        // cope with a folder that still does not exist.
        final File file = new File(Environment.getExternalStorageDirectory() + "/mts/gcfg/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
    
	@Override
    protected final Object doInBackground(final Object[] array) {
        // An empty cached string counts as a miss, the same as null.
        String s = loadCachedConfig(this.cacheKey);
        if (s == null || s.length() <= 0) {
            s = this.fetchAndSave();
        }
        return s;
    }
    
    @Override
    public final void onCancelled() {
        this.cancel(true);
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        final String input = (String)o;
        super.onPostExecute(input);
        // Null or empty results never reach the callback, so a failed load is not reported to it.
        if (input != null && input.length() > 0 && this.callback != null) {
        	String cfg = input;
        	try{
        		if(input.contains("gensub=gvn")){
        			// Example: "a=1&gensub=gvn" with gensubId 7 becomes "a=1&gensub=7", and
        			// replace changes every occurrence.
        			cfg = input.replace("gensub=gvn", "gensub="+AdConfig.gensubId);
        		}
        	}catch(Exception e){
        		// fall back to the unmodified config
        	}
        	this.callback.onConfigLoaded(cfg);
        }
    }
}
