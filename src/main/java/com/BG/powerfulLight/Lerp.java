package com.BG.powerfulLight;

/**
 * Linear interpolation used for ColorPick's colour ramps.
 */
public class Lerp {

    /**
     * Value between from and to after time of duration has passed; time 0 gives from, time
     * duration gives to.
     */
    public static float lerp(float from, float to, float duration, float time) {
        // Not clamped, so time past duration goes beyond to; lerp(0, 255, 60, 30) gives 127.5.
        return from + (to - from) * time / duration;
    }
}
