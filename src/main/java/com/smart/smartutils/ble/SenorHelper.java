package com.smart.smartutils.ble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.smart.smartutils.db.SQLHelperManager;

import java.util.Date;
import java.util.List;

/**
 * Starts listening to the accelerometer as soon as it is constructed. For each axis it sums how
 * much the reading changed between samples, and writes one SenorData row per elapsed minute.
 */
public class SenorHelper {
    private Context mContext;
    long mRecordTime = 0;
    float x = 0;
    float y = 0;
    float z = 0;
    float preX = 0;
    float preY = 0;
    float preZ = 0;

    private SensorManager mSensorManager;
    boolean isBegin = false;
    final SensorEventListener myAccelerometerListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        //该触发方法中有一个参数SensorEvent，这个参数中有传感器的一些数据值，封装到values数组中了。
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Samples are dropped until the wall clock reaches second 0, so the first stored
            // minute lines up with a clock minute. mRecordTime keeps moving forward until then,
            // and each sample until then only becomes the previous reading.
            if (!isBegin) {
                mRecordTime = System.currentTimeMillis();
                preX = sensorEvent.values[0];
                preY = sensorEvent.values[1];
                preZ = sensorEvent.values[2];
                boolean isTime = new Date().getSeconds() == 0;
                if (isTime) {
                    isBegin = true;
                } else {
                    return;
                }
            }

            long t = System.currentTimeMillis();
            //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
            float X_lateral = sensorEvent.values[0];
            float Y_longitudinal = sensorEvent.values[1];
            float Z_vertical = sensorEvent.values[2];
            // Each sample adds how much it changed from the previous one, which it then replaces.
            x += Math.abs(X_lateral - preX);
            y += Math.abs(Y_longitudinal - preY);
            z += Math.abs(Z_vertical - preZ);
            preX = X_lateral;
            preY = Y_longitudinal;
            preZ = Z_vertical;
            // Once 60 s have passed, the totals gathered so far, this sample's change included,
            // are stored and reset.
            if (t - mRecordTime >= 60 * 1000) {
                mRecordTime = t;
                SenorData senorData = new SenorData(new Date(mRecordTime), x, y, z);
                SQLHelperManager.getInstance(mContext).insertSenorData(senorData);

                showValue(x, y, z);
                initValue();
            }


        }
    };

    private void showValue(float x, float y, float z) {
        Log.w("onSensorChanged", "onSensorChanged::" + x + "  or " + y + "  or  " + z );

    }

    private void initValue() {
        x = 0;
        y = 0;
        z = 0;

    }

    public SenorHelper(Context context) {
        mContext = context;
        //从系统服务中获得传感器管理器
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        //获得一个传感器
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The rate argument is in microseconds: 1000 * 1000 asks for about one sample per second.
        mSensorManager.registerListener(myAccelerometerListener, accelerometer, 1000 * 1000);

        // Only logs the rows already stored for today. Nothing here changes the sensor state.
        List<SenorData> list = SQLHelperManager.getInstance(context).querySenorDataByDate(new Date());
        Log.w("onSensorChanged", "onSensorChanged :: senorData" + list.size());
        for (SenorData senorData : list) {
            Log.w("onSensorChanged", "onSensorChanged :: senorData" + (int) (senorData.getmX() + senorData.getmY() + senorData.getmZ()));
        }

    }

    /** Stops the sensor listener registered by the constructor. */
    public void quit() {
        mSensorManager.unregisterListener(myAccelerometerListener);
    }

}
