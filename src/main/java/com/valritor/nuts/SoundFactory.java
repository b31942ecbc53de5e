/*
 * Sound is handled through static members. Short effects are loaded into a SoundPool under ids the
 * caller chooses and played on the music stream. One looping MediaPlayer plays the music resource
 * set by setMusicResource. The on/off flag is kept in shared preferences: init loads it and
 * enableSound saves it. Because useSystemVolume is true, volumes come from the music stream
 * volume, and init routes the hardware volume keys to that stream. Class initialization reads
 * MainActivity.context, so it must be set before any member is first used.
 */
package com.valritor.nuts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Hashtable;

public class SoundFactory {

	private static boolean isSoundEnabled = true;
	static float musicVolume = 0.8f;
	static float soundFXVolume = 0.8f;

	private static final boolean useSystemVolume = true;

	/**
	 * At most four effects play at the same time.
	 */
	private static SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private static Hashtable<Integer, Integer> soundCollection = new Hashtable<Integer, Integer>();
	private static MediaPlayer mediaPlayer;

	private static AudioManager audioManager = (AudioManager) MainActivity.context.getSystemService(Context.AUDIO_SERVICE);

	private static int musicResourceID = -1;

	static final String PREF_SOUND_ON = "soundEnabled";
	static final String PREF_MUSIC_VOLUME = "musicVolume";
	static final String PREF_SOUND_VOLUME = "soundVolume";

	public static void addSound(int id, int resource) {
		// Maps the caller's id to the id the pool returns, and playSound needs this mapping. For
		// an id that was never added, the lookup returns null and unboxing throws.
		soundCollection.put(id, soundPool.load(MainActivity.context, resource, 1));
	}

	/**
	 * Releases the player and the pool; a new pool takes sounds that are added again, and
	 * playMusic creates a new player.
	 */
	public static void cleanup() {
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
		soundPool.release();
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	static void enableSound(boolean enabled) {
		// Only a real change is saved; disabling also stops and releases the music player.
		if (isSoundEnabled != enabled) {
			isSoundEnabled = enabled;
			MainActivity.prefEditor.putBoolean(PREF_SOUND_ON, enabled);
			MainActivity.prefEditor.commit();
			if (!enabled)
				stopMusic();
		}
	}

	public static float getMusicVolume() {
		return musicVolume;
	}


	public static void init() {		
		// Sound defaults to enabled when no preference is saved.
		isSoundEnabled = MainActivity.sharedPreferences.getBoolean(PREF_SOUND_ON, true);
		if (useSystemVolume) {
			MainActivity.sharedInstance.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} else {
			musicVolume = MainActivity.sharedPreferences.getFloat(PREF_MUSIC_VOLUME, musicVolume);
		}
	}

	static boolean isSoundEnabled() {
		return isSoundEnabled;
	}

	public static void pauseMusic() {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	/**
	 * Does nothing while sound is off or no resource is set. The player is created lazily, so
	 * after pauseMusic this resumes where the music stopped, while after stopMusic it starts a new
	 * player from the beginning.
	 */
	public static void playMusic() {
		if (isSoundEnabled) {
			if (musicResourceID != -1) {
				if (mediaPlayer == null) {
					mediaPlayer = MediaPlayer.create(MainActivity.context, musicResourceID);	
				}
				// Make sure the media player is looping
				if (!mediaPlayer.isLooping())
					mediaPlayer.setLooping(true);

				if (useSystemVolume) {
					musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				} else {
					setMusicVolume(musicVolume);
				}

				// If media player is not already playing, then start playing
				if (!mediaPlayer.isPlaying())
					mediaPlayer.start();
			}
		}
	}

	public static void playSound(int id) {
		playSound(id, 0);
	}
	
	public static void playSound(int id, int repeat) {
		if (isSoundEnabled) {
			float vol; 
			if (useSystemVolume) {
				vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			} else
				vol = soundFXVolume;
			// A zero volume skips the play call.
			if (vol > 0)
				soundPool.play(soundCollection.get(id), vol, vol, 1, repeat, 1f);
		}
	}

	public static void restoreMusicVolume() {
		if (useSystemVolume) {
			musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// setMusicVolume clamps the value to 0..1 before applying it to a player that exists.
		setMusicVolume(musicVolume);		
	}

	static void saveVolume () {
		// Writes both volumes under their keys; init reads back only the music volume, and only
		// when the system volume is not used.
		MainActivity.prefEditor.putFloat(PREF_MUSIC_VOLUME, musicVolume);
		MainActivity.prefEditor.putFloat(PREF_SOUND_VOLUME, soundFXVolume);
		MainActivity.prefEditor.commit();
	}

	public static void setMusicResource(int resource) {
		musicResourceID = resource;
	}

	public static void setMusicVolume(float vol) {
		musicVolume = Utilities.clampf(vol, 0.0f, 1f);
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(musicVolume, musicVolume);
		}
	}

	static void setSoundVolume(float vol) {
		soundFXVolume = Utilities.clampf(vol, 0.0f, 1f);
		// Values under 0.02 count as silence, which makes playSound skip the effect when the
		// system volume is not used.
		if (soundFXVolume < 0.02)
			soundFXVolume = 0;
	}

	public static void stopMusic() {
		// A paused player is stopped and released too.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
