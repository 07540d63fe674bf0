/*
 * Runs the firmware check on a new background thread for each call. The thread posts the watch's
 * current version, parses the server's JSON answer, compares versions with compareVersion, and
 * then posts the result to the main thread through mHandler. downLoaderTask saves a firmware file
 * into the app's files directory on its own thread and reports nothing back.
 */
package com.obteto.dmap.eletta.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smart.smartutils.untils.OkHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.Response;

/**
 * Asks the firmware server whether a newer firmware than the watch's exists. The server is named
 * by the setting "eletta.firmware.url" (a system property; by default a server on this machine);
 * it answers the posted {"version": current} with {"version", "url", "content"} of its newest
 * firmware. The listener hears the result on the main thread.
 */
public class CheckFwVersion {

    public interface VersionListener {
        /**
         * Called on the main thread with the newer firmware's download url and its description
         * text.
         */
        void onSucc(String url, String content);

        /**
         * Also called when the request or the parsing fails, so it covers both "up to date" and
         * "no answer".
         */
        void onNoVersion();
    }

    /**
     * Name of the downloaded file inside getFilesDir; a later download overwrites it.
     */
    public static final String FIRMWARE_FILE = "firmware.bin";

    /**
     * Bound to the main looper, so listener calls can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VersionListener mVersionListener;

    public void setVersionListener(VersionListener listener) {
        mVersionListener = listener;
    }

    public void checkVersion(final String currentFwVersion) {
        // The property is read on each call, so changing it affects the next check.
        final String server = System.getProperty("eletta.firmware.url", "http://127.0.0.1:8092/firmware");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the anonymous callback store the parsed answer; a plain
                // local variable could not be assigned from inside it.
                final JSONObject[] newest = new JSONObject[1];
                try {
                    OkHttpManager.post(server, new JSONObject().put("version", currentFwVersion).toString(),
                            new OkHttpManager.OkHttpCallBack() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        // A body that cannot be read or is not JSON leaves no
                                        // answer, which leads to onNoVersion.
                                        newest[0] = new JSONObject(response.body().string());
                                    } catch (IOException | JSONException e) {
                                        newest[0] = null;
                                    }
                                }

                                @Override
                                public void onFailed(Response response) {
                                }
                            });
                } catch (IOException | JSONException e) {
                    newest[0] = null;
                }
                // The server's version must be strictly greater; an equal version counts as no
                // update.
                final boolean newer = newest[0] != null
                        && compareVersion(newest[0].optString("version"), currentFwVersion) > 0;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result is delivered, so a listener set or
                        // cleared after checkVersion began decides who hears the result.
                        VersionListener listener = mVersionListener;
                        if (listener == null) {
                            return;
                        }
                        if (newer) {
                            listener.onSucc(newest[0].optString("url"), newest[0].optString("content"));
                        } else {
                            listener.onNoVersion();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the firmware file into the app's files as {@link #FIRMWARE_FILE}.
     */
    public void downLoaderTask(final String url, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A previous file of the same name is replaced.
                File file = new File(context.getFilesDir(), FIRMWARE_FILE);
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // A failed download removes the partial file, so a leftover file is never a
                    // cut-off copy from this task.
                    file.delete();
                }
            }
        }).start();
    }

    /**
     * Compares versions such as "V1.10" and "V1.9" number by number.
     */
    static int compareVersion(String a, String b) {
        // Everything except digits and dots is dropped before splitting, for example "V1.10"
        // becomes ["1", "10"].
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing or empty parts count as 0, so "1.2" equals "1.2.0".
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                // Decided by the first part that differs: "V1.10" against "V1.9" compares 10 with
                // 9 and returns 1.
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
