/*
 * Draws a horizontally draggable strip with a button below it on a transparent surface, and turns
 * how far the strip has been dragged into a count stored in MainActivity.amountBlink. The
 * constructor scales and decodes three images, lays three copies of the front image side by side
 * and works out the drag distance per count step. surfaceCreated starts a render thread through
 * resume(), which repeatedly clears the surface and draws the button, the background, the three
 * copies and the current count. Touches go through the GestureDetector to onScroll, which shifts
 * the copies and updates the count that the render thread reads.
 */
package com.BG.powerfulLight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.MelsaVan.PianoTiles.R;

public class ScrollSurface extends SurfaceView implements Runnable, SurfaceHolder.Callback, GestureDetector.OnGestureListener {
	Thread mThread = null;
	SurfaceHolder mSurfaceHolder;
	/**
	 * Volatile so that the render loop sees the false written by pause() and ends.
	 */
	volatile boolean running = false;
	
	// Für Gesture Scanner, welcher bestimmt, wenn der Bildschirm berührt wurde
	private GestureDetector gestureScanner = new GestureDetector(this);
	
	// Alle Bitmaps
	Bitmap backgroundBitmap;
	Bitmap frontBitmap;
	Bitmap bottomBitmap;
	
	// Positionen
	float[] frontBitmapX = new float[3];	
	float bottomBitmapX;
	float bottomBitmapY;
	
	Paint fontPaint;
	
	// Position, size, speed and frame settings	
	float blinkCounterActual = 0;
	/**
	 * Drag pixels per count step, set in the constructor to twice the front width divided by
	 * blinkCounterMax; for example, a width of 400 gives 100.
	 */
	float blinkCounterDivider = 0;
	float blinkCounterMax = 8; //Ziffer bedeutet wie oft gewblinks werden muss um komplette rolle zu sehen
	
	float _xMultiplier;
	float _yMultiplier;

	public ScrollSurface(Context context) {
		super(context);
		setZOrderOnTop(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder.addCallback(this);
		
		Matrix scaleMatrix = new Matrix();
		// Einen Matix für das scaling der Icons
		_xMultiplier = MainActivity.screenWidth/12.0f;
		// For example, a screen width of 1200 gives 1200/12 = 100, then 1.0, so the images keep
		// their natural width.
		_xMultiplier /= 100;		
		// For example, a height of 2088 gives 261, then 100, then 1.0.
		_yMultiplier = MainActivity.screenHeight/8.0f;
		_yMultiplier /= 2.61f;
		_yMultiplier /= 100;
		scaleMatrix.setScale(_xMultiplier, _yMultiplier);
		    		
			    	// Initialize all images
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();			 
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inInputShareable = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		if (backgroundBitmap == null) {
			backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.scroll, bitmapOptions);
			backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
					scaleMatrix, true);
		}
		if (frontBitmap == null) {
			frontBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.scroll2, bitmapOptions);
			frontBitmap = Bitmap.createBitmap(frontBitmap, 0, 0, frontBitmap.getWidth(), frontBitmap.getHeight(),
					scaleMatrix, true);
		}
		if (bottomBitmap == null) {
			bottomBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.btn_flash, bitmapOptions);
			bottomBitmap = Bitmap.createBitmap(bottomBitmap, 0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight(),
					scaleMatrix, true);
		}
	
		// Position des unteren Buttons setzen
		bottomBitmapX = (MainActivity.screenWidth/2.0f) - bottomBitmap.getWidth()/2;
		// The button's top sits a fifth of its height above the bottom of the front image, so the
		// two overlap.
		bottomBitmapY = frontBitmap.getHeight() - (bottomBitmap.getHeight()/5);
		
		// Rolle einmal auf alle drei Positionen setzen
		frontBitmapX[0] = 0;
		// The copies start edge to edge from x = 0, spanning three image widths.
		frontBitmapX[1] = frontBitmap.getWidth();
		frontBitmapX[2] = frontBitmap.getWidth() * 2;
		
		// font paint setten
		if (fontPaint == null) {
			fontPaint = new Paint();
			fontPaint.setTypeface(MainActivity.tf);
			fontPaint.setTextAlign(Paint.Align.CENTER);
			// Text size grows with screen width: a width of 800 gives 70.
			fontPaint.setTextSize(70 * (MainActivity.screenWidth/8.0f / 100));
			fontPaint.setARGB(255, 39, 170, 255);
		}
		
		//blinkanzahl auf null setzten
		MainActivity.amountBlink = 0;

		// blinkCounterDivider auf komplette länge der Rolle setzten / 8 (ein wert zwischen 0-8)
		blinkCounterDivider = (frontBitmap.getWidth() * 2) / blinkCounterMax;
	}
  
	public void resume() {
		running = true;
		mThread = new Thread(this);
		mThread.start();
	}

	/**
	 * running is cleared before the join so the loop can exit; the join is retried until it
	 * returns without interruption.
	 */
	public void pause() {
		boolean downThread = true;
		running = false;
		while (downThread) {
			try {
				mThread.join();
				downThread = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	    	
	@Override
	public void run() {
		while (running) {
			if (mSurfaceHolder.getSurface().isValid()) {
				Canvas canvas = mSurfaceHolder.lockCanvas();
				// CLEAR wipes the last frame to transparent pixels, which the TRANSPARENT holder
				// format lets show through.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);							

				// sonst die Bilder animieren
				canvas.drawBitmap(bottomBitmap, bottomBitmapX, bottomBitmapY, null);
				// The background and the copies are drawn after the button, so they cover the part
				// of the button they overlap.
				canvas.drawBitmap(backgroundBitmap, 0, 0, null);								
				canvas.drawBitmap(frontBitmap, frontBitmapX[0], 0, null);
				canvas.drawBitmap(frontBitmap, frontBitmapX[1], 0, null);	
				canvas.drawBitmap(frontBitmap, frontBitmapX[2], 0, null);
				// Anzahl der Blinks auf die Rolle darstellen
				canvas.drawText(Integer.toString(MainActivity.amountBlink), bottomBitmapX + bottomBitmap.getWidth()/2, backgroundBitmap.getHeight() + bottomBitmap.getHeight()/2, fontPaint);
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		resume();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}	
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down makes the detector keep receiving this gesture's moves, so
		// onScroll is called.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// getRawY is in screen coordinates, so the banner height is added; only drags that start
		// over the strip move it.
		if(e1.getRawY() <= MainActivity.topBannerHeight + backgroundBitmap.getHeight()) {
			//Wenn wischen über Rolle passiert
			if(frontBitmapX[0] - distanceX > 0) {
				frontBitmapX[0] = 0;
				frontBitmapX[1] = frontBitmap.getWidth();
				frontBitmapX[2] = frontBitmap.getWidth() * 2;
				blinkCounterActual = 0;				
			} 
			else if(frontBitmapX[2] + frontBitmap.getWidth() - distanceX < MainActivity.screenWidth) {
				frontBitmapX[0] = -frontBitmap.getWidth() * 2;
				frontBitmapX[1] = -frontBitmap.getWidth();
				frontBitmapX[2] = 0;
				blinkCounterActual = frontBitmap.getWidth() * 2;
				
			}
			else {
				// The counter changes by the same amount as -frontBitmapX[0], so it keeps holding
				// the leftward shift.
				frontBitmapX[0] -= distanceX;
				frontBitmapX[1] -= distanceX;
				frontBitmapX[2] -= distanceX;
				blinkCounterActual = blinkCounterActual + distanceX;				
			}		
			// For example, with a divider of 100 a counter of 250 gives 2.5, which the cast
			// truncates to 2.
			MainActivity.amountBlink = (int) (blinkCounterActual/blinkCounterDivider);
		}
			
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
			return true;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The detector's result is returned as this view's handled flag.
		return gestureScanner.onTouchEvent(event);
	}
}
