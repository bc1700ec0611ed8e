package com.valvatro.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.valvatro.base.AsynTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Turns a view into a PNG file for sharing.
 */
public class ViewToBitmapHelper {

    /**
     * Draws the view (on the calling, main thread), saves it as a PNG under the cache dir (which
     * the FileProvider covers) and calls back on the main thread with the file's path, or "" on
     * failure.
     */
    public static void getShareImg(Context context, View view, VBListener listener) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            listener.onGetBitmap("");
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        final File file = new File(Utils.getRootCacheDir(context), "share_" + System.currentTimeMillis() + ".png");
        new AsynTask<String>().submit(new AsynTask.ITaskListener<String>() {
            @Override
            public String onTask() {
                try (OutputStream out = new FileOutputStream(file)) {
                    return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : "";
                } catch (Exception e) {
                    return "";
                } finally {
                    bitmap.recycle();
                }
            }

            @Override
            public void onResult(String path) {
                listener.onGetBitmap(path);
            }
        });
    }

    public interface VBListener {
        /**
         * @param imgPath the saved image, or "" on failure
         */
        void onGetBitmap(String imgPath);
    }
}
