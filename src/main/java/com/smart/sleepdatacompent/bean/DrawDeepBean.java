package com.smart.sleepdatacompent.bean;

/**
 * The deep-sleep stretch of a segment, as a range of indices into the sample list the sleep code
 * worked on.
 */
public class DrawDeepBean {
    private int startIndex;
    private int endIndex;

    public DrawDeepBean(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
