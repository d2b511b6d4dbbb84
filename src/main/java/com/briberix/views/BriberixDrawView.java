/*
 * Overlays guide graphics on a transparent SurfaceView by locking the holder's canvas, painting,
 * and posting it. The holder callbacks track whether the surface exists, which couldDraw reports,
 * and its size. doDraw erases any earlier drawing, then draws the guide chosen with setDrawType.
 * drawFocus separately draws a focus marker at a given point. isDrawed records that something was
 * drawn, so clearDraw locks the canvas only when there is something to erase.
 */
package com.briberix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briberix.R;

public class BriberixDrawView extends SurfaceView implements SurfaceHolder.Callback {
    private int mWidth;
    private int mHeight;
    private boolean isShAvailable;
    private int drawType = -1;
    
    public static final int DRAW_REFERENCE_LINES = 1;
    public static final int DRAW_LINE = 2;
    
    public boolean isDrawed;
    protected SurfaceHolder sh;

    public BriberixDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sh = getHolder();
        sh.addCallback(this);
        // The transparent format lets content beneath the surface show through wherever nothing is
        // painted.
        sh.setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
        mWidth  = w;
        mHeight = h;
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        isShAvailable = true;
        // A newly created surface starts blank, so nothing is left to clear.
        isDrawed = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        isShAvailable = false;
    }

    public void clearDraw() {
        if (isDrawed) {
            Canvas canvas = sh.lockCanvas();
            if (sh != null && canvas != null) {
                Paint paint = new Paint();
                // CLEAR mode zeroes every pixel, alpha included, which makes the whole overlay
                // transparent again.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(paint);
                sh.unlockCanvasAndPost(canvas);
                isDrawed = false;
            }
        }
    }

    public void drawLine() {
        isDrawed = true;
        mWidth = getWidth();
        mHeight = getHeight();

        Canvas canvas = sh.lockCanvas();
        if (sh != null && canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.WHITE);
            p.setStyle(Style.STROKE);

            // The two horizontal lines sit at fixed pixel rows 100 and 255, whatever the view
            // height.
            float x = 0.0f;
            float y = 100.0f;
            canvas.drawLine(x, y, mWidth, y, p);
            x = 0.0f;
            y = 255.0f;
            canvas.drawLine(x, y, mWidth, y, p);
            sh.unlockCanvasAndPost(canvas);
        }
    }

    public void drawReferenceLines() {
        isDrawed = true;
        Canvas canvas = sh.lockCanvas();
        if (sh != null && canvas != null) {
            mWidth = getWidth();
            mHeight = getHeight();

            float strokeWidth = 4.0f;

            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.rgb(36, 36, 36));
            p.setStyle(Style.STROKE);
            p.setStrokeWidth(strokeWidth);

            float x = 0.0f;
            // Products are computed in int before becoming float. A 1100 px tall view gives rows
            // 400 and 700, and a 900 px wide one gives columns 300 and 600. The result is vertical
            // thirds crossed by bands at 4/11 and 7/11 of the height.
            float y = mHeight * 4 / 11;
            canvas.drawLine(x, y, mWidth, y, p);
            x = 0.0f;
            y = mHeight * 7 / 11;
            canvas.drawLine(x, y, mWidth, y, p);
            x = mWidth / 3;
            y = 0.0f;
            canvas.drawLine(x, y, x, mHeight, p);
            x = mWidth * 2 / 3;
            y = 0.0f;
            canvas.drawLine(x, y, x, mHeight, p);
            sh.unlockCanvasAndPost(canvas);
        }
    }

    public void drawFocus(float posX, float posY) {
        isDrawed = true;
        Canvas canvas = sh.lockCanvas();
        if (canvas != null && sh != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Style.STROKE);
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);
            Bitmap focus = BitmapFactory.decodeResource(getResources(), R.drawable.focus);
            // Half the bitmap size is subtracted so the icon is centred on (posX, posY); an 80 px
            // wide icon at x 200 is drawn from x 160.
            int x = focus.getWidth()/2;
            int y = focus.getHeight()/2;
            canvas.drawBitmap(focus, posX-x, posY-y, p);
            sh.unlockCanvasAndPost(canvas);
        }
    }

    public void doDraw(){
        // Clearing first means an unknown drawType, including the initial -1, leaves the overlay
        // empty.
        clearDraw();
        switch (drawType) {
            case DRAW_REFERENCE_LINES:
                drawReferenceLines();
                break;

            case DRAW_LINE:
                drawLine();
                break;

            default:
                break;
        }
    }

    public boolean couldDraw() {
        return isShAvailable;
    }

    public void setDrawType(int type) {
        drawType = type;
    }
    
    @Override
    public void draw(Canvas canvas) {
      super.draw(canvas);
    }
}
