/*
 * Plays a GIF decoded by Movie, scaled to cover the whole view and centred, with the overflow
 * cropped. Each draw picks the frame from the time elapsed since the first draw, and an animated
 * image redraws itself on every frame.
 */
package com.alrodex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * 播放GIF图片的视图
 */
public class GifView extends View {
	public enum ScaleMode {
		// fills the shown size, cropping what lies outside
		COVER
	}

	private Movie movie = null;
	/**
	 * 0 means not started yet; the first onDraw stores the clock here.
	 */
	private long startTime = 0;
	private int showWidth = 0;
	private int showHeight = 0;

	public GifView(Context context) {
		super(context);
		// Movie draws in software only
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImage(InputStream is) {
		this.movie = Movie.decodeStream(is);
		// Resetting the start time makes a new image begin at its first frame.
		this.startTime = 0;
		invalidate();
	}

	public void setScaleMode(ScaleMode mode) {
		// COVER is the only mode, and onDraw always applies it
	}

	public void setShowDimension(int width, int height) {
		this.showWidth = width;
		this.showHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A fixed size is used only when both values are positive; otherwise normal measuring
		// applies.
		if (this.showWidth > 0 && this.showHeight > 0) {
			setMeasuredDimension(this.showWidth, this.showHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.movie == null || this.movie.width() <= 0 || this.movie.height() <= 0) {
			return;
		}
		int duration = this.movie.duration();
		if (duration > 0) {
			long now = SystemClock.uptimeMillis();
			if (this.startTime == 0) {
				this.startTime = now;
			}
			// The position wraps around the duration, so a 1000 ms GIF 2350 ms after its first
			// draw shows the frame at 350 ms.
			this.movie.setTime((int) ((now - this.startTime) % duration));
		}
		// The larger ratio covers the view: a 100x100 GIF in a 300x250 view scales by 3.0 to
		// 300x300 and is shifted up by 25 px, cropping 25 px at top and bottom.
		float scale = Math.max((float) getWidth() / this.movie.width(), (float) getHeight() / this.movie.height());
		canvas.save();
		canvas.translate((getWidth() - this.movie.width() * scale) / 2, (getHeight() - this.movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		this.movie.draw(canvas, 0, 0);
		canvas.restore();
		// an animated GIF goes on to its next frame
		if (duration > 0) {
			// A GIF with no duration is drawn once and not redrawn.
			invalidate();
		}
	}
}
