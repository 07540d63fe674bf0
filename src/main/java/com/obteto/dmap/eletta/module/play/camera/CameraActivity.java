/*
 * Turns each BLE_TAKE_PHOTO_ACTION broadcast into a still picture from the camera that
 * CameraPreviewActivity holds, then saves the JPEG bytes to a new file. The receiver is registered
 * in onCreate and unregistered in onDestroy. It is live for the whole life of the activity, but a
 * picture is taken only while the base class has an open camera.
 */
package com.obteto.dmap.eletta.module.play.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.db.StaticSouce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Remote shutter: shows the phone camera's preview and takes a picture each time the watch sends
 * its shutter event (BLE_TAKE_PHOTO_ACTION); the picture goes to the app's pictures folder.
 */
public class CameraActivity extends CameraPreviewActivity {
    /**
     * Every matching broadcast triggers one takePhoto call; broadcasts that arrive while no camera
     * is open are dropped there.
     */
    private BroadcastReceiver mPhotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            takePhoto();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.play_camera));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        setPreview(R.id.camera_preview);
        registerReceiver(mPhotoReceiver, new IntentFilter(StaticSouce.BLE_TAKE_PHOTO_ACTION));
    }

    /**
     * mCamera is null after onPause releases it or when Camera.open failed, so a shutter event in
     * those states does nothing.
     */
    private void takePhoto() {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is given, so data holds the compressed picture and no shutter or
        // raw callbacks run.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePhoto(data);
                // Taking a picture stops the preview, so it is restarted here; without this the
                // screen would freeze on the last frame.
                camera.startPreview();
            }
        });
    }

    private void savePhoto(byte[] data) {
        // The millisecond timestamp gives each shot its own name, for example
        // IMG_1700000000000.jpg.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            Toast.makeText(this, getString(R.string.play_camera_saved, file.getPath()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // On a write error the failure is only logged and no toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; unregistering in onPause instead would
        // break that pairing.
        unregisterReceiver(mPhotoReceiver);
    }
}
