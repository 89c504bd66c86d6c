/*
 * Runs the main screen of a flashlight: it stores the screen size in static fields that the
 * drawing surfaces and ColorPick read, probes once for a usable back-camera flash, and wires the
 * buttons. With a flash, the on/off button starts a BlinkTask thread that switches the torch at
 * the speed in amountBlink until toggleOnOff is cleared. Without one, it opens the White screen.
 * An options dialog opens four other screens, banner ads are loaded, and pausing stops the
 * blinking and the ScrollSurface.
 */
package com.BG.powerfulLight;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.MelsaVan.PianoTiles.R;
import com.dexprotector.annotations.ClassEncryption;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.tapjoy.TapjoyConnect;

import java.util.List;
import java.util.concurrent.TimeUnit;

@ClassEncryption
public class MainActivity extends Activity {
    public static Context context;
    public static String PACKAGE_NAME;
    private SharedPreferences prefs;

    /**
     * Picks the blink speed. 0 keeps the torch steadily on, and 1 to 8 use timeBlink[amountBlink -
     * 1] as both the on time and the off time. For example, 3 gives 320 ms on and 320 ms off. A
     * value outside 0 to 8 would index past timeBlink.
     */
    public static int amountBlink = 0;
    long[] timeBlink = {1280, 640, 320, 160, 80, 40, 20, 1};
    /**
     * True while a BlinkTask loop runs; a BlinkTask started meanwhile finds it set and returns at
     * once.
     */
    boolean runningThread;

    AdView adViewFB;

    private ImageButton btnOnOff;

    private ImageButton btnHorn;
    private ImageButton btnPolice;
    private ImageButton btnCandle;
    private ImageButton btnOptions;
    private ImageButton btnColorPicker;
    private ImageButton btnWhiteScreen;

    private ImageButton btnCamera;

    /**
     * Set in onCreate before ScrollSurface is built; CandleSurface, HornSurface and ColorPick
     * scale or divide by these values.
     */
    public static float screenWidth, screenHeight;
    public static int topBannerHeight;

    private ImageView txtSwitch;

    private RelativeLayout mainLayout;

    /**
     * Cleared by the on/off button, onPause and onDestroy. BlinkTask checks it once per cycle, so
     * the flash goes off at the end of the current cycle.
     */
    private volatile boolean toggleOnOff;

    // whether the device camera has a usable flash
    private boolean isFlashAvailable;

    /**
     * Held only while the torch is lit: cameraFlashOn opens it, cameraFlashOff releases and nulls
     * it, and the start-up probe releases it straight away.
     */
    static Camera cam = null;

    public static Typeface tf;

    LinearLayout surface;

    ScrollSurface surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_test);

        btnOnOff = (ImageButton) findViewById(R.id.btnOnOff);
        btnOptions = (ImageButton) findViewById(R.id.btnOptions);
        btnCamera = (ImageButton) findViewById(R.id.btnCamera);
        btnWhiteScreen = (ImageButton) findViewById(R.id.btnWhiteScreen);
        txtSwitch = (ImageView) findViewById(R.id.txtSwitch);

        surface = (LinearLayout) findViewById(R.id.topSurface);

        // get the dimension of the screen
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        cameraFlashInitialize();

        tf = Typeface.createFromAsset(getAssets(), "font/bgothm.ttf");

        // surfaceView is created only when a flash exists; onResume and onPause test the same
        // flag, since surfaceView stays null otherwise.
        if (isFlashAvailable) {
            surfaceView = new ScrollSurface(this);
            surface.addView(surfaceView);
        } else {
            btnWhiteScreen.setVisibility(View.INVISIBLE);
            txtSwitch.setVisibility(View.INVISIBLE);
        }

        PACKAGE_NAME = getApplicationContext().getPackageName();
        prefs = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);

        setButtonsConfigMain();

        startAdmob();

        Tapjoy();

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayoutTop);

        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        // Runs init after the first layout, when mainLayout has a real height, then unregisters so
        // it runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
                mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        context = getBaseContext();
        // Must run after mainLayout is looked up above, because startFBAd adds its banner to it.
        startFBAd();
    }

    private void Tapjoy() {
        // The connect request is made with probability 0.4 and only while "firstrun" is still
        // true. The flag is cleared on every path, so only the first launch can make the request.
        if (Math.random() < 0.4) {
            if (prefs.getBoolean("firstrun", true)) {
                String appID = "YOUR_TAPJOY_APP_ID";
                String secretKey = "YOUR_TAPJOY_SECRET_KEY";

                TapjoyConnect.requestTapjoyConnect(this, appID, secretKey);
            }
        }

        prefs.edit().putBoolean("firstrun", false).commit();

    }

    protected void init() {
        topBannerHeight = mainLayout.getHeight();

    }

    private void startAdmob() {
        // Admob Code
        com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adViewAdmob);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    private void startFBAd() {
        // FB AD
        adViewFB = new AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        mainLayout.addView(adViewFB);

        // Initiate a generic request to load it with an ad
        adViewFB.loadAd();

    }

    private void setButtonsConfigMain() {
        // Options button opens the options dialog
        btnOptions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // custom dialog
                final Dialog dialog = new Dialog(MainActivity.this, R.style.FullHeightDialog);
                dialog.setContentView(R.layout.options_screen);
                dialog.setCancelable(true);

                setButtonsConfigOptions(dialog);

                dialog.show();

            }
        });

        // Camera button launches the camera app
        btnCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // Launches the app that handles image capture as a plain MAIN/LAUNCHER start,
                    // so the camera app opens on its own instead of returning a photo. If nothing
                    // resolves, mInfo is null, and the exception is caught and logged.
                    ResolveInfo mInfo = getPackageManager().resolveActivity(intent, 0);

                    Intent mIntent = new Intent();
                    mIntent.setComponent(new ComponentName(mInfo.activityInfo.packageName, mInfo.activityInfo.name));
                    mIntent.setAction(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.e("ERROR", "Unable to launch camera: " + e);
                }

            }
        });

        //ON OFF called
        btnOnOff.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning off only clears the flag. If the user turns on again before the running
                // BlinkTask ends its cycle, the new task returns at once, and the old one keeps
                // looping because toggleOnOff is true again.
                if (toggleOnOff) {
                    toggleOnOff = false;
                    btnOnOff.setImageResource(R.drawable.off);
                } else {
                    if (isFlashAvailable) {
                        toggleOnOff = true;
                        btnOnOff.setImageResource(R.drawable.on);
                        new Thread(new BlinkTask()).start();
                    } else {
                        Intent myIntent = new Intent(MainActivity.this,
                                White.class);

                        startActivityForResult(myIntent, 0);
                    }
                }

            }
        });

        // Without a flash, the on/off button already opens White, so this button is disabled.
        if (isFlashAvailable) {
            // White Button
            btnWhiteScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(MainActivity.this, White.class);
                    startActivityForResult(myIntent, 0);
                }
            });
        } else {
            btnWhiteScreen.setEnabled(false);
        }
    }

    private void setButtonsConfigOptions(Dialog dialog) {
        btnColorPicker = (ImageButton) dialog.findViewById(R.id.btnColor);
        btnHorn = (ImageButton) dialog.findViewById(R.id.btnHorn);
        btnPolice = (ImageButton) dialog.findViewById(R.id.btnPolice);
        btnCandle = (ImageButton) dialog.findViewById(R.id.btnCandle);

        btnColorPicker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, ColorPick.class);
                startActivityForResult(myIntent, 0);
            }
        });

        btnHorn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, Horn.class);
                startActivityForResult(myIntent, 0);
            }
        });

        btnPolice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, Police.class);
                startActivityForResult(myIntent, 0);
            }
        });

        btnCandle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, Candle.class);
                startActivityForResult(myIntent, 0);
            }
        });

    }

    /**
     * Needs cam open, so it only gives a real answer inside cameraFlashInitialize. A flash counts
     * only if a current mode is reported and at least two modes are supported.
     */
    public boolean hasFlash() {
        if (cam == null) {
            return false;
        }

        Parameters parameters = cam.getParameters();

        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters
                .getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.isEmpty()
                || supportedFlashModes.size() == 1) {
            return false;
        }

        return true;
    }

    private void cameraFlashInitialize() {
        // Holds the camera only long enough to probe it. Releasing it at once lets cameraFlashOn
        // reopen it later. open() gives null without a back camera and throws while another app
        // holds it; both mean no usable flash.
        try {
            cam = Camera.open();
        } catch (RuntimeException e) {
            cam = null;
        }
        isFlashAvailable = this.hasFlash();
        if (cam != null) {
            cam.release();
        }
        cam = null;
    }

    private void cameraFlashOn() {
        // Acts only when no camera is held, so the repeated calls made at speed 0 reuse the one
        // open camera.
        if (cam == null) {
            cam = Camera.open();
            Parameters params = cam.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
            cam.setParameters(params);
            cam.startPreview();
            cam.autoFocus(new AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {

                }
            });
        }
    }

    private void cameraFlashOff() {
        // Nulling cam lets the next cameraFlashOn reopen it, so each blink cycle opens and
        // releases the camera once.
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isFlashAvailable) {
            surfaceView.resume();
        }

    }

    @Override
    protected void onPause() {
        // Makes BlinkTask leave its loop and release the camera after its current cycle, and
        // resets the button image to match.
        toggleOnOff = false;
        btnOnOff.setImageResource(R.drawable.off);
        super.onPause();

        if (isFlashAvailable) {
            surfaceView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        toggleOnOff = false;
        adViewFB.destroy();
        super.onDestroy();
    }

    class BlinkTask implements Runnable {

        @Override
        public void run() {
            if (!runningThread) {
                runningThread = true;

                do {
                    // amountBlink is read once a cycle, so a speed change, to 0 too, takes effect
                    // on the next cycle.
                    int blinkSpeed = amountBlink;
                    // At speed 0, the else branch keeps calling cameraFlashOn without sleeping, so
                    // the loop spins with the torch on until toggleOnOff is cleared.
                    if (blinkSpeed != 0) {
                        cameraFlashOn();
                        try {
                            TimeUnit.MILLISECONDS.sleep(timeBlink[blinkSpeed - 1]);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        cameraFlashOff();
                        try {
                            TimeUnit.MILLISECONDS.sleep(timeBlink[blinkSpeed - 1]);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        cameraFlashOn();
                    }
                } while (toggleOnOff);

                // Turns the torch off after the last cycle, which matters at speed 0 where it was
                // left on. It also clears runningThread so that a later press can start a new
                // BlinkTask.
                cameraFlashOff();
                runningThread = false;
            }


        }
    }


}
