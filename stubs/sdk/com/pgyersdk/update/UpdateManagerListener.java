// Stand-in for the update SDK's (com.pgyersdk) listener, which no registry serves: reads the feed's JSON
// and downloads a release for the platform's package installer.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** The feed's answer: {"versionCode": n, "releaseNote": "...", "downloadURL": "..."}. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optInt("versionCode"), json.optString("releaseNote"), json.optString("downloadURL"));
        } catch (JSONException e) {
            return new AppBean(0, "", "");
        }
    }

    /** Downloads the release into the cache and hands it to the package installer. */
    public static void startDownloadTask(final Activity activity, final String url) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(activity.getCacheDir(), "update.apk");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = FileProvider.getUriForFile(activity, PgyUpdateManager.providerAuthority, file);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                });
            }
        }).start();
    }
}
