// Stand-in for the Facebook Audience Network banner view: an empty View. No ads are loaded.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /**
     * Loads nothing, unlike the real view.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
