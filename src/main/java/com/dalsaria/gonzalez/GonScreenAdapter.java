package com.dalsaria.gonzalez;

import com.garbelor.util.Axis;

/**
 * Turns 1920x1080 design units into pixels of this screen, the same way as the app's Axis.
 */
public class GonScreenAdapter {
    /**
     * Stateless; every call goes to Axis, so results always match it.
     */
    private static final GonScreenAdapter instance = new GonScreenAdapter();

    public static GonScreenAdapter getInstance() {
        return instance;
    }

    public int scaleX(int x) {
        return Axis.scaleX(x);
    }

    public int scaleY(int y) {
        return Axis.scaleY(y);
    }
}
