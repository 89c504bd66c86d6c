/*
 * Robolectric tests that drive MainActivity's options dialog to open the colour, horn, police and
 * candle screens, then check what each one shows and how fast its surface animates. Each test gets
 * a fresh MainActivity from startMain. The open method taps an option, takes the intent
 * MainActivity started, and builds that screen from it. Surface screens are sent surfaceCreated by
 * hand through surfaceOf, which also records the surface so that stop can destroy it before main
 * is paused. Timing checks sample fields from the test thread, using the waitUntil and pause
 * helpers from MainActivityTest.
 */
package com.BG.powerfulLight;

import static com.BG.powerfulLight.MainActivityTest.pause;
import static com.BG.powerfulLight.MainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.MelsaVan.PianoTiles.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {

    private ActivityController<MainActivity> main;
    /**
     * Holds only the last surface passed to surfaceOf. It stays null in tests that open no surface
     * screen.
     */
    private SurfaceView surface;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        // Destroying the surface here stops its loop thread so that it does not keep running into
        // the next test.
        if (surface != null) {
            ((SurfaceHolder.Callback) surface).surfaceDestroyed(surface.getHolder());
        }
        main.pause();
    }

    /** Taps an option in the options dialog and returns the screen it starts. */
    private Intent option(int buttonId) {
        main.get().findViewById(R.id.btnOptions).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        // Robolectric hands back each started intent once, so every call in a test sees the intent
        // from its own tap.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> screen, int buttonId) {
        // Building the screen from the started intent passes it whatever extras MainActivity set.
        // setup runs create, start and resume, so the content view already exists.
        return Robolectric.buildActivity(screen, option(buttonId)).setup().get();
    }

    /** The screen's surface, told that it was created as a device does once it is shown. */
    private <T extends SurfaceView> T surfaceOf(Activity activity) {
        // Child 0 of the content frame is the view that createContent returned. The unchecked cast
        // only fails at the caller's assignment, with a ClassCastException.
        @SuppressWarnings("unchecked")
        T shown = (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        surface = shown;
        ((SurfaceHolder.Callback) shown).surfaceCreated(shown.getHolder());
        return shown;
    }

    /** Waits for two changes of the sampled value and returns the time between them. */
    private static long timeBetweenChanges(IntSupplier sample) {
        // Sampling starts somewhere inside a period, so the first wait only lines up on a change
        // edge. For example, with a 500 ms period and a start 200 ms into it, the first wait takes
        // about 300 ms and the measured gap is the full 500. Polling every 5 ms can add a few ms
        // to the result.
        int first = sample.getAsInt();
        waitUntil(() -> sample.getAsInt() != first);
        long changed = System.currentTimeMillis();
        int second = sample.getAsInt();
        waitUntil(() -> sample.getAsInt() != second);
        return System.currentTimeMillis() - changed;
    }

    private static void assertAbout(long expectedMillis, long actualMillis) {
        // Accepts from 80% of the expected time up to just under three times it. For 500 ms that
        // is 400 to 1499 ms. The wide upper bound allows for slow thread scheduling, while the
        // lower bound still catches a loop that runs too fast.
        assertTrue(actualMillis + " ms", actualMillis >= expectedMillis * 4 / 5 && actualMillis < expectedMillis * 3);
    }

    @Test
    public void optionsDialogStartsEachLightScreen() {
        main.get().findViewById(R.id.btnOptions).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.style.FullHeightDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());

        // Each call reopens the dialog and taps a different button.
        assertEquals(ColorPick.class.getName(), option(R.id.btnColor).getComponent().getClassName());
        assertEquals(Horn.class.getName(), option(R.id.btnHorn).getComponent().getClassName());
        assertEquals(Police.class.getName(), option(R.id.btnPolice).getComponent().getClassName());
        assertEquals(Candle.class.getName(), option(R.id.btnCandle).getComponent().getClassName());
    }

    private static int shownColor(ColorPick screen) {
        return ((ColorDrawable) screen.findViewById(R.id.imgColorPicker).getBackground()).getColor();
    }

    private static int touch(ColorPick screen, float y) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        return shownColor(screen);
    }

    @Test
    public void colorScreenPicksHueFromTouchHeight() {
        ColorPick screen = open(ColorPick.class, R.id.btnColor);
        // Before any touch the colour is a light grey, and brightness 1 is the full override set
        // by the window setup.
        assertEquals(Color.rgb(200, 200, 200), shownColor(screen));
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0);

        float height = MainActivity.screenHeight;
        // Height maps onto hue: y 0 is red (hue 0), a third of the height is green (hue 120) and
        // two thirds is blue (hue 240). The fading channel may stay below 10 because a third of a
        // float height need not fall exactly on the band's edge.
        assertEquals(Color.rgb(255, 0, 0), touch(screen, 0));
        int green = touch(screen, height / 3);
        assertTrue(Color.red(green) < 10 && Color.green(green) == 255 && Color.blue(green) == 0);
        int blue = touch(screen, height * 2 / 3);
        assertTrue(Color.red(blue) == 0 && Color.green(blue) < 10 && Color.blue(blue) == 255);
    }

    @Test
    public void colorBandEdgesMixBothChannels() {
        ColorPick screen = open(ColorPick.class, R.id.btnColor);
        float height = MainActivity.screenHeight;
        // Taking the ceiling of hue times height over 360 lands on or just past a band edge, where
        // both channels are full. For example, with a height of 800, hue 60 gives 133.33, which
        // rounds up to 134 and shows yellow.
        assertEquals(Color.rgb(255, 255, 0), touch(screen, (float) Math.ceil(60 * height / 360)));
        assertEquals(Color.rgb(0, 255, 255), touch(screen, (float) Math.ceil(180 * height / 360)));
        assertEquals(Color.rgb(255, 0, 255), touch(screen, (float) Math.ceil(300 * height / 360)));
    }

    @Test
    public void hornScreenAlternatesLitImageEveryHalfSecond() {
        HornSurface horn = surfaceOf(open(Horn.class, R.id.btnHorn));
        // The horn image's bottom and the second image's top both sit on the horizontal centre
        // line, within half a pixel.
        assertEquals(MainActivity.screenHeight / 2, horn.hornTopY + horn.hornOffBitmap.getHeight(), 0.5f);
        assertEquals(MainActivity.screenHeight / 2, horn.hornTopY2, 0);
        // firstFrame flips every 500 ms.
        assertAbout(500, timeBetweenChanges(() -> horn.firstFrame ? 1 : 0));
    }

    @Test
    public void policeScreenAlternatesColoursEveryQuarterSecond() {
        PoliceSurface police = surfaceOf(open(Police.class, R.id.btnPolice));
        assertAbout(250, timeBetweenChanges(() -> police.firstFrame ? 1 : 0));
    }

    @Test
    public void candleScreenStepsFlameFramesAtBottomCentre() {
        CandleSurface candle = surfaceOf(open(Candle.class, R.id.btnCandle));
        // The candle's bottom edge is at the bottom of the screen. Its centre is within 1 px of
        // the screen's centre, which allows for integer halving of the widths.
        assertEquals(MainActivity.screenHeight, candle.candleY + candle.candleBitmap[0].getHeight(), 0.5f);
        assertEquals(MainActivity.screenWidth / 2, candle.candleX + candle.candleBitmap[0].getWidth() / 2, 1);

        // Samples the bitmap index on show rather than frameCounter itself.
        IntSupplier frame = () -> candle.framePositions[candle.frameCounter];
        assertAbout(150, timeBetweenChanges(frame));
        // Records each distinct frame index as one digit until six are seen. Subtracting '0' turns
        // the last digit back into a number, which only works for single-digit indices.
        StringBuilder frames = new StringBuilder().append(frame.getAsInt());
        waitUntil(() -> {
            int shown = frame.getAsInt();
            if (shown != frames.charAt(frames.length() - 1) - '0') {
                frames.append(shown);
            }
            return frames.length() == 6;
        });
        // The frames must bounce 0, 1, 2, 1, 0 in order. For example, "210121" passes but "012012"
        // fails.
        assertTrue(frames.toString(), "0121012101".contains(frames));
    }

    /** Threads now running the loop of the given task class. */
    private static long loopsOf(Class<?> task) {
        // Counts threads, not stack frames, so a thread with the task class in its stack more than
        // once counts as one.
        return Thread.getAllStackTraces().values().stream()
                .filter(trace -> Arrays.stream(trace).anyMatch(frame -> frame.getClassName().equals(task.getName())))
                .count();
    }

    /** Recreates the screen's surface a quarter into a cycle and checks that one loop goes on. */
    private void assertOneLoopAfterRecreate(Class<? extends Activity> screen, int buttonId, Class<?> task, int cycle) {
        SurfaceView view = surfaceOf(open(screen, buttonId));
        SurfaceHolder.Callback callback = (SurfaceHolder.Callback) view;
        // Waiting a quarter cycle makes the destroy land in the middle of a cycle.
        pause(cycle / 4);
        callback.surfaceDestroyed(view.getHolder());
        callback.surfaceCreated(view.getHolder());
        // Waiting one cycle plus 300 ms gives the old thread time to exit. A count of 0 would mean
        // the loop never restarted, and 2 would mean the old loop survived.
        pause(cycle + 300);
        assertEquals(view.getClass().getSimpleName(), 1, loopsOf(task));
        // Stopping the loop here lets the next call in the same test count only its own thread.
        callback.surfaceDestroyed(view.getHolder());
    }

    @Test
    public void surfaceRecreatedMidCycleKeepsOneLoop() {
        // The cycles are 1000 ms for the horn (two 500 ms images), 500 ms for the police lights
        // (two 250 ms colours) and 150 ms for one candle step.
        assertOneLoopAfterRecreate(Horn.class, R.id.btnHorn, HornSurface.HornTask.class, 1000);
        assertOneLoopAfterRecreate(Police.class, R.id.btnPolice, PoliceSurface.ToggleTask.class, 500);
        assertOneLoopAfterRecreate(Candle.class, R.id.btnCandle, CandleSurface.FrameTask.class, 150);
    }
}
