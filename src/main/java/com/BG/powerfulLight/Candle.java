package com.BG.powerfulLight;

import android.view.View;

/**
 * Full-screen, full-brightness CandleSurface. The surface starts and stops its own threads.
 */
public class Candle extends White {

    /**
     * Called from White.onCreate after fullscreen and full brightness are set.
     */
    @Override
    protected View createContent() {
        return new CandleSurface(this);
    }
}
