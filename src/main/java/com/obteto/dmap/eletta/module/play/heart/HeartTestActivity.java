package com.obteto.dmap.eletta.module.play.heart;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.play.camera.CameraPreviewActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;

/**
 * Heart rate screen of the Play tab; the only one that opens without a connected watch. A
 * fingertip covers the back camera with the flash on; each preview frame's mean brightness rises
 * with every beat, and the beats counted over a fixed time give the beats per minute.
 */
public class HeartTestActivity extends CameraPreviewActivity implements Camera.PreviewCallback {
    /** How long the frames are measured, in ms. */
    private static final long MEASURE_TIME = 15000;
    /** Below this mean brightness the frames are too dark for a lit fingertip. */
    private static final double DARK = 30;
    /** Below this spread of the frames' brightness nothing pulses. */
    private static final double FLAT = 0.5;
    private TextView mResultTv;
    private long mStart;
    private int mFrames;
    private double mSum;
    private double mMin;
    private double mMax;
    /** The brightness's moving average; a beat is counted where a frame rises above it. */
    private double mAverage;
    private boolean mBelow;
    private int mBeats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_test);
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.play_heart));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        mResultTv = (TextView) findViewById(R.id.heart_result_tv);
        setPreview(R.id.heart_preview);
    }

    /** Opens the back camera with its flash on and starts a new measurement. */
    @Override
    protected void openCamera() {
        if (mCamera != null) {
            return;
        }
        super.openCamera();
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
            mCamera.setPreviewCallback(this);
            mStart = 0;
            mResultTv.setText(R.string.heart_tip);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview is NV21: its first two thirds are the brightness of each pixel.
        int count = data.length * 2 / 3;
        double mean = 0;
        for (int i = 0; i < count; i++) {
            mean += data[i] & 0xFF;
        }
        mean /= count;
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
            mFrames = 0;
            mSum = 0;
            mMin = mean;
            mMax = mean;
            mAverage = mean;
            mBelow = false;
            mBeats = 0;
        }
        mFrames++;
        mSum += mean;
        mMin = Math.min(mMin, mean);
        mMax = Math.max(mMax, mean);
        if (mean < mAverage) {
            mBelow = true;
        } else if (mBelow && mean > mAverage) {
            mBelow = false;
            mBeats++;
        }
        mAverage = mAverage * 0.9 + mean * 0.1;
        if (now - mStart >= MEASURE_TIME) {
            releaseCamera();
            if (mSum / mFrames < DARK || mMax - mMin < FLAT) {
                mResultTv.setText(R.string.heart_no_finger);
            } else {
                mResultTv.setText(getString(R.string.heart_bpm, Math.round(mBeats * 60000.0 / (now - mStart))));
            }
        }
    }
}
