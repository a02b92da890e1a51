/*
 * Robolectric tests of the static bridge the game engine calls through GameActivity and
 * GameHelper: dialogs, the edit box, background music, sound effects, the accelerometer, device
 * queries, process exit and the GL view's lifecycle. start gives every MediaPlayer source a 1000
 * ms track and creates PriviViaApp before each test. Results meant for the engine are read back
 * from LvAppHelper fields such as editBoxText, acceleration, pauses and frames. Work on the GL
 * thread is awaited by queuing a latch behind it.
 */
package com.privivia.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.privivia.fruits.PriviViaApp;
import com.privivia.fruits.R;
import com.privivia.helper.LvAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

	private ActivityController<PriviViaApp> controller;
	private PriviViaApp app;

	@Before
	public void start() {
		// A 1000 ms duration for every data source, so players prepare and their playing state can
		// be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(PriviViaApp.class).setup();
		app = controller.get();
	}

	private String file(String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		// Writes three bytes to a file in the app's files dir, so the music and effect calls get a
		// path that exists.
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		return file.getPath();
	}

	private AlertDialog latestDialog(String title) {
		shadowOf(Looper.getMainLooper()).idle();
		// Only the latest dialog is checked, so each show call must be followed by this before the
		// next one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void messageBoxDialogAndCoinDialogShowTitleMessageAndOk() {
		GameActivity.showMessageBox("Box", "one");
		assertMessage("Box", "one");
		GameHelper.showDialog("Dialog", "two");
		assertMessage("Dialog", "two");
		app.showCoinDialog("Coins: 5", "three");
		assertMessage("Coins: 5", "three");
	}

	private void assertMessage(String title, String message) {
		AlertDialog dialog = latestDialog(title);
		assertEquals(message, shadowOf(dialog).getMessage());
		// The positive button must dismiss the dialog.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Waits until the GL thread has run what was queued before.
	private void awaitGlThread() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// Five seconds is the limit, and a false await fails the test instead of hanging.
		app.runOnGLThread(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void editBoxAppliesItsSettingsAndSendsTextOnlyWhenFinished() throws Exception {
		LvAppHelper.editBoxText = null;
		// The numbers 1, 2, 1, 5 come out as email text with capitalized words, IME action DONE
		// and a limit of five characters, so "abcdefgh" is cut to "abcde".
		GameHelper.showEditTextDialog("Name", "abc", 1, 2, 1, 5);
		AlertDialog dialog = latestDialog("Name");
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("abc", edit.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS, edit.getInputType());
		assertEquals(EditorInfo.IME_ACTION_DONE, edit.getImeOptions());
		edit.setText("abcdefgh");
		assertEquals("abcde", edit.getText().toString());
		// Cancel sends nothing: editBoxText stays null even after the GL thread catches up.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		awaitGlThread();
		assertNull(LvAppHelper.editBoxText);

		GameHelper.showEditTextDialog("Pin", "", 2, 0, 3, 0);
		dialog = latestDialog("Pin");
		edit = (EditText) shadowOf(dialog).getView();
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD, edit.getInputType());
		assertEquals(EditorInfo.IME_ACTION_SEARCH, edit.getImeOptions());
		// The numbers 2, 0, 3, 0 give a signed numeric password with action SEARCH, and a last
		// number of 0 sets no limit, so all seven digits are kept and sent on OK.
		edit.setText("1234567");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		awaitGlThread();
		assertEquals("1234567", LvAppHelper.editBoxText);

		GameHelper.showEditTextDialog("Go", "", 6, 4, 4, 0);
		dialog = latestDialog("Go");
		edit = (EditText) shadowOf(dialog).getView();
		edit.setText("hi");
		// An editor action on the field sends the text and closes the dialog, just as OK does.
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
		awaitGlThread();
		assertEquals("hi", LvAppHelper.editBoxText);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backgroundMusicPlaysPausesStopsAndIsReplacedByAnotherPath() throws Exception {
		String path = file("a.mp3");
		GameActivity.playBackgroundMusic(path, true);
		// The player lives in the static GameHelper.sBackgroundMediaPlayer, so the test reads it
		// directly.
		MediaPlayer player = GameHelper.sBackgroundMediaPlayer;
		assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
		assertTrue(GameActivity.isBackgroundMusicPlaying());
		assertTrue(player.isLooping());
		GameActivity.setBackgroundMusicVolume(0.25f);
		assertEquals(0.25f, GameActivity.getBackgroundMusicVolume(), 0);
		// The background volume is applied to the player's left channel as well.
		assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0);
		GameActivity.pauseBackgroundMusic();
		assertFalse(GameActivity.isBackgroundMusicPlaying());
		GameActivity.resumeBackgroundMusic();
		assertTrue(GameActivity.isBackgroundMusicPlaying());
		GameActivity.stopBackgroundMusic();
		assertFalse(GameActivity.isBackgroundMusicPlaying());
		// Rewind after stop plays again from position 0.
		GameActivity.rewindBackgroundMusic();
		assertTrue(GameActivity.isBackgroundMusicPlaying());
		assertEquals(0, player.getCurrentPosition());

		// Bytes from the engine play from a cache file under their path's name.
		GameActivity.preloadBackgroundMusic("music/b.mp3", new byte[] { 7, 8 });
		// Preloading ends the old player, so the checks below read the newly assigned
		// sBackgroundMediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The cache name is the path with "/" turned into "_": "music/b.mp3" becomes music_b.mp3.
		File cached = new File(app.getCacheDir(), "music_b.mp3");
		assertArrayEquals(new byte[] { 7, 8 }, Files.readAllBytes(cached.toPath()));
		GameActivity.playBackgroundMusic("music/b.mp3", false);
		assertEquals(DataSource.toDataSource(cached.getPath()), shadowOf(GameHelper.sBackgroundMediaPlayer).getDataSource());
		assertTrue(GameActivity.isBackgroundMusicPlaying());
		// Not read as a file: the assets have no such file.
		GameActivity.playBackgroundMusic("missing.mp3", false);
		assertFalse(GameActivity.isBackgroundMusicPlaying());
	}

	@Test
	public void activityPauseAndResumeResumeOnlyMusicThatWasPlaying() throws Exception {
		// Pause stops music that is playing and resume restarts it, but music stopped before a
		// pause stays stopped.
		GameActivity.playBackgroundMusic(file("a.mp3"), true);
		controller.pause();
		assertFalse(GameActivity.isBackgroundMusicPlaying());
		controller.resume();
		assertTrue(GameActivity.isBackgroundMusicPlaying());
		GameActivity.stopBackgroundMusic();
		controller.pause().resume();
		assertFalse(GameActivity.isBackgroundMusicPlaying());
	}

	@Test
	public void effectsPlayFromFileOrBytesWithTheirLoopAndVolume() throws Exception {
		String path = file("e.ogg");
		ShadowSoundPool pool = shadowOf(GameHelper.sSoundPool);
		// playEffect returns a nonzero id. A looping effect plays with loop -1 and a single one
		// with 0, each at the current effects volume: 1 at first, then 0.5 after setEffectsVolume.
		assertTrue(GameActivity.playEffect(path, true) != 0);
		assertEquals(-1, pool.getPathPlaybacks(path).get(0).loop);
		assertEquals(1f, pool.getPathPlaybacks(path).get(0).leftVolume, 0);
		GameActivity.setEffectsVolume(0.5f);
		assertEquals(0.5f, GameActivity.getEffectsVolume(), 0);
		GameActivity.playEffect(path, false);
		assertEquals(0, pool.getPathPlaybacks(path).get(1).loop);
		assertEquals(0.5f, pool.getPathPlaybacks(path).get(1).leftVolume, 0);

		// Bytes preloaded under sfx/hit.wav are written to the cache as sfx_hit.wav and played
		// from that file.
		GameActivity.preloadEffect("sfx/hit.wav", new byte[] { 5 });
		GameActivity.playEffect("sfx/hit.wav", false);
		assertTrue(pool.wasPathPlayed(new File(app.getCacheDir(), "sfx_hit.wav").getPath()));
	}

	@Test
	public void accelerometerValuesReachTheEngineWhileEnabledAndResumed() {
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(SensorManager.class));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(sensor);
		GameActivity.enableAccelerometer();
		// While enabled, the three values of each event are copied to LvAppHelper.acceleration.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 1, 2, 3 }).build());
		assertArrayEquals(new float[] { 1, 2, 3 }, LvAppHelper.acceleration, 0);
		controller.pause();
		// Pause unregisters the listener and resume registers it again, but only while enabled;
		// after disableAccelerometer, a pause and resume leave none.
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertEquals(1, sensors.getListeners().size());
		GameActivity.disableAccelerometer();
		controller.pause().resume();
		assertTrue(sensors.getListeners().isEmpty());
	}

	/**
	 * French locale qualifiers make getCurrentLanguage return only the language code, "fr".
	 */
	@Test
	@Config(qualifiers = "fr-rFR")
	public void engineQueriesAndEndAndTerminate() throws Exception {
		assertEquals("fr", GameActivity.getCurrentLanguage());
		assertSame(app.getAssets(), GameActivity.getAssetManager());
		assertEquals(Build.MODEL, GameActivity.getDeviceModel());
		assertEquals("com.privivia.fruits", GameActivity.ezName());
		GameActivity.playBackgroundMusic(file("a.mp3"), true);
		// terminateProcess stops the music, finishes the activity and kills this process's pid.
		GameActivity.terminateProcess();
		assertFalse(GameActivity.isBackgroundMusicPlaying());
		assertTrue(app.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void glViewRunsGlTasksAndTellsTheEngineOfPauseResumeAndFrames() throws Exception {
		GameGLSurfaceView view = app.getmGLSurfaceView();
		// The view asks for an OpenGL ES 2 context and is wired to the activity's text_view edit
		// box.
		assertEquals(2, (int) ReflectionHelpers.getField(view, "mEGLContextClientVersion"));
		assertSame(app.findViewById(R.id.text_view), ReflectionHelpers.getField(view, "mEditText"));
		int pauses = LvAppHelper.pauses;
		// Pausing the activity queues an engine pause on the GL thread, counted in
		// LvAppHelper.pauses once awaitGlThread returns.
		controller.pause();
		Thread[] glThread = new Thread[1];
		app.runOnGLThread(() -> glThread[0] = Thread.currentThread());
		awaitGlThread();
		// The GL task ran on a thread other than the test's own.
		assertNotSame(Thread.currentThread(), glThread[0]);
		assertEquals(pauses + 1, LvAppHelper.pauses);

		GameRenderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		long frames = LvAppHelper.frames;
		// The renderer callbacks are called directly with null GL objects; they pass surface
		// creation, the height of 480 and one frame on to the engine.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 480);
		renderer.onDrawFrame(null);
		assertTrue(LvAppHelper.surfaceCreated);
		assertEquals(480, LvAppHelper.surfaceHeight);
		assertEquals(frames + 1, LvAppHelper.frames);
	}
}
