/*
 * Robolectric tests of MainActivity's main screen: the torch on/off button, the ScrollSurface
 * strip that sets the blink count, the white-screen and camera buttons, the no-flash fallback and
 * the first-run flag. The tests share static MainActivity state (cam, amountBlink), so stop turns
 * the torch off and waits for the worker thread to finish before it pauses the activity. Without
 * that wait, a worker could still hold the camera when the next test opens it. waitUntil and pause
 * are static so that LightScreensTest can reuse them. ShadowMissingCamera replaces Camera.open for
 * one test only.
 */
package com.BG.powerfulLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.MelsaVan.PianoTiles.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /**
     * Polls every 5 ms for up to 5 s and fails with "timed out" at the deadline. The lambda runs
     * on the test thread while the activity's threads change the fields it reads.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause(5);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turning an interrupt into a failure stops a test from carrying on after a shortened
            // sleep.
            throw new AssertionError(e);
        }
    }

    private MainActivity start() {
        // Keeps the controller for stop and for the tests that pause or resume the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private ImageButton button(int id) {
        return controller.get().findViewById(id);
    }

    private static int shownResource(ImageButton button) {
        // Reports which drawable resource the button was given, such as R.drawable.on.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Drags on the strip from x by dx (negative is to the left). */
    private static void drag(ScrollSurface strip, float x, float dx) {
        // Sends a down event at x, a move at 50 ms and an up at 60 ms, all at y 1.
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 1, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, 1, 0));
    }

    private static void useSingleFlashMode() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Leaving a single supported mode makes hasFlash false, as flashNeedsMoreThanOneMode
        // shows. The activity started afterwards sees this list.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.release();
    }

    private void turnOffAndWaitForRelease() {
        MainActivity activity = controller.get();
        // runningThread stays true while the worker runs, so the second tap is sent only when
        // there is a worker to stop.
        if (activity.runningThread) {
            button(R.id.btnOnOff).performClick();
            waitUntil(() -> !activity.runningThread);
        }
    }

    @After
    public void stop() {
        // Null when the test has already paused the activity itself.
        if (controller != null) {
            turnOffAndWaitForRelease();
            controller.pause();
        }
    }

    @Test
    public void startsWithScrollStripWhenCameraHasFlash() {
        MainActivity activity = start();
        LinearLayout surface = activity.findViewById(R.id.topSurface);
        assertTrue(surface.getChildAt(0) instanceof ScrollSurface);
    }

    @Test
    public void onOffButtonTurnsSteadyTorchOnAndOff() {
        start();
        ImageButton onOff = button(R.id.btnOnOff);
        onOff.performClick();
        // The torch is switched on by another thread, so the test waits instead of checking at
        // once.
        waitUntil(() -> MainActivity.cam != null && shadowOf(MainActivity.cam).isPreviewing());
        Camera camera = MainActivity.cam;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.on, shownResource(onOff));

        // Long enough for BlinkTask's loop to be compiled; a compiled loop that reads toggleOnOff
        // without a memory barrier never sees the second tap.
        pause(1000);
        onOff.performClick();
        // The camera is also released on the worker thread.
        waitUntil(() -> shadowOf(camera).isReleased());
        assertFalse(shadowOf(camera).isPreviewing());
        assertNull(MainActivity.cam);
        assertEquals(R.drawable.off, shownResource(onOff));
    }

    @Test
    public void dragOnStripSetsBlinkCountAndTorchBlinks() {
        MainActivity activity = start();
        ScrollSurface strip = activity.surfaceView;
        // The count follows the strip's total offset in steps, with the fraction dropped. Dragging
        // 5.5 steps left gives 5, and then 1.2 steps right leaves 4.3 steps, which gives 4.
        float step = strip.blinkCounterDivider;
        drag(strip, 300, -5.5f * step);
        assertEquals(5, MainActivity.amountBlink);
        drag(strip, 100, 1.2f * step);
        assertEquals(4, MainActivity.amountBlink);

        button(R.id.btnOnOff).performClick();
        // Records only the changes between torch off (0) and on (1), starting from off. "01010"
        // means two full blinks were seen. A lit or dark phase shorter than the 5 ms poll could be
        // missed.
        StringBuilder litSamples = new StringBuilder("0");
        waitUntil(() -> {
            char lit = MainActivity.cam != null ? '1' : '0';
            if (lit != litSamples.charAt(litSamples.length() - 1)) {
                litSamples.append(lit);
            }
            return litSamples.toString().equals("01010");
        });

        turnOffAndWaitForRelease();
        assertNull(MainActivity.cam);
    }

    @Test
    public void blinkSpeedSetToZeroMidCycleTurnsTorchSteady() {
        MainActivity activity = start();
        ScrollSurface strip = activity.surfaceView;
        // Dragging 1.5 steps left gives a count of 1.
        drag(strip, 300, -1.5f * strip.blinkCounterDivider);
        assertEquals(1, MainActivity.amountBlink);
        button(R.id.btnOnOff).performClick();
        waitUntil(() -> MainActivity.cam != null);

        // Ten strip widths to the right is well past the end, so the count drops to 0 in the
        // middle of a blink.
        drag(strip, 100, 10 * strip.frontBitmap.getWidth());
        assertEquals(0, MainActivity.amountBlink);
        // The torch must go off once and then come back on, because a count of 0 means a steady
        // light.
        waitUntil(() -> MainActivity.cam == null);
        waitUntil(() -> MainActivity.cam != null);
    }

    @Test
    public void stripStopsAtBothEnds() {
        MainActivity activity = start();
        ScrollSurface strip = activity.surfaceView;
        float width = strip.frontBitmap.getWidth();
        // Ten widths left stops at the end, with a count of 8. Half a step back then gives 7, so
        // the offset beyond the end was not kept.
        drag(strip, 300, -10 * width);
        assertEquals(8, MainActivity.amountBlink);
        drag(strip, 100, strip.blinkCounterDivider / 2);
        assertEquals(7, MainActivity.amountBlink);
        drag(strip, 100, 10 * width);
        assertEquals(0, MainActivity.amountBlink);
        // Dragging past the right-hand end leaves the first bitmap at x 0.
        assertEquals(0, strip.frontBitmapX[0], 0);
    }

    @Test
    public void leavingTheScreenTurnsTorchOff() {
        MainActivity activity = start();
        button(R.id.btnOnOff).performClick();
        waitUntil(() -> MainActivity.cam != null);
        Camera camera = MainActivity.cam;

        // Pausing alone must stop the worker and release the camera. After that the button shows
        // off and the strip stops, and resume starts the strip again.
        controller.pause();
        waitUntil(() -> !activity.runningThread);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.off, shownResource(button(R.id.btnOnOff)));
        assertFalse(activity.surfaceView.running);

        controller.resume();
        assertTrue(activity.surfaceView.running);
    }

    @Test
    public void whiteScreenButtonStartsWhite() {
        MainActivity activity = start();
        button(R.id.btnWhiteScreen).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(White.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cameraButtonStartsCameraAppLauncher() {
        MainActivity activity = start();
        // Registers an app that answers the image-capture intent. The button must then start that
        // app's activity as a main launcher intent.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "org.example.camera";
        cameraApp.activityInfo.name = "org.example.camera.Capture";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        button(R.id.btnCamera).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.camera.Capture", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void cameraButtonWithoutCameraAppLogsAndGoesOn() {
        MainActivity activity = start();
        // With no app registered, nothing starts. An error is logged under the tag "ERROR", and
        // the activity stays open.
        button(R.id.btnCamera).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ERROR").stream()
                .anyMatch(item -> item.msg.startsWith("Unable to launch camera")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutFlashOnOffButtonStartsWhite() {
        useSingleFlashMode();
        MainActivity activity = start();
        // Without flash the strip is not added, and the white-screen button and switch text are
        // hidden. The on/off button opens White instead and never opens the camera.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.topSurface)).getChildCount());
        assertEquals(View.INVISIBLE, button(R.id.btnWhiteScreen).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtSwitch).getVisibility());

        button(R.id.btnOnOff).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(White.class.getName(), started.getComponent().getClassName());
        assertNull(MainActivity.cam);
    }

    /** A device with no back camera, or with one that another app holds when busy is set. */
    @Implements(Camera.class)
    public static class ShadowMissingCamera extends ShadowCamera {
        /**
         * Static, so the test sets it again on each pass before starting the activity.
         */
        static boolean busy;

        @Implementation
        protected static Camera open() {
            // When busy, open throws as it does when another app holds the camera. Otherwise it
            // returns null, which Camera.open does when there is no back camera.
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowMissingCamera.class)
    public void startsWithoutFlashWhenBackCameraIsMissingOrBusy() {
        // Both the missing camera and the busy camera must leave the activity without flash.
        for (boolean busy : new boolean[] {false, true}) {
            ShadowMissingCamera.busy = busy;
            start();
            assertEquals(View.INVISIBLE, button(R.id.btnWhiteScreen).getVisibility());
            controller.pause();
        }
        // Cleared so that stop does not pause an activity that the loop has already paused.
        controller = null;
    }

    @Test
    public void flashNeedsMoreThanOneMode() {
        MainActivity activity = start();
        // The test opens the camera itself and puts it in the static field that hasFlash reads.
        // The finally block releases it so no later test finds it open.
        MainActivity.cam = Camera.open();
        try {
            Camera.Parameters parameters = MainActivity.cam.getParameters();
            // Two modes count as flash and one mode does not. With cam null, hasFlash is false as
            // well.
            shadowOf(parameters).setSupportedFlashModes("off", "torch");
            assertTrue(activity.hasFlash());
            shadowOf(parameters).setSupportedFlashModes("torch");
            assertFalse(activity.hasFlash());
        } finally {
            MainActivity.cam.release();
            MainActivity.cam = null;
        }
        assertFalse(activity.hasFlash());
    }

    @Test
    public void tapjoyIsOnlyAskedOnFirstRun() {
        MainActivity activity = start();
        String packageName = activity.getPackageName();
        // After the first start, firstrun is stored as false in the preferences named after the
        // package.
        assertFalse(activity.getSharedPreferences(packageName, Context.MODE_PRIVATE)
                .getBoolean("firstrun", true));
        controller.pause();

        // Clearing the log drops the first run's entry, so only the ten later starts are checked
        // for any TapjoyConnect log line.
        ShadowLog.clear();
        for (int i = 0; i < 10; i++) {
            start();
            controller.pause();
        }
        controller = null;
        assertTrue(ShadowLog.getLogsForTag("TapjoyConnect").isEmpty());
    }
}
