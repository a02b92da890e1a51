/*
 * Checks that PriviViaApp, once set up, sets LvAppHelper.packageName and holds its
 * GameGLSurfaceView, backed by a GameRenderer, and its GameEditText by id. It also checks that the
 * app takes a wake lock held while resumed and released on pause.
 */
package com.privivia.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;

import com.privivia.helper.LvAppHelper;
import com.privivia.render.GameEditText;
import com.privivia.render.GameGLSurfaceView;
import com.privivia.render.GameRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PriviViaAppTest {

	@Test
	public void gameStartsWithItsViewsAndHoldsTheScreenWhileResumed() {
		ActivityController<PriviViaApp> controller = Robolectric.buildActivity(PriviViaApp.class).setup();
		PriviViaApp app = controller.get();

		assertEquals("com.privivia.fruits", LvAppHelper.packageName);
		GameGLSurfaceView glView = app.findViewById(R.id.gl_view);
		assertSame(glView, app.getmGLSurfaceView());
		// mRenderer is read by reflection, so the name here must match the field in
		// GameGLSurfaceView.
		assertTrue(ReflectionHelpers.getField(glView, "mRenderer") instanceof GameRenderer);
		assertTrue(app.findViewById(R.id.text_view) instanceof GameEditText);

		// The latest wake lock Robolectric saw is the one the activity took during setup, and
		// pause must release it.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
	}
}
