package com.privivia.render;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

import com.privivia.helper.LvAppHelper;

/**
 * Hands the GL thread's events to the native engine: surface creation, its size, each frame, and
 * the pause and resume that GameGLSurfaceView queues.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LvAppHelper.nativeOnSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LvAppHelper.nativeOnSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		LvAppHelper.nativeRender();
	}

	public void handleOnPause() {
		LvAppHelper.nativeOnPause();
	}

	public void handleOnResume() {
		LvAppHelper.nativeOnResume();
	}
}
