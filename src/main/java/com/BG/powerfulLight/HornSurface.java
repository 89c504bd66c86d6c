/*
 * Draws two stacked images, centred horizontally on a transparent surface kept above the window,
 * and swaps which one is the on image every frameTime ms. A render thread repaints while running
 * is true and reads firstFrame, and a separate HornTask thread flips firstFrame. surfaceCreated
 * calls resume, which starts the render thread and a HornTask. surfaceDestroyed calls pause, which
 * stops both.
 */
package com.BG.powerfulLight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.MelsaVan.PianoTiles.R;

import java.util.concurrent.TimeUnit;

public class HornSurface extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    SurfaceHolder mSurfaceHolder;
    Bitmap hornOnBitmap;
    Bitmap hornOffBitmap;

    Thread mThread;

    volatile boolean running = false;

    float _xMultiplier;
    float _yMultiplier;

    float hornX;

    float hornTopY, hornTopY2;

    long frameTime = 500;

    boolean firstFrame = false;

    volatile boolean runningThread;

    // The HornTask that toggles firstFrame. An older task still sleeping when a newer one starts
    // ends at its next check instead of toggling out of step.
    volatile HornTask toggleTask;

    public HornSurface(Context context) {
        super(context);

        mSurfaceHolder = getHolder();

        this.setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        this.mSurfaceHolder.addCallback(this);

        Matrix matrix = new Matrix();

        // screenHeight is a float, so this is screenHeight / 1000 without rounding; on a
        // 1920-pixel-high screen both images are scaled by 1.92.
        _yMultiplier = MainActivity.screenHeight / 2 / 5 / 100;
        matrix.setScale(_yMultiplier, _yMultiplier);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if (hornOffBitmap == null) {
            hornOffBitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.bal_off, bitmapOptions);
            hornOffBitmap = Bitmap.createBitmap(hornOffBitmap, 0, 0, hornOffBitmap.getWidth(), hornOffBitmap.getHeight(), matrix, true);
        }
        if (hornOnBitmap == null) {
            hornOnBitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.bal_on, bitmapOptions);
            hornOnBitmap = Bitmap.createBitmap(hornOnBitmap, 0, 0, hornOnBitmap.getWidth(), hornOnBitmap.getHeight(), matrix, true);
        }
        // All positions come from hornOffBitmap's size, so the on image lines up only if it has
        // the same size. hornTopY puts the upper image's bottom edge on the vertical middle, and
        // hornTopY2 starts the lower image there.
        hornX = (MainActivity.screenWidth / 2) - (hornOffBitmap.getWidth() / 2);
        hornTopY = (MainActivity.screenHeight / 2) - hornOffBitmap.getHeight();
        hornTopY2 = (MainActivity.screenHeight / 2);

        // A HornTask runs only while runningThread is false, so of this task and the one from
        // resume, the later one returns at once.
        runningThread = false;
        new Thread(new HornTask()).start();
    }

    public void resume() {

        running = true;

        mThread = new Thread(this);
        mThread.start();

        new Thread(new HornTask()).start();

    }

    /**
     * Blocks until the render thread ends and retries the join if interrupted. HornTask is not
     * joined and stops after its current sleep. mThread must already have been started by resume.
     */
    public void pause() {
        running = false;
        runningThread = false;
        boolean retry = true;
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {

        // Frames are skipped while the surface is not valid, because lockCanvas needs a valid
        // surface.
        while (running) {
            if (mSurfaceHolder.getSurface().isValid()) {
                Canvas canvas = mSurfaceHolder.lockCanvas();

                //draw background color
                canvas.drawColor(Color.BLACK);
                // When firstFrame is true, the off image goes above and the on image below. When
                // it is false they swap, so the lit half alternates.
                if (firstFrame) {
                    canvas.drawBitmap(hornOffBitmap, hornX, hornTopY, null);
                    canvas.drawBitmap(hornOnBitmap, hornX, hornTopY2, null);
                } else {
                    canvas.drawBitmap(hornOnBitmap, hornX, hornTopY, null);
                    canvas.drawBitmap(hornOffBitmap, hornX, hornTopY2, null);
                }

                mSurfaceHolder.unlockCanvasAndPost(canvas);

            }
        }

    }

    class HornTask implements Runnable {


        @Override
        public void run() {
            if (!runningThread) {
                runningThread = true;
                toggleTask = this;

                // One pass is a full cycle, with firstFrame true for frameTime and then false for
                // frameTime: 1000 ms at 500. The stop check runs only after both sleeps, so
                // stopping can take up to a full cycle.
                do {
                    firstFrame = true;
                    try {
                        TimeUnit.MILLISECONDS.sleep(frameTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    firstFrame = false;
                    try {
                        TimeUnit.MILLISECONDS.sleep(frameTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (runningThread && toggleTask == this);

            }


        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.resume();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops both loops and waits for the render thread, so it never locks a surface that is
        // gone.
        pause();
    }


}
