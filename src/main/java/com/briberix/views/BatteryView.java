/*
 * Draws a battery icon from a drawable and fills its interior with a bar whose width is
 * proportional to a 0–100 charge level. The bar turns red below 26, and the view blinks below 10.
 * setPower clamps the level and requests a redraw. onDraw then paints the bar and starts or stops
 * an infinite fade, with isAnimationStarted keeping repeated draws from restarting it.
 */
package com.briberix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.briberix.R;

public class BatteryView extends View {
	/**
	 * -1 means no level has been set yet, so onDraw draws nothing until setPower is called.
	 */
	private int mPower = -1;
	protected final int batteryLeft = 0;
	protected final int batteryTop = 0;
	protected final int frameWidth = 4;
	protected final int headWidth = 2;
	protected final int LOW_POWER = 26;
	protected final int DOWN_POWER = 10;
	/** 动画时间 */
	protected final int ANIMATION_TIME = 1000;
	private boolean isAnimationStarted;

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPower < 0) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		Bitmap battery = BitmapFactory.decodeResource(getResources(), R.drawable.icn_battery);
		int height = battery.getHeight();
		int width = battery.getWidth();
		canvas.drawBitmap(battery, batteryLeft, batteryTop, paint);
		Paint powerPaint = new Paint(paint);
		// 低电量时变红
		if (mPower < LOW_POWER) {
			powerPaint.setColor(Color.RED);
		} else {
			powerPaint.setColor(Color.WHITE);
		}
		powerPaint.setStyle(Style.FILL);
		// A zero level skips the rectangle entirely and leaves only the empty icon, which still
		// blinks because 0 is below DOWN_POWER.
		if (mPower != 0) {
			paint.setColor(Color.WHITE);
			float ratio = mPower / 100f;
			// The bar spans the icon width minus both frames and the head; e.g. a 40 px icon at
			// 50% gives (40 - 8 - 2) * 0.5 = 15, so the rect runs from x 4 to x 19.
			int powerWidth = (int) ((width + batteryLeft - 2 * frameWidth - headWidth) * ratio);
			int left = frameWidth + batteryLeft;
			int right = powerWidth + frameWidth;
			int top = frameWidth + batteryTop;
			int bottom = height + batteryTop - frameWidth;
			Rect rect = new Rect(left, top, right, bottom);
			canvas.drawRect(rect, powerPaint);
		}
		// 电量过低时闪烁
		if (mPower < DOWN_POWER) {
			startAnimation();			
		} else {
			stopAnimation();
		}
	}

	/**
	 * Clamps into 0..100, so after the first call onDraw always draws something.
	 */
	public void setPower(int power) {
		mPower = power;
		if (mPower < 0) {
			mPower = 0;
		} else if (mPower > 100){
			mPower = 100;
		}
		invalidate();
	}

	public void startAnimation() {
		// The guard stops each redraw at a low level from replacing the running animation and
		// restarting its fade.
		if (!isAnimationStarted) {
			isAnimationStarted = true;
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(ANIMATION_TIME);
			alphaAnimation.setRepeatMode(Animation.RESTART);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			startAnimation(alphaAnimation);
		}
	}

	public void stopAnimation() {
		isAnimationStarted = false;
		clearAnimation();
	}
}
