package com.privivia.fruits;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;

import com.alrodex.server.AdServer;
import com.privivia.helper.LvAppHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start: runs PriviViaApp under Robolectric, its host, with the engine and ad server
 * stand-ins from stubs/. Each line of standard input is a call of the native game
 * ("Class.method arg ..."), handed to the engine stand-in; its result is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(GameStart.class, "play"));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		AdServer server = new AdServer(new File("stubs/adserver"));
		server.pointAdUtils();
		System.out.println("ad server stand-in at " + server.baseUrl());

		// What every device has and Robolectric lacks: media that plays, mounted storage, frames
		// that follow the clock that the start idles, and an accelerometer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ActivityController<PriviViaApp> game = Robolectric.buildActivity(PriviViaApp.class).setup();
		shadowOf(game.get().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		System.out.println("started " + LvAppHelper.packageName);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			System.out.println(LvAppHelper.call(line.trim()));
			// Lets the ad requests' threads answer and the UI thread run what they post.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		}

		game.pause().stop().destroy();
		server.stop();
		System.out.println("stopped");
	}
}
