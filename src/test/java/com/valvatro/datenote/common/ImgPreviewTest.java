/*
 * Checks the full-screen image preview, which is started through its static startActivity helper
 * with a path list and a start index. The helper's intent is captured from a plain host activity
 * and replayed to build the preview. The title reads position/total and follows the ViewPager. A
 * tap on a loaded image finishes the screen. An out-of-range index falls back to the first page,
 * and an empty list leaves the pager without an adapter and the title at its default.
 */
package com.valvatro.datenote.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvatro.datenote.R;
import com.valvatro.datenote.main.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image preview: opens at the given image, the title follows the page, a tap closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgPreviewTest {

    /**
     * Launches the preview the way a real screen does, so the extras the helper puts into the
     * intent are what the preview reads.
     */
    private static ImgPreviewAcitivity open(ArrayList<String> imgs, int index) {
        // opened from a screen, as the note, profile and topic forms do
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ImgPreviewAcitivity.startActivity(from, imgs, index);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ImgPreviewAcitivity.class, intent).setup().get();
    }

    private static String title(ImgPreviewAcitivity a) {
        return ((TextView) a.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void pagesWithTitleAndClosesOnTap() throws Exception {
        ArrayList<String> imgs = new ArrayList<>();
        // Real PNG files of 40 by 30 pixels are written to the cache, so Glide has something it
        // can decode.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File f = new File(App.getInstance().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            imgs.add(f.getPath());
        }
        ImgPreviewAcitivity a = open(imgs, 2);
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        // Index 2 of three images reads as "3/3": one-based position over the total.
        assertEquals("3/3", title(a));
        pager.setCurrentItem(0);
        assertEquals("1/3", title(a));

        // a tap on the shown image (once Glide has loaded it) closes the preview
        ImageView photo = pager.getChildAt(0).findViewById(R.id.photo_view);
        // Polls for up to 250 rounds of 20 ms (about 5 s of wall clock), idling the main looper
        // each time so Glide's result can be delivered. A tap sent before the drawable is set
        // would hit an empty view.
        for (int i = 0; i < 250 && photo.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a single tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idles a second of looper time so that a click handler posted with a delay also runs
        // before the finishing check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
    }

    @Test
    public void outOfRangeIndexStaysOnFirstAndEmptyListShowsNoPage() {
        // Index 5 is past the end of the two-item list.
        ImgPreviewAcitivity a = open(new ArrayList<>(Arrays.asList("/x/a.jpg", "/x/b.jpg")), 5);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("1/2", title(a));

        ImgPreviewAcitivity empty = open(new ArrayList<>(), 0);
        // With no images the pager gets no adapter at all, and the title stays at its default
        // text.
        assertNull(((ViewPager) empty.findViewById(R.id.view_pager)).getAdapter());
        assertEquals("图片预览", title(empty));
    }
}
