/*
 * Picks a file path for a selected media item: cut path first, then real path, AndroidQToPath,
 * finally plain path.
 */
package com.valvatro.base.pictureselector;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

public class PicSelUtil {

    public static String getPicPath(LocalMedia media) {
        String picPath = media.getCutPath();

        if (TextUtils.isEmpty(picPath)) {
            picPath = media.getRealPath();
        }

        if (TextUtils.isEmpty(picPath)) {
            picPath = media.getAndroidQToPath();
        }

        if (TextUtils.isEmpty(picPath)) {
            picPath = media.getPath();
        }
        // Can still be empty or null when every field is empty.
        return picPath;
    }
}
