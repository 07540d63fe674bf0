package com.obteto.dmap.eletta.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.obteto.dmap.eletta.R;

import java.io.File;

/**
 * Shares a picture of the screen through the platform's share sheet.
 */
public class ShareHelper {

    private static final String PATH = "eletta";
    /**
     * The app's one file provider (declared in the manifest).
     */
    private static final String AUTHORITY = "com.smart.AP0077.fileprovider";

    /**
     * @param view any view of the screen to share
     */
    public static void share(View view, Activity activity) {
        try {
            CutViewUtil.screenShot(view.getRootView(), PATH, null);
        } catch (Exception e) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + PATH, "screen.png");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.day_share)));
    }
}
