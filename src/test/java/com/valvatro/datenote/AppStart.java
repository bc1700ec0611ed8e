/*
 * A Robolectric test that also runs as a plain program: main runs it through JUnit and exits with
 * 1 on any failure. The test builds the launcher activity and lets queued main-thread work run. It
 * looks for a showing dialog among the DialogFragments, then draws the window and that dialog into
 * one bitmap saved as a PNG.
 */
package com.valvatro.datenote;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvatro.datenote.main.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a phone would: the manifest's App is created, the launcher
 * activity starts; prints what is on screen and writes target/screenshots/start.png.
 * Run: see README ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    public static void main(String[] args) {
        int failed = JUnitCore.runClasses(AppStart.class).getFailureCount();
        System.exit(failed == 0 ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // setup only drives the lifecycle; idling the main looper also runs posted work, such as
        // the asynchronous commit that shows a DialogFragment.
        ShadowLooper.idleMainLooper();
        Dialog dialog = null;
        String dialogName = "none";
        // When several dialogs are showing, the last one in the list is the one drawn.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                dialog = ((DialogFragment) f).getDialog();
                dialogName = f.getClass().getSimpleName();
            }
        }
        System.out.println("on screen: " + activity.getClass().getSimpleName() + ", dialog: " + dialogName);

        View root = activity.getWindow().getDecorView();
        // At mdpi the density is 1, so the configured 360 by 640 dp screen gives a 360 by 640
        // pixel bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null) {
            View dlg = dialog.getWindow().getDecorView();
            // Alpha 0x80, about half of 255, darkens the page like the dim behind a dialog; the
            // translate then centres the dialog on it.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - dlg.getWidth()) / 2f, (root.getHeight() - dlg.getHeight()) / 2f);
            dlg.draw(canvas);
        }
        File out = new File("target/screenshots/start.png");
        // Creates target/screenshots on the first run.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
