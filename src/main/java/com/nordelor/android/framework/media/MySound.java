/*
 * Caches one SoundPool sample id per asset path and records every stream id that playEffect
 * starts. Effects can then be stopped one by one or all together, and have their volume changed. A
 * path is loaded only once; later plays reuse its cached id. end releases the pool and forgets
 * both lists.
 */
package com.nordelor.android.framework.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects over one SoundPool, loaded from .ogg assets by their asset paths. An effect that
 * can't be opened is reported and skipped; its play returns -1.
 */
public final class MySound {
	private Context context;
	/**
	 * At most 8 streams at once, on the music stream.
	 */
	private SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private HashMap<String, Integer> loaded = new HashMap<String, Integer>();
	private ArrayList<Integer> streams = new ArrayList<Integer>();
	private float volume = 1f;

	public MySound(Context context) {
		this.context = context;
	}

	public int preloadEffect(String path) {
		Integer id = loaded.get(path);
		// A cached path returns its id without reloading. A failed load is never cached, so it is
		// tried again on each call.
		if (id != null)
			return id;
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			int soundId = pool.load(afd, 1);
			afd.close();
			loaded.put(path, soundId);
			return soundId;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns the stream handle for stopEffect, or -1 when the effect can't be played.
	 */
	public int playEffect(String path, boolean loop) {
		int soundId = preloadEffect(path);
		if (soundId == -1)
			return -1;
		// Loop count -1 repeats until stopped and 0 plays once; priority 1, normal rate.
		int stream = pool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1f);
		streams.add(stream);
		return stream;
	}

	public void stopEffect(int stream) {
		pool.stop(stream);
		// Integer.valueOf makes remove drop the stream value, not the element at that index.
		streams.remove(Integer.valueOf(stream));
	}

	public void pauseAllEffects() {
		// autoPause and autoResume act on every active stream in the pool, not only on those
		// listed in streams.
		pool.autoPause();
	}

	public void resumeAllEffects() {
		pool.autoResume();
	}

	public void stopAllEffects() {
		for (int stream : streams)
			pool.stop(stream);
		streams.clear();
	}

	public void unloadEffect(String path) {
		Integer id = loaded.remove(path);
		if (id != null)
			pool.unload(id);
	}

	public void setEffectsVolume(float v) {
		volume = v;
		// Every listed stream gets the new volume; a stream that has finished stays listed until
		// stopEffect or stopAllEffects.
		for (int stream : streams)
			pool.setVolume(stream, v, v);
	}

	public void end() {
		pool.release();
		loaded.clear();
		streams.clear();
	}
}
