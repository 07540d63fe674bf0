package com.smart.sleepdatacompent;

import com.smart.sleepdatacompent.bean.SleepResultData;

import java.util.List;

/**
 * @Description: 观察对象接口
 */
public interface ResultObserve {
    //睡眠数据计算成功
    void onSuccessful(List<SleepResultData> treeBeen);

    //睡眠数据计算失败
    void onInterrupt();

}
