package com.briberix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briberix.util.BriberixInputStream;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Plays the live view stream on a thread of its own. Boolean.TRUE is posted on EventBus when the
 * first frame shows, Boolean.FALSE when there is no source or the stream breaks.
 */
public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {
	public static final int SIZE_STANDARD = 1;
	public static final int SIZE_BEST_FIT = 4;

	private BriberixInputStream source;
	private PlaybackThread thread;
	private int displayMode = SIZE_STANDARD;
	private boolean showFps;

	public MjpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * A null source means the stream could not be opened.
	 */
	public void setSource(BriberixInputStream source) {
		stopPlayback();
		if (source == null) {
			EventBus.getDefault().post(Boolean.FALSE);
			return;
		}
		this.source = source;
		thread = new PlaybackThread(source);
		thread.start();
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	public void showFps(boolean show) {
		showFps = show;
	}

	/**
	 * Closing the stream ends the thread's blocking read.
	 */
	public void stopPlayback() {
		if (thread != null) {
			thread.running = false;
			thread = null;
		}
		if (source != null) {
			try {
				source.close();
			} catch (IOException e) {
			}
			source = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPlayback();
	}

	/**
	 * In SIZE_BEST_FIT the frame fills the view as far as its aspect allows, else it keeps its own
	 * size; either way it is centred.
	 */
	private Rect destination(int frameWidth, int frameHeight) {
		int width = frameWidth;
		int height = frameHeight;
		if (displayMode == SIZE_BEST_FIT) {
			float scale = Math.min((float) getWidth() / frameWidth, (float) getHeight() / frameHeight);
			width = (int) (frameWidth * scale);
			height = (int) (frameHeight * scale);
		}
		int left = (getWidth() - width) / 2;
		int top = (getHeight() - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	private class PlaybackThread extends Thread {
		private final BriberixInputStream in;
		volatile boolean running = true;

		PlaybackThread(BriberixInputStream in) {
			this.in = in;
		}

		@Override
		public void run() {
			boolean first = true;
			long start = System.currentTimeMillis();
			int frames = 0;
			Paint fpsPaint = new Paint();
			fpsPaint.setColor(Color.WHITE);
			fpsPaint.setTextSize(24);
			try {
				while (running) {
					Bitmap frame = in.readFrame();
					frames++;
					Canvas canvas = getHolder().lockCanvas();
					if (canvas != null) {
						canvas.drawColor(Color.BLACK);
						if (frame != null) {
							canvas.drawBitmap(frame, null, destination(frame.getWidth(), frame.getHeight()), null);
						}
						if (showFps) {
							long seconds = Math.max(1, (System.currentTimeMillis() - start) / 1000);
							canvas.drawText(frames / seconds + " fps", 10, 30, fpsPaint);
						}
						getHolder().unlockCanvasAndPost(canvas);
					}
					if (first && running) {
						first = false;
						EventBus.getDefault().post(Boolean.TRUE);
					}
				}
			} catch (Exception e) {
				if (running) {
					running = false;
					EventBus.getDefault().post(Boolean.FALSE);
				}
			}
		}
	}
}
