/*
 * Shows a full-screen view at full brightness whose background colour follows the vertical touch
 * position. Each touch event's y goes to setColorBackground, which turns it into a hue index from
 * 0 at the top to 360 at the bottom and sets a matching RGB colour. The view starts light grey,
 * and MainActivity.screenHeight must already be set.
 */
package com.BG.powerfulLight;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.MelsaVan.PianoTiles.R;

public class ColorPick extends Activity {

    private ImageView imgColorChanger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.color_screen);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);

        imgColorChanger = (ImageView) findViewById(R.id.imgColorPicker);
        imgColorChanger.setBackgroundColor(Color.rgb(200, 200, 200));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int y = (int) event.getY();

        setColorBackground(y);

        // Returning false reports the event as not consumed; the view has already been recoloured
        // by then.
        return false;
    }


    private void setColorBackground(int _y) {
        // screenHeight is a float, so the division is not truncated: y 480 on a 1920-pixel-high
        // screen gives 0.25 × 360 = 90.
        int cIndex = (int) ((_y / MainActivity.screenHeight) * 360);

        int r = 0;
        int g = 0;
        int b = 0;

        // Each 60-wide band of the index fixes one channel at 255, and the block below moves one
        // other channel with the fraction through the band.
        if ((cIndex >= 0 && cIndex <= 60) || (cIndex >= 300 && cIndex <= 360)) {
            r = 255;
        }
        if (cIndex >= 60 && cIndex <= 180) {
            g = 255;
        }
        if (cIndex >= 180 && cIndex <= 300) {
            b = 255;
        }

        // At index 90, g is 255 and r gets fraction (90 − 60) / 60 = 0.5 on its 255-to-0 call.
        // Edge values such as 60 match two bands, and the later assignment wins.
        if (cIndex >= 0 && cIndex <= 60) {
            g = (int) Lerp.lerp(0, 255, 1, cIndex / 60.0f);
        }
        if (cIndex >= 60 && cIndex <= 120) {
            r = (int) Lerp.lerp(255, 0, 1, (cIndex - 60) / 60.0f);
        }
        if (cIndex >= 120 && cIndex <= 180) {
            b = (int) Lerp.lerp(0, 255, 1, (cIndex - 120) / 60.0f);
        }
        if (cIndex >= 180 && cIndex <= 240) {
            g = (int) Lerp.lerp(255, 0, 1, (cIndex - 180) / 60.0f);
        }
        if (cIndex >= 240 && cIndex <= 300) {
            r = (int) Lerp.lerp(0, 255, 1, (cIndex - 240) / 60.0f);
        }
        if (cIndex >= 300 && cIndex <= 360) {
            b = (int) Lerp.lerp(255, 0, 1, (cIndex - 300) / 60.0f);
        }

        imgColorChanger.setBackgroundColor(Color.rgb(r, g, b));


    }

}
