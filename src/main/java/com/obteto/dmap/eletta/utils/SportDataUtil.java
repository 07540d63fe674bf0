package com.obteto.dmap.eletta.utils;

import com.obteto.dmap.eletta.bean.SportBean;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.UserDefaults;

import java.util.List;

/**
 * Turns a day's five-minute records into the day's sport figures.
 */
public class SportDataUtil {

    /**
     * Minutes one record covers.
     */
    private static final int RECORD_MINUTES = 5;
    private static final int STEP_TYPE = 2;

    /**
     * @param list        the day's records in time order
     * @param isStepsOnly true when the list holds step records only; otherwise the sleep records
     *                    in it are skipped
     */
    public static SportBean getSportBean(List<WatchBean> list, boolean isStepsOnly) {
        int step = 0;
        int time = 0;
        int[] drawData = new int[24];
        String uuid = null;
        for (WatchBean bean : list) {
            if (!isStepsOnly && STEP_TYPE != bean.getDataType()) {
                continue;
            }
            step += bean.getStep();
            if (bean.getStep() > 0) {
                time += RECORD_MINUTES;
            }
            drawData[bean.getDateTime().getHours()] += bean.getStep();
            if (uuid == null) {
                uuid = bean.getUuid();
            }
        }
        SportBean sportBean = new SportBean(step, time);
        sportBean.setmDrawData(drawData);
        sportBean.setmUUID(uuid == null ? "" : uuid);
        return sportBean;
    }

    /**
     * Metres walked: the stride is 0.415 of the user's height.
     */
    public static float getDistanceFromSteps(int step) {
        return step * UserDefaults.getUserDefault().getUserHeight() * 0.415f / 100f;
    }

    /**
     * Kilocalories burnt walking that far: about 1.036 kcal per kilogram and kilometre.
     */
    public static int getCalFromSteps(int step) {
        return (int) (UserDefaults.getUserDefault().getUserWeight() * getDistanceFromSteps(step) / 1000f * 1.036f);
    }
}
