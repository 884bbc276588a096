/*
 * Decodes an animated GIF into an android.graphics.Movie from a raw resource, a URL, a file or a
 * byte array, then draws the frame for the elapsed uptime on each onDraw. Every successful decode
 * replaces movie and calls resetState, so the next draw restarts the playback clock and rebuilds
 * the scale matrix for the current size. onDraw maps elapsed time to a position according to
 * playMode, draws through movieMatrix, and invalidates itself while playing, which keeps the
 * animation running as a redraw loop. Attributes read in every constructor set the scale type,
 * play mode, autoplay and an optional source resource.
 */
package com.torlator.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.torlator.util.FrameworkLogger;
import com.torlator.shared.Styleable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A View that decodes an animated GIF into a Movie and plays it.
 */
public class BRGifView extends View {

	private static final String TAG = BRGifView.class.getSimpleName();
	// our GIF
	private Movie movie;
	// time handling
	private int position;
	/**
	 * While true, onDraw advances position from the clock and schedules another draw; the
	 * play-once modes clear it when the movie ends.
	 */
	private boolean playing;

	/**
	 * Uptime in ms of the first drawn frame after play; 0 means not yet started, so the next
	 * playing draw stores the current time.
	 */
	private long startTime;

	private GifPlayMode playMode;

	private GifScaleType scaleType;
	/**
	 * Rebuilt from scaleType and the view size, except in MATRIX mode, where setMatrix supplies it
	 * and onDraw leaves it alone.
	 */
	private Matrix movieMatrix;

	/**
	 * Direction for PLAY_BOUNCE; true plays from 0 toward the duration.
	 */
	private boolean forward;

	private int resourceId;

	// need to track our width and height so we can cache that matrix
	private int lastWidth;
	private int lastHeight;

	public BRGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public BRGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	public BRGifView(Context context) {
		super(context);
		readAttributes(null);
	}

	/**
	 * The stream is closed in finally whether decoding worked or not; any exception is logged and
	 * reported as false.
	 */
	private boolean decodeResource(int id) {
		InputStream is = null;
		try {
			is = getResources().openRawResource(id);
			movie = Movie.decodeStream(is);
			resetState();
			return true;
		} catch (Exception e) {
			FrameworkLogger.log(TAG, "Exception while decoding gif", e);
		} finally {
			closeQuietly(is);
		}

		return false;
	}

	/**
	 * URL.openStream does blocking I/O on the calling thread. Only URL and I/O exceptions are
	 * caught here; others propagate to the caller.
	 */
	final boolean decodeUrl(String url) {
		InputStream is = null;
		try {
			is = (new URL(url)).openStream();
			movie = Movie.decodeStream(is);
			resetState();
			return true;
		} catch (MalformedURLException e) {
			FrameworkLogger.log(TAG, "Exception while decoding gif", e);
		} catch (IOException e) {
			FrameworkLogger.log(TAG, "Exception while decoding gif", e);
		} finally {
			closeQuietly(is);
		}

		return false;
	}

	/**
	 * is stays null when opening the stream threw before assignment.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	/**
	 * Zeroing startTime restarts timing on the next playing draw; zeroing the cached size makes
	 * onDraw's size check fail, forcing a new matrix. position and playing are left as they are.
	 */
	public void resetState() {
		startTime = 0;
		lastWidth = 0;
		lastHeight = 0;
	}

	@SuppressLint("NewApi")
	public void readAttributes(AttributeSet attrs) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		forward = true;
		TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.BRGifView);

		int scaleEnumInt = a.getInt(Styleable.BRGifView_scaleType, GifScaleType.FIT_CENTER.getValue());
		scaleType = GifScaleType.fromValue(scaleEnumInt);

		resourceId = a.getResourceId(Styleable.BRGifView_src, 0);
		int playModeEnumInt = a.getInt(Styleable.BRGifView_playMode, GifPlayMode.LOOP_FOREVER.getValue());
		playMode = GifPlayMode.fromValue(playModeEnumInt);

		playing = a.getBoolean(Styleable.BRGifView_autoPlay, true);

		// be sure to recycle!
		a.recycle();

		// The attribute default of 0 means no source; any resource given is decoded synchronously
		// here.
		if (resourceId > 0) {
			decodeResource(resourceId);
		}
	}

	public boolean decodeFile(String filename) {
		try {
			movie = Movie.decodeFile(filename);
			resetState();
			return true;
		} catch (Exception e) {
			FrameworkLogger.log(TAG, "Exception while decoding gif", e);
		}

		return false;
	}

	public boolean decodeByteArray(byte[] data, int offset, int length) {
		try {
			movie = Movie.decodeByteArray(data, offset, length);
			resetState();
			return true;
		} catch (Exception e) {
			FrameworkLogger.log(TAG, "Exception while decoding gif", e);
		}

		return false;
	}

	/**
	 * 0 when nothing is loaded.
	 */
	public int getDuration() {
		return movie != null ? movie.duration() : 0;
	}

	public int getPosition() {
		return position;
	};

	@Override
	protected void onDraw(Canvas canvas) {
		// Clear the canvas
		canvas.drawColor(Color.TRANSPARENT);

		// Set up the canvas
		super.onDraw(canvas);

		// update time
		long now = SystemClock.uptimeMillis();

		// a movie loaded and valid dimensions?
		if (movie != null && getWidth() > 0 && getHeight() > 0 && movie.duration() != 0) {

			// A zero duration is skipped above, which also keeps the modulo below from dividing by
			// zero.
			if (scaleType != GifScaleType.MATRIX) {
				if (lastWidth != getWidth() || lastHeight != getHeight()) {
					lastWidth = getWidth();
					lastHeight = getHeight();

					movieMatrix = MatrixHelper.computeScaleMatrix(movie.width(), movie.height(), lastWidth, lastHeight,
							scaleType);
				}
			}

			// When paused, position is not touched, so the frame set by setPosition or the last
			// played frame is drawn.
			if (playing) {
				// first time run since play?
				if (startTime == 0) {
					startTime = now;
				}

				// how much time has passed
				long deltaTime = now - startTime;

				// where in the movie does that come to?
				int relTime = (int) (deltaTime % movie.duration());

				// relTime is the clock folded into one cycle: with duration 1000 and deltaTime
				// 2350, relTime is 350.
				if (playMode == GifPlayMode.LOOP_FOREVER) {
					// standard loop, compute the time and skip on
					position = relTime;
				} else if (playMode == GifPlayMode.PLAY_BOUNCE) {
					// Direction flips when relTime wraps. Example with duration 1000: position 990
					// then relTime 10 turns backward, giving position 990; going back, relTime 990
					// gives position 10, then relTime 5 satisfies 10 < 995 and turns forward
					// again.
					if (forward && position > relTime) {
						FrameworkLogger.log(TAG, "Reversing position: " + position + " relTime: " + relTime);
						forward = false;
					} else if (!forward && position < (movie.duration() - relTime)) {
						FrameworkLogger.log(TAG, "Forward position: " + position + " relTime: " + relTime);
						forward = true;
					}

					if (forward) {
						position = relTime;
					} else {
						position = movie.duration() - relTime;
					}
				} else {
					// check if we're over
					if (deltaTime > movie.duration()) {
						// After the first cycle, rewind shows frame 0 and stop holds the last
						// millisecond, clamped at 0; either way playback ends.
						if (playMode == GifPlayMode.PLAY_ONCE_REWIND) {
							position = 0;
						} else if (playMode == GifPlayMode.PLAY_ONCE_STOP) {
							// in one stop mode, we just want to set the frame
							// to the last frame
							position = Math.max(0, movie.duration() - 1);
						}

						playing = false;
					} else {
						position = relTime;
					}
				}
			}

			// Set even when paused, so a scrubbed position is shown.
			movie.setTime(position);

			// save the canvas state
			canvas.save();
			// transformations on the canvas that we need
			if (movieMatrix != null) {
				// Applied between save and restore so the transform affects only the movie.
				canvas.concat(movieMatrix);
			}

			movie.draw(canvas, 0, 0);
			// restore everything
			canvas.restore();

			// force a redraw
			if (playing) {
				// Re-requests a draw every frame; once playing is false the loop stops.
				this.invalidate();
			}
		}
	}

	/**
	 * Builds a new decode task bound to this view for each call.
	 */
	public void setGifResourceAsync(int resource) {
		GifDecodeTask decodeTask = new GifDecodeTask(this);
		decodeTask.execute(new GifDecodeRequest(resource));
	}

	/**
	 * MATRIX mode stops onDraw from replacing the supplied matrix; no redraw is requested here.
	 */
	public void setMatrix(Matrix m) {
		setScaleType(GifScaleType.MATRIX);
		movieMatrix = m;
	}

	/**
	 * While playing, the next draw overwrites this from the clock, so it sticks only when paused.
	 */
	public void setPosition(int position) {
		this.position = position;
		// force animation update
		invalidate();
	}

	/**
	 * Zeroing the cached size makes the next draw recompute movieMatrix; no redraw is requested
	 * here.
	 */
	public void setScaleType(GifScaleType newScaleType) {
		scaleType = newScaleType;
		// force an update of the matrix
		lastWidth = 0;
		lastHeight = 0;
	}

}
