package com.obteto.dmap.eletta.bean;

/**
 * One bar of the week chart: the percent of the day's target, which may pass 100.
 */
public class AnalysisBean {
    private int mPercent;

    public AnalysisBean(int percent) {
        this.mPercent = percent;
    }

    public int getmPercent() {
        return mPercent;
    }
}
