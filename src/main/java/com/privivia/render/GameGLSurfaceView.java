package com.privivia.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The game's GL view. The renderer must be set through setCocos2dxRenderer before the view is
 * resumed, because onResume and onPause also tell the renderer on the GL thread.
 */
public class GameGLSurfaceView extends GLSurfaceView {

	private GameRenderer mRenderer;
	private GameEditText mEditText;

	public GameGLSurfaceView(Context context) {
		super(context);
	}

	public GameGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCocos2dxRenderer(GameRenderer renderer) {
		this.mRenderer = renderer;
		// The engine draws with OpenGL ES 2.
		this.setEGLContextClientVersion(2);
		this.setRenderer(renderer);
	}

	public void setCocos2dxEditText(GameEditText editText) {
		this.mEditText = editText;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnResume();
			}
		});
	}

	@Override
	public void onPause() {
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnPause();
			}
		});
		super.onPause();
	}
}
