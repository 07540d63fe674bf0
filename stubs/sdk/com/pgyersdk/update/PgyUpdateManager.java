// Stand-in for the update SDK (com.pgyersdk), which no registry serves: it reads the update feed named by the
// setting "eletta.update.url" (a system property; by default a feed on this machine), compares the feed's
// versionCode with this app's, and reports on the main thread.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.javabean.AppBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PgyUpdateManager {

    static String providerAuthority;

    public static void register(final Activity activity, String authority, final UpdateManagerListener listener) {
        providerAuthority = authority;
        final Handler handler = new Handler(Looper.getMainLooper());
        final String feed = System.getProperty("eletta.update.url", "http://127.0.0.1:8091/update.json");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                int current;
                try (InputStream in = new URL(feed).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    result = out.toString("UTF-8");
                    current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (IOException | PackageManager.NameNotFoundException e) {
                    return;
                }
                final AppBean bean = UpdateManagerListener.getAppBeanFromString(result);
                final boolean newer = bean.getVersionCode() > current;
                final String answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newer) {
                            listener.onUpdateAvailable(answer);
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }
                });
            }
        }).start();
    }
}
