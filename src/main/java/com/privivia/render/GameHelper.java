/*
 * Keeps all audio and sensor state in static fields shared by every caller, so one music track and
 * one effect pool serve the whole app. Background music goes through a single MediaPlayer, whose
 * stopped and paused flags decide whether playing must prepare it again and whether resuming
 * applies. Effects are loaded once per path into the SoundPool, and each started stream id is
 * recorded under its path, so stopping, unloading and volume changes reach running effects.
 * onPause and onResume are meant to follow the activity's lifecycle: they pause and restore music
 * the game was playing and unregister and re-register the accelerometer. Paths the engine supplied
 * bytes for are redirected through localPath to the cache file written for them.
 */
package com.privivia.render;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.privivia.helper.LvAppHelper;

/**
 * The engine's Java side: background music through one MediaPlayer, effects through one SoundPool
 * and the accelerometer. A path is an asset path, or a file path when it starts with "/"; a path
 * whose bytes the engine handed in is played from a cache file under that name.
 * init must run first (GameActivity.onCreate does it).
 */
public class GameHelper {

	public interface Cocos2dxHelperListener {
		void showDialog(String pTitle, String pMessage);

		void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength);

		void runOnGLThread(Runnable pRunnable);
	}

	private static final String TAG = GameHelper.class.getSimpleName();

	private static Context sContext;
	private static Cocos2dxHelperListener sListener;
	private static AssetManager sAssetManager;
	/**
	 * Maps an engine path to the absolute cache file written for it; localPath consults it before
	 * every load.
	 */
	private static final HashMap<String, String> sCacheFiles = new HashMap<String, String>();

	/**
	 * null until a preload succeeds, and null again after creating a player fails.
	 */
	static MediaPlayer sBackgroundMediaPlayer;
	private static String sBackgroundMusicPath;
	/**
	 * A stopped MediaPlayer has to be prepared again before it can start, so playBackgroundMusic
	 * checks this flag.
	 */
	private static boolean sBackgroundMusicStopped;
	private static boolean sBackgroundMusicPaused;
	// Set when the activity's pause paused playing music, so its resume resumes only that.
	private static boolean sResumeOnActivityResume;
	private static float sBackgroundMusicVolume = 1.0f;

	static SoundPool sSoundPool;
	/**
	 * Sound id per engine path, so each path is loaded into the pool only once.
	 */
	private static final HashMap<String, Integer> sSoundIds = new HashMap<String, Integer>();
	/**
	 * Stream ids started for each path; stopAllEffects, unloadEffect and setEffectsVolume walk
	 * these lists.
	 */
	private static final HashMap<String, ArrayList<Integer>> sStreamIds = new HashMap<String, ArrayList<Integer>>();
	private static float sEffectsVolume = 1.0f;

	private static SensorManager sSensorManager;
	private static boolean sAccelerometerEnabled;
	private static final SensorEventListener sAccelerometerListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Passes the x, y and z acceleration plus the event time, in nanoseconds, to the
			// engine.
			LvAppHelper.nativeOnSensorChanged(event.values[0], event.values[1], event.values[2], event.timestamp);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static void init(Context pContext, Cocos2dxHelperListener pListener) {
		sContext = pContext;
		sListener = pListener;
		sAssetManager = pContext.getAssets();
		sSensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
		// A new activity gets a new SoundPool, and the old pool's sound ids go with it.
		if (sSoundPool != null) {
			// The old pool is released and the id maps cleared together, because ids from a
			// released pool mean nothing to the new one.
			sSoundPool.release();
		}
		sSoundIds.clear();
		sStreamIds.clear();
		// At most five effects sound at once.
		sSoundPool = new SoundPool.Builder().setMaxStreams(5).build();
	}

	public static void onResume() {
		if (sResumeOnActivityResume) {
			sResumeOnActivityResume = false;
			resumeBackgroundMusic();
		}
		if (sAccelerometerEnabled) {
			registerAccelerometer();
		}
	}

	public static void onPause() {
		// Only music that was playing gets the flag, so music the game had paused itself stays
		// paused after the activity resumes.
		if (isBackgroundMusicPlaying()) {
			pauseBackgroundMusic();
			sResumeOnActivityResume = true;
		}
		if (sAccelerometerEnabled) {
			// The listener is removed while paused, but sAccelerometerEnabled is kept, so onResume
			// registers it again.
			sSensorManager.unregisterListener(sAccelerometerListener);
		}
	}

	// The engine's dialog calls, handed on to the activity.
	public static void showDialog(String pTitle, String pMessage) {
		sListener.showDialog(pTitle, pMessage);
	}

	public static void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
		sListener.showEditTextDialog(pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
	}

	// The edit box's text goes to the engine on the GL thread.
	public static void setEditTextDialogResult(final String pResult) {
		// The dialog result arrives on the UI thread, and runOnGLThread moves the native call onto
		// the GL thread.
		sListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LvAppHelper.nativeSetEditTextDialogResult(pResult);
			}
		});
	}

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static AssetManager getAssetManager() {
		return sAssetManager;
	}

	public static void end() {
		stopBackgroundMusic();
		stopAllEffects();
	}

	// Writes the engine's bytes to a cache file that then stands for pPath.
	private static void cacheFile(String pPath, byte[] bData) {
		// '/' becomes '_' so the name is a single file in the cache directory; for example,
		// "music/bg.mp3" becomes music_bg.mp3 there. A failed write records no mapping, so the
		// path keeps loading from assets.
		File file = new File(sContext.getCacheDir(), pPath.replace('/', '_'));
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(bData);
			out.close();
			sCacheFiles.put(pPath, file.getAbsolutePath());
		} catch (IOException e) {
			Log.e(TAG, "cannot cache " + pPath, e);
		}
	}

	private static String localPath(String pPath) {
		String cached = sCacheFiles.get(pPath);
		// A cached path is absolute and starts with "/", so the loaders read it as a file rather
		// than an asset.
		return cached != null ? cached : pPath;
	}

	///////////////////////////////////////////////////////////////////////
	// Background music
	///////////////////////////////////////////////////////////////////////

	public static void preloadBackgroundMusic(String pPath) {
		// The same path with a live player returns at once, keeping the current position; after a
		// failed load the player is null, so the next call tries again.
		if (pPath.equals(sBackgroundMusicPath) && sBackgroundMediaPlayer != null) {
			return;
		}
		// Another path replaces the current music.
		if (sBackgroundMediaPlayer != null) {
			// Any other path releases the old player before its replacement is built.
			sBackgroundMediaPlayer.release();
		}
		sBackgroundMediaPlayer = createMediaPlayer(localPath(pPath));
		sBackgroundMusicPath = pPath;
		sBackgroundMusicStopped = false;
		sBackgroundMusicPaused = false;
	}

	public static void preloadBackgroundMusic(String pPath, byte[] bData) {
		cacheFile(pPath, bData);
		// New bytes for the current path are loaded afresh.
		sBackgroundMusicPath = null;
		preloadBackgroundMusic(pPath);
	}

	private static MediaPlayer createMediaPlayer(String pPath) {
		MediaPlayer player = new MediaPlayer();
		try {
			// Paths starting with "/" are files; anything else is opened from the assets at the
			// descriptor's offset and length.
			if (pPath.startsWith("/")) {
				player.setDataSource(pPath);
			} else {
				AssetFileDescriptor fd = sAssetManager.openFd(pPath);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			}
			// The synchronous prepare leaves the player ready to start, and the current volume is
			// applied so a new player matches the setting.
			player.prepare();
			player.setVolume(sBackgroundMusicVolume, sBackgroundMusicVolume);
			return player;
		} catch (Exception e) {
			// On failure the half-built player is released and null goes back to the caller.
			Log.e(TAG, "cannot play " + pPath, e);
			player.release();
			return null;
		}
	}

	public static void playBackgroundMusic(String pPath, boolean isLoop) {
		preloadBackgroundMusic(pPath);
		if (sBackgroundMediaPlayer == null) {
			return;
		}
		try {
			// Only a stopped player needs prepare; a fresh or paused one can start directly.
			if (sBackgroundMusicStopped) {
				sBackgroundMediaPlayer.prepare();
			}
			// Playing always restarts from the beginning, even if the music is already playing.
			sBackgroundMediaPlayer.seekTo(0);
			sBackgroundMediaPlayer.setLooping(isLoop);
			sBackgroundMediaPlayer.start();
			sBackgroundMusicStopped = false;
			sBackgroundMusicPaused = false;
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + pPath, e);
		}
	}

	public static void pauseBackgroundMusic() {
		if (isBackgroundMusicPlaying()) {
			sBackgroundMediaPlayer.pause();
			sBackgroundMusicPaused = true;
		}
	}

	public static void resumeBackgroundMusic() {
		// Resumes only music paused through pauseBackgroundMusic; stopped music needs
		// playBackgroundMusic.
		if (sBackgroundMediaPlayer != null && sBackgroundMusicPaused) {
			sBackgroundMediaPlayer.start();
			sBackgroundMusicPaused = false;
		}
	}

	public static void rewindBackgroundMusic() {
		if (sBackgroundMediaPlayer != null) {
			// The same path makes preload return at once, so this restarts the current music from
			// 0 and keeps its looping setting.
			playBackgroundMusic(sBackgroundMusicPath, sBackgroundMediaPlayer.isLooping());
		}
	}

	public static void stopBackgroundMusic() {
		if (sBackgroundMediaPlayer != null && !sBackgroundMusicStopped) {
			sBackgroundMediaPlayer.stop();
			sBackgroundMusicStopped = true;
			sBackgroundMusicPaused = false;
		}
		// Cleared even when nothing was playing, so an activity resume does not restart music the
		// game stopped while paused.
		sResumeOnActivityResume = false;
	}

	public static boolean isBackgroundMusicPlaying() {
		return sBackgroundMediaPlayer != null && sBackgroundMediaPlayer.isPlaying();
	}

	public static float getBackgroundMusicVolume() {
		return sBackgroundMusicVolume;
	}

	public static void setBackgroundMusicVolume(float pVolume) {
		// Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
		sBackgroundMusicVolume = Math.max(0.0f, Math.min(1.0f, pVolume));
		if (sBackgroundMediaPlayer != null) {
			sBackgroundMediaPlayer.setVolume(sBackgroundMusicVolume, sBackgroundMusicVolume);
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Effects
	///////////////////////////////////////////////////////////////////////

	public static int preloadEffect(String pPath) {
		// The id is keyed by the engine path, even when the sound was read from its cache file.
		Integer soundId = sSoundIds.get(pPath);
		if (soundId == null) {
			String path = localPath(pPath);
			try {
				if (path.startsWith("/")) {
					soundId = sSoundPool.load(path, 1);
				} else {
					AssetFileDescriptor fd = sAssetManager.openFd(path);
					soundId = sSoundPool.load(fd, 1);
					fd.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "cannot load " + pPath, e);
				// 0 stands for "not loaded", and playEffect then plays nothing.
				return 0;
			}
			sSoundIds.put(pPath, soundId);
		}
		return soundId;
	}

	public static void preloadEffect(String pPath, byte[] bData) {
		// Unloading first stops the old streams and drops the old id, so the new bytes are loaded
		// instead of the cached id being returned.
		unloadEffect(pPath);
		cacheFile(pPath, bData);
		preloadEffect(pPath);
	}

	public static int playEffect(String pPath, boolean isLoop) {
		int soundId = preloadEffect(pPath);
		// A loop value of -1 repeats until stopped and 0 plays once; SoundPool returns 0 when it
		// cannot play, and such ids are not recorded.
		int streamId = soundId == 0 ? 0 : sSoundPool.play(soundId, sEffectsVolume, sEffectsVolume, 1, isLoop ? -1 : 0, 1.0f);
		if (streamId != 0) {
			ArrayList<Integer> streams = sStreamIds.get(pPath);
			if (streams == null) {
				streams = new ArrayList<Integer>();
				sStreamIds.put(pPath, streams);
			}
			streams.add(streamId);
		}
		return streamId;
	}

	public static void pauseEffect(int pStreamID) {
		sSoundPool.pause(pStreamID);
	}

	public static void resumeEffect(int pStreamID) {
		sSoundPool.resume(pStreamID);
	}

	public static void stopEffect(int pStreamID) {
		sSoundPool.stop(pStreamID);
		// The caller gives only a stream id, so it is removed from every path's list.
		for (ArrayList<Integer> streams : sStreamIds.values()) {
			streams.remove(Integer.valueOf(pStreamID));
		}
	}

	public static void pauseAllEffects() {
		// autoPause pauses every active stream in the pool, recorded or not.
		sSoundPool.autoPause();
	}

	public static void resumeAllEffects() {
		sSoundPool.autoResume();
	}

	public static void stopAllEffects() {
		// Each recorded stream is stopped and then all lists are dropped; the loaded sounds stay
		// in sSoundIds.
		for (ArrayList<Integer> streams : sStreamIds.values()) {
			for (int streamId : streams) {
				sSoundPool.stop(streamId);
			}
		}
		sStreamIds.clear();
	}

	public static void unloadEffect(String pPath) {
		// That path's running streams are stopped before its sound is unloaded.
		ArrayList<Integer> streams = sStreamIds.remove(pPath);
		if (streams != null) {
			for (int streamId : streams) {
				sSoundPool.stop(streamId);
			}
		}
		Integer soundId = sSoundIds.remove(pPath);
		if (soundId != null) {
			sSoundPool.unload(soundId);
		}
	}

	public static float getEffectsVolume() {
		return sEffectsVolume;
	}

	public static void setEffectsVolume(float pVolume) {
		sEffectsVolume = Math.max(0.0f, Math.min(1.0f, pVolume));
		// The new volume applies to later plays and to every recorded stream.
		for (ArrayList<Integer> streams : sStreamIds.values()) {
			for (int streamId : streams) {
				sSoundPool.setVolume(streamId, sEffectsVolume, sEffectsVolume);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////
	// Accelerometer
	///////////////////////////////////////////////////////////////////////

	public static void enableAccelerometer() {
		// Stays registered until disableAccelerometer; onPause and onResume toggle the
		// registration in between.
		sAccelerometerEnabled = true;
		registerAccelerometer();
	}

	public static void disableAccelerometer() {
		sAccelerometerEnabled = false;
		sSensorManager.unregisterListener(sAccelerometerListener);
	}

	private static void registerAccelerometer() {
		// SENSOR_DELAY_GAME sets the event rate.
		sSensorManager.registerListener(sAccelerometerListener,
				sSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}
}
