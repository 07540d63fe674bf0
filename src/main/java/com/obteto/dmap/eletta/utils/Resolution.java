package com.obteto.dmap.eletta.utils;

/**
 * The screen size a design was drawn for; AutoMeasureParams scales by the real screen against it.
 */
public enum Resolution {
    RES1280_720(720, 1280);

    private final float resWidth;
    private final float resHeight;

    Resolution(float resWidth, float resHeight) {
        this.resWidth = resWidth;
        this.resHeight = resHeight;
    }

    public float getResWidth() {
        return resWidth;
    }

    public float getResHeight() {
        return resHeight;
    }
}
