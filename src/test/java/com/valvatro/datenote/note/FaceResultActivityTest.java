/*
 * Robolectric tests that run the face-score screen from start to end. A photo is either handed to
 * the picker's static result listener after the note tab's button is tapped, or passed straight to
 * FaceResultActivity.actionStart. The screen fills its text views once detection finishes, and
 * what it shows is checked against the Room row it saved. The static helpers build the input PNG
 * and the LocalMedia, start the activity from the queued Intent, read view text and count rows.
 * Each test begins with TestSupport.fresh and consent, and the row counts of 1 and 0 rely on that
 * starting state.
 */
package com.valvatro.datenote.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.baiduai.FaceRes;
import com.valvatro.datenote.main.MainActivity;
import com.valvatro.datenote.room.AppDb;
import com.valvatro.datenote.room.DbHelper;
import com.valvatro.datenote.room.entity.Beauty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face test from a photo (NoteFragment → FaceResultActivity), its "no face" tip and the share of the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceResultActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        TestSupport.consent();
    }

    @Test
    public void faceTestFromPhotoShowsScoreAndSavesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.test_beauty_btn).performClick();
        // An empty pick starts nothing and only raises the toast, so the same listener can then be
        // fed a real pick.
        PictureSelectionConfig.listener.onResult(Collections.emptyList());        // came back with nothing
        assertEquals("请选择图片~", ShadowToast.getTextOfLatestToast());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media(photo(main, "face.png", false))));
        // The activity is built from the Intent the main screen queued, so it gets exactly the
        // extras the app passes.
        FaceResultActivity act = Robolectric.buildActivity(FaceResultActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Detection runs asynchronously, so the score text stays empty until the result arrives.
        TestSupport.await(() -> text(act, R.id.beauty).length() > 0);

        // The saved row is the reference for every shown value; the query goes through call
        // because Room refuses main-thread access.
        Beauty row = call(() -> DbHelper.findFirstPageBeauty()).get(0);
        assertEquals(String.valueOf(row.getMixedBeauty()), text(act, R.id.beauty));
        assertEquals(row.getAge() + "岁", text(act, R.id.age_tv));
        // beautyJson stores the whole serialized FaceBean, including the path of the picked image
        // and the description text.
        FaceRes.FaceBean face = JSON.parseObject(row.getBeautyJson(), FaceRes.FaceBean.class);
        assertTrue(face.getLocalImgPath().endsWith("face.png"));
        assertEquals(face.getBeautyDes(), text(act, R.id.beauty_des_tv));
        assertFalse(face.getBeautyDes().isEmpty());
        assertTrue(text(act, R.id.sex_tv).matches("男|女"));
        assertFalse(text(act, R.id.glasses_tv).isEmpty());
        assertEquals(View.GONE, act.findViewById(R.id.alert_tv).getVisibility());
        assertEquals(1, rows());
    }

    @Test
    public void plainImageShowsNoFaceTipAndSavesNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceResultActivity act = open(host, photo(host, "plain.png", true));
        // A single-colour image gives no face, and the alert view only becomes visible once that
        // answer arrives.
        TestSupport.await(() -> act.findViewById(R.id.alert_tv).getVisibility() == View.VISIBLE);
        assertEquals("颜值测试失败：照片里没有人脸", text(act, R.id.alert_tv));
        // On failure the score stays blank and no row is written.
        assertEquals("", text(act, R.id.beauty));
        assertEquals(0, rows());

        // started with neither a photo nor a saved result
        FaceResultActivity empty = Robolectric.buildActivity(FaceResultActivity.class,
                new Intent(host, FaceResultActivity.class)).setup().get();
        // With no extras at all, the screen toasts and finishes before any detection starts.
        assertEquals("图片数据错误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void shareResultPicture() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceResultActivity act = open(host, photo(host, "face.png", false));
        TestSupport.await(() -> text(act, R.id.beauty).length() > 0);

        // an image that is gone by the time a channel is tapped: the share fails
        Dialog dlg = shareDlg(act);
        // Opening the share dialog writes one share_*.png snapshot into the cache dir; deleting it
        // makes the next channel tap fail.
        File[] shots = act.getCacheDir().listFiles((d, n) -> n.startsWith("share_") && n.endsWith(".png"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].delete());
        tapFirstChannel(dlg);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dlg.isShowing());

        // A second dialog writes a fresh snapshot, so this share succeeds, and the dialog is
        // dismissed in both cases.
        dlg = shareDlg(act);
        tapFirstChannel(dlg);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dlg.isShowing());
    }

    private static Dialog shareDlg(FaceResultActivity act) {
        act.findViewById(R.id.share_btn).performClick();
        // The dialog's content appears later, so the wait is for the latest dialog to be showing
        // with close_btn already inflated.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.close_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tapFirstChannel(Dialog dlg) {
        RecyclerView rv = dlg.findViewById(R.id.rv);
        // The channel list is expected to hold two rows; clicks need the children to be bound
        // first.
        TestSupport.await(() -> rv.getChildCount() == 2);
        rv.getChildAt(0).performClick();
        TestSupport.settle();
    }

    // ---- helpers of the face-test tests (also used by baiduai/ and main/) ----

    /** A 64x64 PNG in the app's cache dir: a pattern that the detector takes for a face, or one colour. */
    public static String photo(Context c, String name, boolean plain) throws Exception {
        // Fills the image with a base colour, then paints every 8x8 cell where (x/8 + y/8) is even
        // with a gradient. For example, pixel (20,5) lies in cell (2,0), which is even, so it
        // becomes rgb(80,20,90); pixel (10,3) lies in cell (1,0), which is odd, so it keeps the
        // base colour. x*4 peaks at 252, so the value stays inside 0..255.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 160, 140));
        // The !plain test on the outer loop skips all painting for the single-colour variant.
        for (int y = 0; y < 64 && !plain; y++) {
            for (int x = 0; x < 64; x++) {
                if ((x / 8 + y / 8) % 2 == 0) {
                    b.setPixel(x, y, Color.rgb(x * 4, y * 4, 90));
                }
            }
        }
        File file = new File(c.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here; a file of the
            // same name is overwritten.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return file.getAbsolutePath();
    }

    /** What PictureSelector hands back for a cropped pick. */
    public static LocalMedia media(String path) {
        LocalMedia m = new LocalMedia();
        // Only the cut path is set, and the saved FaceBean's image path ends with it, so that is
        // the field the screen reads.
        m.setCutPath(path);
        return m;
    }

    /** FaceResultActivity started as NoteFragment starts it, with a picked photo. */
    public static FaceResultActivity open(Activity host, String path) {
        // Clearing the queue ensures the Intent taken next is the one actionStart just queued.
        shadowOf(host).clearNextStartedActivities();
        FaceResultActivity.actionStart(host, media(path));
        return Robolectric.buildActivity(FaceResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs a Room call off the main thread, as Room requires. */
    public static <T> T call(Callable<T> c) throws Exception {
        // The FutureTask runs on a new thread, and get blocks until it finishes, rethrowing any
        // failure wrapped in ExecutionException.
        FutureTask<T> t = new FutureTask<>(c);
        new Thread(t).start();
        return t.get();
    }

    public static int rows() throws Exception {
        return call(() -> AppDb.getInstance().getBeautyDao().queryCnt());
    }
}
