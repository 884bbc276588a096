/*
 * Plays an animated GIF resource, either named by a styled attribute or passed to setGif, scaled
 * to fit the view and centered. setGif decodes the resource and resets the cached size and matrix.
 * onDraw rebuilds the matrix whenever the view size differs from the cached size, picks the frame
 * from elapsed uptime modulo the movie duration, and then invalidates itself so drawing repeats as
 * long as a movie is set.
 */
package com.draneria.spg.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.draneria.spg.AppResourceIds;

public class GifView extends View {

	/**
	 * Decoded animation; while it is null, onDraw draws nothing and stops requesting redraws.
	 */
	private Movie movie;
	/**
	 * Uptime in milliseconds of the first frame drawn; zero means playback has not started yet.
	 */
	private long startTime = 0;
	/**
	 * Size the matrix was last computed for; setGif seeds it with the movie's own size.
	 */
	private int width;
	private int height;
	private long duration;
	/**
	 * Stays null until onDraw sees a view size different from the cached one; while null the movie
	 * is drawn unscaled.
	 */
	private Matrix matrix;
		
	public GifView(Context context) {
		super(context);
		initView(context, null);
	}

	
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initView(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GifView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
    }
	
	
	
	/**
	 * Scales uniformly so the whole GIF fits and centers it on the free axis; for example, a
	 * 100x50 GIF in a 300x300 view is scaled by 3 to 300x150 and shifted down 75 pixels.
	 */
	private Matrix computeMatrix(int gWidth, int gHeight, int vWidth,
			int vHeight) {
		Matrix matrix = new Matrix();

		RectF src = new RectF(0, 0, gWidth, gHeight);
		RectF dst = new RectF(0, 0, vWidth, vHeight);

		matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

		return matrix;
	}
	
	private void initView(Context context, AttributeSet attrs) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Turn off hardware acceleration.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

        // Index 0 is read as a resource id, with -1 as the "not set" value, so a GIF is loaded
        // only when the attribute names one.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.GifView, 0, 0);
        int resId = -1;
        try {
            resId = a.getResourceId(0, -1);
        } finally {
            a.recycle();
        }

        if (resId != -1) {
            setGif(resId);
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		super.onDraw(canvas);

		if (movie != null) {

			// Recomputing only when the size changes keeps per-frame work low. Because setGif
			// stores the movie's size here, a view whose size matches the GIF keeps a null matrix,
			// which is the same as an identity scale.
			if (width != getWidth() || height != getHeight()) {
				width = getWidth();
				height = getHeight();
				matrix = computeMatrix(movie.width(), movie.height(), width, height);
			}
			
			long now = SystemClock.uptimeMillis();

			if (startTime == 0) {
				startTime = now;
			}

			// A movie without duration (single frame) always shows its first frame
			int relTime = duration > 0 ? (int) ((now - startTime) % duration) : 0;
			movie.setTime(relTime);

			canvas.save();
			
			if (matrix != null)
				canvas.concat(matrix);

			movie.draw(canvas, 0, 0);
			canvas.restore();

			// Requests the next frame at once, which is what keeps the animation running.
			invalidate();
		}
	}

	public void setGif(int resId) {
		InputStream is = getContext().getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
		// Clearing the matrix and storing the movie's size makes the next onDraw rebuild the
		// scaling whenever the view's size differs from the new GIF's size.
		matrix = null;
        height = movie.height();
        width = movie.width();
		duration = movie.duration();
	}
}
