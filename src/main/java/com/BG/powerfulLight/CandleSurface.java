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

/**
 * Draws one candle flame at the bottom centre of the screen on a transparent surface kept above
 * the window. A render thread repaints while running is true, and a separate FrameTask thread steps
 * frameCounter every frameTime ms.
 */
public class CandleSurface extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    SurfaceHolder mSurfaceHolder;
    Bitmap[] candleBitmap = new Bitmap[3];

    Thread mThread;

    volatile boolean running = false;

    float _xMultiplier;
    float _yMultiplier;

    float candleX;
    float candleY;


    long frameTime = 150;

    int frameCounter = 0;
    /**
     * Frame order 0,1,2,1 lets the flame flicker back and forth without jumping from frame 2 to
     * frame 0. Each entry must be a valid index into candleBitmap.
     */
    int framePositions[] = {0, 1, 2, 1};

    volatile boolean runningThread;

    // The FrameTask that steps the frames. An older task still sleeping when a newer one starts
    // ends at its next check instead of stepping too.
    volatile FrameTask frameTask;

    public CandleSurface(Context context) {
        super(context);

        mSurfaceHolder = getHolder();

        this.setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        this.mSurfaceHolder.addCallback(this);

        Matrix matrix = new Matrix();

        // Scale is screenHeight / 1280, so art drawn for a 1280 px tall screen keeps its
        // proportion. For example, 1920 px gives 1.5.
        _yMultiplier = MainActivity.screenHeight / 12.8f / 100;
        matrix.setScale(_yMultiplier, _yMultiplier);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // candleBitmap is a new per-instance array, so this check is always true in the
        // constructor.
        if (candleBitmap[0] == null) {
            candleBitmap[0] = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.fire1, bitmapOptions);
            candleBitmap[0] = Bitmap.createBitmap(candleBitmap[0], 0, 0, candleBitmap[0].getWidth(), candleBitmap[0].getHeight(), matrix, true);

            candleBitmap[1] = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.fire2, bitmapOptions);
            candleBitmap[1] = Bitmap.createBitmap(candleBitmap[1], 0, 0, candleBitmap[1].getWidth(), candleBitmap[1].getHeight(), matrix, true);

            candleBitmap[2] = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.fire3, bitmapOptions);
            candleBitmap[2] = Bitmap.createBitmap(candleBitmap[2], 0, 0, candleBitmap[2].getWidth(), candleBitmap[2].getHeight(), matrix, true);

        }

        // screenWidth is a float, so the centring keeps any half pixel; getWidth() / 2 is integer
        // division.
        candleX = (MainActivity.screenWidth / 2) - (candleBitmap[0].getWidth() / 2);
        candleY = MainActivity.screenHeight - candleBitmap[0].getHeight();

        // FrameTask starts only while runningThread is false, so at most one of these threads steps
        // the frames at a time.
        runningThread = false;
        new Thread(new FrameTask()).start();
    }

    public void resume() {

        running = true;

        mThread = new Thread(this);
        mThread.start();

        // If the constructor's FrameTask is still looping, this task sees runningThread true and
        // exits at once.
        new Thread(new FrameTask()).start();

    }

    /**
     * Stops both loops and blocks until the render thread ends, retrying the join if interrupted.
     * FrameTask is not joined and stops after its current sleep. mThread must have been started by
     * resume(), or this throws.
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

        // Busy-loops with no frame delay. Drawing is skipped until the surface is valid, so
        // lockCanvas is not called on a missing surface.
        while (running) {
            if (mSurfaceHolder.getSurface().isValid()) {
                Canvas canvas = mSurfaceHolder.lockCanvas();

                //draw background color
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(candleBitmap[framePositions[frameCounter]], candleX, candleY, null);

                mSurfaceHolder.unlockCanvasAndPost(canvas);

            }
        }

    }

    /**
     * Steps frameCounter through framePositions, wrapping to 0 at the end, until runningThread is
     * cleared. Only this thread writes frameCounter.
     */
    class FrameTask implements Runnable {


        @Override
        public void run() {
            if (!runningThread) {
                runningThread = true;
                frameTask = this;

                do {
                    // Wraps before incrementing, so frameCounter never reaches
                    // framePositions.length while the render thread reads it.
                    if (frameCounter + 1 >= framePositions.length) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }


                    try {
                        TimeUnit.MILLISECONDS.sleep(frameTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (runningThread && frameTask == this);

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
