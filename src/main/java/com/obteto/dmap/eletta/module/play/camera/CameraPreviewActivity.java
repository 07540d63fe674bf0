/*
 * Keeps the camera open only while the activity is resumed and joins it to a SurfaceHolder once
 * both exist. onResume opens the camera, or asks for permission and opens it when the result comes
 * back. surfaceCreated supplies the holder. startPreview runs from both paths and starts the
 * preview only once the camera and the holder are both set, whichever arrives last. onPause
 * releases the camera, so the next onResume opens it again.
 */
package com.obteto.dmap.eletta.module.play.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.utils.PermissionsUtils;

import java.io.IOException;

/**
 * A screen showing the back camera's preview: it asks for the camera, holds it while resumed and
 * shows the preview once its surface is there.
 */
public abstract class CameraPreviewActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Tags this screen's permission request, so onRequestPermissionsResult can tell its own answer
     * apart from others.
     */
    private static final int REQUEST_CAMERA = 5;
    protected Camera mCamera;
    private SurfaceHolder mHolder;

    /** Shows the preview in the layout's SurfaceView with this id. */
    protected void setPreview(int surfaceViewId) {
        ((SurfaceView) findViewById(surfaceViewId)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // A refusal leaves mCamera null, so subclasses that check mCamera simply do nothing.
            PermissionsUtils.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * The null check keeps a second call from opening the camera twice, for example when a resume
     * and a permission result both call this method. Camera.open throws a RuntimeException when
     * the camera is in use or cannot be reached; that is logged and mCamera stays null.
     */
    protected void openCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        startPreview();
    }

    /**
     * The preview needs both a camera and a surface; when one is missing this returns, and the
     * later of openCamera or surfaceCreated starts it.
     */
    private void startPreview() {
        if (mCamera != null && mHolder != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder means a camera reopened before the next surfaceCreated waits rather
        // than drawing to a surface that no longer exists.
        mHolder = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera for other apps while this screen is hidden; mCamera is
        // null until the next openCamera.
        releaseCamera();
    }
}
