package com.valvatro.umeng;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 友盟分享
 */
public class UmShareUtil {

    /**
     * Shares a local image file to the given platform; the outcome goes to the listener.
     */
    public static void shareImg(Activity activity, File imgFile, SHARE_MEDIA platform, UMShareListener listener) {
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(new UMImage(activity, imgFile))
                .setCallback(listener)
                .share();
    }
}
