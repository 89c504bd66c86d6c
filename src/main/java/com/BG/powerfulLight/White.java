package com.BG.powerfulLight;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen, full-brightness white screen: the light when there is no camera flash. Horn,
 * Police and Candle keep this window setup and show their own content instead.
 */
public class White extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Overrides brightness for this window only while it is shown; the system setting is left
        // as it is.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);

        setContentView(createContent());
    }

    protected View createContent() {
        View white = new View(this);
        white.setBackgroundColor(Color.WHITE);
        return white;
    }
}
