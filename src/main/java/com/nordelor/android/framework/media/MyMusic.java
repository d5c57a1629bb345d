/*
 * Keeps at most one MediaPlayer: each new track stops and releases the old one first. The field is
 * set only once the new player has started, so a track that fails to open leaves no player at all.
 * The stored volume carries over to every later track.
 */
package com.nordelor.android.framework.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Background music: one MediaPlayer playing an .ogg asset by its asset path. A track that can't be
 * opened is reported and skipped.
 */
public final class MyMusic {
	private Context context;
	private MediaPlayer player;
	private float volume = 1f;

	public MyMusic(Context context) {
		this.context = context;
	}

	public void playBackgroundMusic(String path, boolean loop) {
		stopBackgroundMusic();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource has taken its file descriptor.
			afd.close();
			mp.setLooping(loop);
			mp.setVolume(volume, volume);
			mp.prepare();
			mp.start();
			// Assigned last: if openFd, prepare or start throws, player stays null, so rewind,
			// pause and isPlaying all see no player.
			player = mp;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseBackgroundMusic() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	/**
	 * Plays the current track again from its start.
	 */
	public void rewindBackgroundMusic() {
		if (player != null) {
			player.seekTo(0);
			player.start();
		}
	}

	public void stopBackgroundMusic() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return player != null && player.isPlaying();
	}

	public void setBackgroundVolume(float v) {
		// Kept so that the next track also starts at this volume.
		volume = v;
		if (player != null)
			player.setVolume(v, v);
	}

	public void end() {
		stopBackgroundMusic();
	}
}
