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
 * Draws two police-light images stacked around the screen centre and swaps them every frameTime
 * ms, using a render thread plus a separate toggle thread (ToggleTask).
 */
public class PoliceSurface extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	Thread mThread = null;
	SurfaceHolder mSurfaceHolder;
	volatile boolean running = false;
	
	// Alle Bitmaps
	Bitmap blueBitmap;
	Bitmap redBitmap;
	
	// Positionen
	float lightX;
	float lightTopY;
	float lightTopY2;
	
	long frameTime = 250;
			
	// Position, size, speed and frame settings
	boolean firstFrame = false;
	volatile boolean runningThread;	
	// The ToggleTask that toggles firstFrame; an older task still sleeping when a newer one starts
	// ends at its next check instead of toggling out of step.
	volatile ToggleTask toggleTask;
	
	float _xMultiplier;
	float _yMultiplier;

	public PoliceSurface(Context context) {
		super(context);
		setZOrderOnTop(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mSurfaceHolder.addCallback(this);
		
		Matrix scaleMatrix = new Matrix();
		// Einen Matix für das scaling der Icons
		_yMultiplier = MainActivity.screenHeight/2.0f;	
		_yMultiplier /= 5;
		_yMultiplier /= 100;
		scaleMatrix.setScale(_yMultiplier, _yMultiplier);
		    		
			    	// Initialize all images
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();			 
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inInputShareable = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		if (blueBitmap == null) {
			blueBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.police_blue, bitmapOptions);
			blueBitmap = Bitmap.createBitmap(blueBitmap, 0, 0, blueBitmap.getWidth(), blueBitmap.getHeight(),
					scaleMatrix, true);
		}
		if (redBitmap == null) {
			redBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.police_red, bitmapOptions);
			redBitmap = Bitmap.createBitmap(redBitmap, 0, 0, redBitmap.getWidth(), redBitmap.getHeight(),
					scaleMatrix, true);
		}
	
		// Position der Lichter setzen
		lightX = (MainActivity.screenWidth/2.0f) - blueBitmap.getWidth()/2;
		// The top image ends exactly at the vertical centre and the second image starts there
		// (lightTopY2), so the pair meets in the middle.
		lightTopY = (MainActivity.screenHeight/2.0f) - blueBitmap.getHeight();
		lightTopY2 = MainActivity.screenHeight/2.0f;
		
		// Bool für Thread erstellen
		runningThread = false;
		
		// A toggle thread is started here and again in resume(); the runningThread check in
		// ToggleTask lets only the first one that finds it false run the loop.
		new Thread(new ToggleTask()).start();
	}
  
	public void resume() {
		running = true;
		mThread = new Thread(this);
		mThread.start();
		new Thread(new ToggleTask()).start();
	}

	/**
	 * Blocks until the render thread exits; an interrupt while joining is logged and the join is
	 * retried, so this never returns before the thread ends.
	 */
	public void pause() {
		boolean downThread = true;
		running = false;
		runningThread = false;
		while (downThread) {
			try {
				mThread.join();
				downThread = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Der Thread, welcher fuer die Animation der Lichter zustaendig ist
	class ToggleTask implements Runnable {
		@Override
		public void run() {
			// The check and the set are not atomic, so two toggle threads started together can
			// both pass; the one that set toggleTask last keeps the loop.
			if (!runningThread) { // erst starten, wenn Thread nicht bereits laeuft
				runningThread = true;				
				toggleTask = this;
				// One loop pass is one full blink cycle of 2 * frameTime, 500 ms at the default
				// 250.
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
	public void run() {
		// Renders as fast as the surface allows with no frame delay; frames are only drawn while
		// the surface is valid.
		while (running) {
			if (mSurfaceHolder.getSurface().isValid()) {
				Canvas canvas = mSurfaceHolder.lockCanvas();
				canvas.drawColor(Color.BLACK);							

				// sonst die Bilder animieren
				if(firstFrame) {
					canvas.drawBitmap(blueBitmap, lightX, lightTopY, null);								
					canvas.drawBitmap(redBitmap, lightX, lightTopY2, null);
				}
				else {
					canvas.drawBitmap(redBitmap, lightX, lightTopY, null);
					canvas.drawBitmap(blueBitmap, lightX, lightTopY2, null);
				}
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
		// Stops both loops and waits for the render thread, so it never locks a surface that is
		// gone.
		pause();
	}
}
