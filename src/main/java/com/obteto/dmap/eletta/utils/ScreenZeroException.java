package com.obteto.dmap.eletta.utils;

/**
 * A size of zero handed to AutoMeasureParams, which it does not scale.
 */
public class ScreenZeroException extends RuntimeException {
    public ScreenZeroException(String message) {
        super(message);
    }
}
