package com.smart.smartutils.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A day's step records handed on in a broadcast ("UPDATE_ONE_DAY_STEP").
 */
public class TempWatchBeen implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<WatchBean> stepList;

    public List<WatchBean> getStepList() {
        return stepList;
    }

    public void setStepList(List<WatchBean> stepList) {
        this.stepList = stepList;
    }
}
