/*
 * Draws a round progress indicator. setProgress clamps the percentage, stores it and asks for a
 * redraw. onDraw paints the whole gray ring and then the white progress arc over it, both inset
 * from the view's edges.
 */
package com.briberix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator: a gray ring with a white arc of progress percent of it.
 */
public class CircleProgressBar extends View {
	private final int STROKE_WIDTH = 6;
	private int progress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clamps the value to 0..100 and redraws.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
		// The oval is inset by the stroke width on every side, so the stroke, which is centred on
		// the outline, stays inside the view.
		RectF oval = new RectF(STROKE_WIDTH, STROKE_WIDTH, getWidth() - STROKE_WIDTH, getHeight() - STROKE_WIDTH);
		paint.setColor(Color.GRAY);
		canvas.drawOval(oval, paint);
		paint.setColor(Color.WHITE);
		// The sweep starts at -90 degrees, which is twelve o'clock, and uses integer maths:
		// progress 33 gives 33 * 360 / 100 = 118 degrees, truncated.
		canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);
	}
}
