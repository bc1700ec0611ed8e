/*
 * Static helpers that wrap Glide image loads into an ImageView. Every load first calls
 * isActivityDestroyed so no request starts on a null context or a dead Activity. Each helper then
 * builds a RequestOptions: a placeholder and error drawable, full disk caching, and sometimes
 * rounded corners, a circle crop or a fixed square size. It passes that to
 * Glide.with(context).load(url).into(...). The plain load helpers catch and print any exception,
 * while the rounded and circle variants let exceptions reach the caller. loadRoundImgScreenRatio
 * instead receives the bitmap itself and resizes the view to the image's proportions.
 */
package com.valvatro.datenote.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.tools.ScreenUtils;
import com.valvatro.base.utils.Utils;
import com.valvatro.datenote.R;

public class GlideUtil {

    /**
     * Placeholder and error image used by load(Context, ImageView, String) when no resource is
     * passed in.
     */
    private static final int defResId = R.mipmap.global_def_pic;

    /**
     * Uses the same resource for placeholder and error, so a failed load keeps showing the
     * placeholder. DiskCacheStrategy.ALL caches both the fetched data and the transformed result.
     */
    public static RequestOptions createOptions(int placeholder) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeholder);

        return options;
    }

    /**
     * With no placeholder, the ImageView keeps whatever it already shows until the load finishes.
     * The error resource appears only on failure.
     */
    public static RequestOptions createOptionsNoPlaceholder(int error) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(error);
        return options;
    }

    /**
     * Sets only caching, so nothing is shown in the view while loading or after a failure.
     */
    public static RequestOptions createOptions() {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }

    public static void load(Context context, ImageView iv, String url, int placeholder) {
        try {
            // Glide.with rejects a destroyed Activity, so the request is skipped rather than
            // started.
            if (isActivityDestroyed(context)) {
                return;
            }
            Glide.with(context)
                    .load(url)
                    .apply(createOptions(placeholder))
                    .into(iv);
        } catch (Exception e) {
            // The failure is printed and swallowed, so the caller gets no signal that nothing was
            // loaded.
            e.printStackTrace();
        }
    }

    public static void load(Context context, ImageView iv, String url) {
        try {
            if (isActivityDestroyed(context)) {
                return;
            }
            Glide.with(context)
                    .load(url)
                    .apply(createOptions(defResId))
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载用户头像默认占位图
    public static void loadUserIcon(Context context, ImageView iv, String url) {
        try {
            if (isActivityDestroyed(context)) {
                return;
            }
            Glide.with(context)
                    .load(url)
                    .apply(createOptions(R.mipmap.default_user_icon))
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //不加载默认占位图，可以ImageView预先加载图片以及ScaleType
    public static void loadPicNoDef(Context context, ImageView iv, String url) {

        // The destroyed check sits outside the try here, unlike the load overloads above.
        if (isActivityDestroyed(context)) {
            return;
        }
        try {
            Glide.with(context)
                    .load(url)
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //默认 90的正方形
    public static void loadPicDefSquare(Context context, ImageView iv, String url) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // Passing one value to override requests a square of that size, 90dp converted to pixels
        // by Util.dip2px.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.def_pic_square)
                .error(R.mipmap.def_pic_square)
                .override(Util.dip2px(context, 90f));
        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for a null context, so all helpers skip it. A non-Activity context such as an
     * Application is never treated as destroyed. Below API 17, Activity.isDestroyed does not
     * exist, so isFinishing is used instead, which turns true earlier, as soon as the Activity
     * starts finishing.
     */
    private static boolean isActivityDestroyed(Context context) {
        if (context != null){
            if (context instanceof Activity){
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return ((Activity) context).isDestroyed();
                } else {
                    return ((Activity) context).isFinishing();
                }
            }else {
                return false;
            }
        }
        return true;
    }

    /**
     * 加载圆角用户头像
     */
    public static void loadRoundUserImg(Context context, ImageView iv, String url) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // The corner radius is 4dp. There is no try/catch here, so any exception Glide throws
        // propagates to the caller.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Util.dip2px(context, 4f)))
                .placeholder(R.mipmap.default_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_icon);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImg(Context context, ImageView iv, String url) {
        if (isActivityDestroyed(context)) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Util.dip2px(context, 4f)))
                .placeholder(R.mipmap.global_def_pic) // 占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.global_def_pic);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * 加载圆角图片，宽度为屏幕宽度减去两侧边距，高度按图片比例计算
     */
    public static void loadRoundImgScreenRatio(Context context, ImageView iv, String url) {
        if (isActivityDestroyed(context)) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Util.dip2px(context, 4f)));
        // A SimpleTarget receives the decoded bitmap instead of the ImageView, so the view changes
        // only inside onResourceReady. With no placeholder or error set, a failed load leaves the
        // view untouched.
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    // Height divided by width, for example 0.75 for a bitmap 800 wide and 600
                    // high.
                    float ratio = Utils.formatDecimalFour((float) resource.getHeight() / resource.getWidth());
                    // Screen width minus act_padding on both sides, for example 1080 minus 2 times
                    // 32 gives 1016.
                    int screenWidth = (int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.act_padding) * 2);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.width = screenWidth;
                    // Continuing the example, 1016 times 0.75 gives a height of 762, truncated to
                    // an int.
                    lp.height = (int) (screenWidth * ratio);
                    iv.setImageBitmap(resource);

                } catch (Exception e) {

                    // If sizing fails, for instance when the view has no layout params yet, the
                    // bitmap is still shown at the view's current size.
                    iv.setImageBitmap(resource);
                    e.printStackTrace();
                }
            }
        });

    }


    public static void loadCircleUserHeadImg(Context context, ImageView iv, String url) {
        if (isActivityDestroyed(context)) {
            return;
        }

        // CircleCrop cuts the image to a circle, with the default user icon used as placeholder
        // and on error.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.mipmap.default_user_icon) // 占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_icon);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * Callback contract that hands over a decoded bitmap.
     */
    public interface IBitmapLoadLis {
        void onResourceReady(Bitmap resource);
    }

    /**
     * Callback contract signalling only completion, with no result.
     */
    public interface LoadBack {
        void finish();
    }
}
