/*
 * Builds per-channel 256-bin histograms of a bitmap and draws the selected one as a filled spike
 * path over a grid of quarter lines. setImage stores the bitmap and marks every channel stale.
 * draw() then runs load, which counts pixels only for the current style (all three colour channels
 * when gray is chosen) and finds that channel's peak. It then invalidates, and onDraw scales every
 * bin against that peak. onDraw does nothing until a load has succeeded.
 */
package com.briberix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class HistogramView extends View {
	/**
	 * One bin per 8-bit channel value, so a bin's index equals the channel value 0..255.
	 */
	private final int SIZE = 256;
	private final int NUMBER_COLOURS = 4;
	private final int RED = 0;
	private final int GREEN = 1;
	private final int BLUE = 2;
	private final int GRAY = 3;

	public static final int STYLE_RGB_RED = 0;
	public static final int STYLE_RGB_GREEN = 1;
	public static final int STYLE_RGB_BLUE = 2;
	public static final int STYLE_GRAY = 3;

	private int style = -1;
	/**
	 * Multiplies every x position; 1.0 spreads the 256 bins across the full padded width.
	 */
	private float offset = 1.0f;
	private boolean couldDraw;
	
	private Bitmap source;
	private int[] max;
	private boolean[] loaded = new boolean[NUMBER_COLOURS];
	private int[][] colourBins;

	public HistogramView(Context context) {
		super(context);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!couldDraw)
			return;
		// A style that was never set draws the gray histogram.
		if (style == -1)
			style = STYLE_GRAY;
		Paint paint = new Paint();
		if (style == STYLE_GRAY)
			paint.setColor(Color.GRAY);
		else if (style == STYLE_RGB_BLUE)
			paint.setColor(Color.BLUE);
		else if (style == STYLE_RGB_GREEN)
			paint.setColor(Color.GREEN);
		else if (style == STYLE_RGB_RED)
			paint.setColor(Color.RED);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		Path path = new Path();
		path.reset();
		int bottom = getHeight() - getPaddingBottom();
		int top = getPaddingTop();
		int right = getPaddingRight();
		int left = getPaddingLeft();
		double drawWidth = getWidth() - left - right;
		int barHeight;
		// d is the width of one bin; 512 px of drawing width gives d = 2, so bin 100 lands at left
		// + 200 when offset is 1.
		double d = drawWidth / SIZE;
		Paint gridsPaint = new Paint();
		gridsPaint.setColor(Color.GRAY);
		gridsPaint.setStyle(Style.STROKE);
		gridsPaint.setAntiAlias(true);
		gridsPaint.setStrokeWidth(0.5f);
		Path gridsPath = new Path();
		gridsPath.moveTo(left, bottom);
		gridsPath.lineTo(left, top);
		// Vertical grid lines sit at the left edge and at 1/4, 1/2, 3/4 and all of the scaled
		// width.
		gridsPath.moveTo((int) (d * SIZE / 4 * offset + left), bottom);
		gridsPath.lineTo((int) (d * SIZE / 4 * offset + left), top);
		gridsPath.moveTo((int) (d * SIZE / 2 * offset + left), bottom);
		gridsPath.lineTo((int) (d * SIZE / 2 * offset + left), top);
		gridsPath.moveTo((int) (d * 3 * SIZE / 4 * offset + left), bottom);
		gridsPath.lineTo((int) (d * 3 * SIZE / 4 * offset + left), top);
		gridsPath.moveTo((int) (d * SIZE * offset + left), bottom);
		gridsPath.lineTo((int) (d * SIZE * offset + left), top);
		canvas.drawPath(gridsPath, gridsPaint);
		path.moveTo(left, bottom);
		for (int i = 0; i < SIZE; i++) {
			// Bins are scaled against the peak of the same style, so the tallest bin reaches top;
			// with a peak of 4000, a bin of 1000 fills a quarter of the drawing height.
			barHeight = (int) ((double) colourBins[style][i] / this.max[style] * (bottom - top));
			if (barHeight > bottom) // different sizes of graph
				barHeight = bottom;
			// Each bin rises to its height, drops to the baseline and rises again, so neighbouring
			// bins draw as thin vertical spikes joined at their tops.
			path.lineTo((int) (i * d * offset + left), bottom - barHeight);
			path.lineTo((int) (i * d * offset + left), bottom);
			path.lineTo((int) (i * d * offset + left), bottom - barHeight);
		}
		// Ending at the baseline closes the shape, so FILL_AND_STROKE fills the area under the
		// curve.
		path.lineTo((int) (SIZE * d * offset + left), bottom);

		canvas.drawPath(path, paint);
	}

	/**
	 * When source is null, load is skipped and only a redraw is requested; the result of load is
	 * not checked.
	 */
	public void draw(){
		if (source != null)
			load(source);
		show();
	}
	
	public void show() {
		invalidate();
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void setImage(Bitmap bitmap) {
		source = bitmap;
		// Clearing the flags forces the next load to recompute for the new image.
		for (int i = 0; i < NUMBER_COLOURS; i++)
			loaded[i] = false;
	}

	public void setImage(int resource) {
		setImage(BitmapFactory.decodeResource(getResources(), resource));
	}

	public void setImage(String path) {
		setImage(BitmapFactory.decodeFile(path));
	}

	private boolean load(Bitmap bitmap) {
		// Out-of-range styles fall back to gray here too, which keeps the indexes below within the
		// four arrays.
		if (style < 0 || style >= NUMBER_COLOURS)
			style = GRAY;
		if (!loaded[style]) {
			// Without a bitmap nothing can be counted, so couldDraw is cleared and false is
			// returned.
			if (bitmap == null) {
				couldDraw = false;
				return false;

			}

			// Fresh arrays are allocated on every load, so bins from any earlier style are
			// discarded, and so are their loaded flags.
			max = new int[NUMBER_COLOURS];
			loaded = new boolean[NUMBER_COLOURS];

			colourBins = new int[NUMBER_COLOURS][];
			for (int i = 0; i < NUMBER_COLOURS; i++)
				colourBins[i] = new int[SIZE];

			for (int j = 0; j < NUMBER_COLOURS; j++) {
				max[j] = 0;
				for (int i = 0; i < SIZE; i++)
					colourBins[j][i] = 0;
			}

			if (style == GREEN || style == GRAY) {
				for (int x = 0; x < bitmap.getWidth(); x++) {
					for (int y = 0; y < bitmap.getHeight(); y++) {
						int pixel = bitmap.getPixel(x, y);
						colourBins[GREEN][Color.green(pixel)]++;
					}
				}
			}
			if (style == RED || style == GRAY) {
				for (int x = 0; x < bitmap.getWidth(); x++) {
					for (int y = 0; y < bitmap.getHeight(); y++) {
						int pixel = bitmap.getPixel(x, y);
						colourBins[RED][Color.red(pixel)]++;
					}
				}
			}
			if (style == BLUE || style == GRAY) {
				for (int x = 0; x < bitmap.getWidth(); x++) {
					for (int y = 0; y < bitmap.getHeight(); y++) {
						int pixel = bitmap.getPixel(x, y);
						colourBins[BLUE][Color.blue(pixel)]++;
					}
				}
			}
			// Gray bins weight the channel histograms 0.299/0.587/0.114 per bin with integer
			// division: red 1000, green 2000 and blue 500 give (299000 + 1174000 + 57000) / 1000 =
			// 1530.
			if (style == GRAY) {
				for (int i = 0; i < SIZE; i++) {
					colourBins[GRAY][i] = (colourBins[RED][i] * 299
							+ colourBins[GREEN][i] * 587 + colourBins[BLUE][i] * 114) / 1000;
				}
			}

			for (int i = 0; i < SIZE; i++) {
				if (max[style] < colourBins[style][i])
					max[style] = colourBins[style][i];
			}
			// Only the current style is marked loaded, so switching style and calling draw
			// recomputes.
			loaded[style] = true;
			couldDraw = true;
		}
		return true;
	}
}
