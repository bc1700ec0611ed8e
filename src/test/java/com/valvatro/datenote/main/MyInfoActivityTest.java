/*
 * Edits the profile of a logged-in user, starting from the header of the Mine tab in MainActivity.
 * Along the way it picks an avatar through the PictureSelector result listener, computes a face
 * score, sets a name and a city through the picker dialog, and saves. It then reads the Bmob user
 * record back to check the stored base info and the uploaded avatar copy. The Mine header should
 * update to match. A second save without changes must keep the stored district.
 */
package com.valvatro.datenote.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.fragment.MineFragment;
import com.valvatro.datenote.note.bean.UserBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static com.valvatro.datenote.TestSupport.await;
import static com.valvatro.datenote.note.FaceResultActivityTest.media;
import static com.valvatro.datenote.note.FaceResultActivityTest.photo;
import static com.valvatro.datenote.note.FaceResultActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile from the Mine tab: avatar upload, face score, fields, city, save, and the Mine header after it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoActivityTest {

    @Test
    public void editProfileAndSave() throws Exception {
        TestSupport.fresh();
        TestSupport.consent();
        TestSupport.login("13800000005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.main_tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // The tab switch creates the Mine fragment's view, which is needed below.
        TestSupport.settle();
        View mine = fragment(main, MineFragment.class).getView();
        // Drops any screens queued before this point, so that the next started activity is the one
        // opened by the header tap.
        shadowOf(main).clearNextStartedActivities();
        mine.findViewById(R.id.header).performClick();
        MyInfoActivity act = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // nothing picked or stored yet: no score, no preview
        act.findViewById(R.id.beauty_btn).performClick();
        // With no picked or stored avatar the score button only shows a toast.
        assertEquals(act.getString(R.string.add_act_beauty_no_pic), ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.head_img).performClick();
        // With no image, tapping the avatar opens no preview.
        assertNull(shadowOf(act).getNextStartedActivity());

        act.findViewById(R.id.camera_img).performClick();
        // Feeds a picked image straight to the listener that the camera button registered, in
        // place of the picker screen.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media(photo(act, "me.png", false))));
        act.findViewById(R.id.beauty_btn).performClick();
        // The score arrives asynchronously, so the test waits for text before reading it.
        await(() -> text(act, R.id.beauty_tv).length() > 0);
        String score = text(act, R.id.beauty_tv);
        ((EditText) act.findViewById(R.id.name_view).findViewById(R.id.edit)).setText("小林");
        act.findViewById(R.id.city_view).findViewById(R.id.cover_view).performClick();
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(0)).getChildAt(2)).setValue(1);
        // The second child of the picker layout is the confirm button.
        picker.getChildAt(1).performClick();                 // 北京市 / 北京市 / 东城区, confirmed
        // Province and city are the same name, so only one is shown, followed by the district.
        assertEquals("北京市 东城区", edit(act, R.id.city_view));
        save(act);

        UserBaseInfo info = stored("13800000005").getBaseInfo();
        assertEquals("小林", info.getName());
        // The stored score is the exact text shown on the form.
        assertEquals(score, info.getBeauty());
        assertEquals("东城区", info.getDistrict().getName());
        // The stored avatar path points to an existing local file, and the session user carries
        // the same path.
        assertTrue(new File(info.getHeadImg()).isFile());    // the uploaded copy
        assertEquals(info.getHeadImg(), LoginUtils.getUser().getHeadImg());
        // The Mine header updates without any user action once the save is done.
        await(() -> "小林".equals(text(mine, R.id.nickname_tv)));
        assertEquals(score, text(mine, R.id.beauty_tv));

        // saved again unchanged: the stored city stays
        mine.findViewById(R.id.header).performClick();
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The form reloads the stored city.
        assertEquals("北京市 东城区", edit(again, R.id.city_view));
        save(again);
        assertEquals("东城区", stored("13800000005").getBaseInfo().getDistrict().getName());
    }

    private static void save(MyInfoActivity act) {
        ((View) act.findViewById(R.id.title_save_btn).getParent()).performClick();
        // Saving finishes the screen once the store callback returns, so the test waits for that
        // first.
        await(act::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    private static String edit(MyInfoActivity act, int id) {
        // Form fields are compound views, and each one's text lives in a child EditText with the
        // id edit.
        return ((EditText) act.findViewById(id).findViewById(R.id.edit)).getText().toString();
    }

    private static XQUser stored(String phone) {
        XQUser[] user = new XQUser[1];
        BmobQuery<XQUser> query = new BmobQuery<>();
        query.addWhereEqualTo("phone", phone);
        query.findObjects(new FindListener<XQUser>() {
            @Override
            public void done(List<XQUser> list, BmobException e) {
                // Takes the first match; the phone was registered once, so it is the only one.
                user[0] = list.get(0);
            }
        });
        TestSupport.settle();
        return user[0];
    }

    /**
     * Returns the first attached fragment of the given type, or null if none is attached.
     */
    static Fragment fragment(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
