package com.BG.powerfulLight;

import android.view.View;

/**
 * Full-screen, full-brightness PoliceSurface. The surface starts and stops its own threads.
 */
public class Police extends White {

    /**
     * Called from White.onCreate after fullscreen and full brightness are set.
     */
    @Override
    protected View createContent() {
        return new PoliceSurface(this);
    }
}
