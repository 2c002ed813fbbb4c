/*
 * Saves a bitmap as a PNG named by the current time in milliseconds. It goes into the shared
 * Pictures folder when external storage is mounted, otherwise into a Pictures folder under the
 * app's files directory, and the media scanner is then asked to index it.
 */
package com.pelronix.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存为 PNG 文件并通知媒体库扫描。
 */
public class ImageSaver {

    /** 保存成功返回 true */
    public static boolean saveBitmapAndScan(Context context, Bitmap bitmap) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The save fails here only when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false from compress returns false, and the finally block still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The scan is only requested, not awaited; true means the file was written and closed.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }
}
