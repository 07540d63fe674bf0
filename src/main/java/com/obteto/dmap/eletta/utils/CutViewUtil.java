/*
 * Copies a view's drawing cache into a new bitmap and clears the cache. If external storage is
 * mounted, it then writes the bitmap as screen.png in the folder path under the storage root,
 * creating folders as needed. If storage is not mounted the method returns without writing, and
 * exceptions from saving are rethrown to the caller.
 */
package com.obteto.dmap.eletta.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Description : 截图工具类
 * PackageName : com.obteto.dmap.eletta.utils
 */
public class CutViewUtil {

    public static void screenShot(View view, String path, Bitmap screenBitmap) throws Exception {
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 强制构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // 清空绘图缓存
        view.destroyDrawingCache();
        FileOutputStream fos = null;
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            // When storage is not mounted nothing is written and no error is raised.
            if (sdCardExist) {
                String sdPath = Environment.getExternalStorageDirectory().getPath();
                File dir = new File(sdPath + File.separator + path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file name is fixed, so each call overwrites the previous screenshot in that
                // folder.
                File file = new File(sdPath + File.separator + path + File.separator + "screen.png");
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                if (null != fos) {
                    // PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.close();
                }
            }
        } catch (Exception e) {
            // 保存失败时交给调用者
            throw e;
        }
    }
}
