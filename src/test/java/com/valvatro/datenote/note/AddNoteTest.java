/*
 * Exercises AddNoteActivity as opened from MainActivity's notes tab. The open helper taps the add
 * button or a list row and builds the editor from the intent that tap queued. Fields are then
 * filled through AddNoteItemView rows, pop-up lists, the city wheel dialog and the picture
 * selector's result callback, and save taps the title save button. Results are read back from the
 * store with notes() and from the tab's views, which the tests expect to refresh after a save.
 * Quota tests seed notes with NoteFragmentTest.note, set a Vip record with giveVip, and follow the
 * editor to VipActivity and back through its activity result.
 */
package com.valvatro.datenote.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.city.bean.CityBean;
import com.valvatro.datenote.city.bean.DistrictBean;
import com.valvatro.datenote.city.bean.ProvinceBean;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.Vip;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.MainActivity;
import com.valvatro.datenote.main.VipActivity;
import com.valvatro.datenote.main.fragment.NoteFragmentTest;
import com.valvatro.datenote.note.bean.NoteBaseInfo;
import com.valvatro.datenote.note.bean.NoteDetailBean;
import com.valvatro.datenote.note.view.AddNoteItemView;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a note, with the note quota, the VIP page and the draft. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteTest {

    @Before
    public void fresh() throws Exception {
        TestSupport.fresh();
    }

    /** The notes tab of a started app, refreshed. */
    private static MainActivity main() {
        // Settled so the tab has loaded before tests tap its rows or read its totals.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        return m;
    }

    private static ActivityController<AddNoteActivity> open(MainActivity m, View tapped) {
        tapped.performClick();
        // The editor is built from the intent the tap started, so it opens as a new note or as an
        // edit of the tapped row, exactly as the app asked.
        ActivityController<AddNoteActivity> c =
                Robolectric.buildActivity(AddNoteActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        TestSupport.settle();
        // The controller is returned so a test can drive the lifecycle later, as the draft test
        // does with pause, stop and destroy.
        return c;
    }

    private static AddNoteItemView<?> item(Activity a, int id) {
        // The cast to the row type comes from findViewById's inferred return type; a wrong id
        // fails with ClassCastException where the result is used.
        return a.findViewById(id);
    }

    /** Taps the cover of a pop-up row and picks item i. */
    private static void pick(Activity a, int id, int i) {
        // The row's cover view opens a popup window whose content view is taken to be the ListView
        // of choices.
        a.findViewById(id).findViewById(R.id.cover_view).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Passes a null view with both position and id set to i.
        list.performItemClick(null, i, i);
    }

    private static void save(Activity a) {
        a.findViewById(R.id.title_save_btn).performClick();
        TestSupport.settle();
    }

    /**
     * Taps a view that opens the picker (PictureSelector, which ignores taps less than 800 ms of
     * real time apart) and answers it with these files, as its result callback gets them.
     */
    private static void pick(View tapped, String... names) throws Exception {
        Thread.sleep(800);
        PictureSelectionConfig.listener = null; // an ignored tap fails instead of answering an old one
        tapped.performClick();
        List<LocalMedia> result = new ArrayList<>();
        for (String name : names) {
            // Each file is written to the cache folder with its own name as its content, so a
            // stored photo path can be checked by reading it back; p3.jpg holds "p3.jpg".
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream o = new FileOutputStream(f)) {
                o.write(name.getBytes());
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            result.add(m);
        }
        // Throws NullPointerException if the tap was ignored, because the listener was cleared
        // before it.
        PictureSelectionConfig.listener.onResult(result);
        TestSupport.settle();
    }

    private static List<NoteDetailBean> notes() {
        final List<NoteDetailBean> out = new ArrayList<>();
        // The query has no condition, so it returns the notes of every user.
        new BmobQuery<NoteDetailBean>().findObjects(new FindListener<NoteDetailBean>() {
            @Override
            public void done(List<NoteDetailBean> list, BmobException e) {
                out.addAll(list);
            }
        });
        TestSupport.settle();
        return out;
    }

    private static void views(View v, Class<?> type, List<View> out) {
        // A matched view is added without searching its children; the search is depth-first in
        // child order, which pickCity relies on for the order of wheels and buttons.
        if (type.isInstance(v)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Turns the city picker's wheels to these positions and confirms. */
    private static void pickCity(Activity a, int... at) {
        // The city row's cover opens a dialog holding NumberPicker wheels.
        a.findViewById(R.id.city_view).findViewById(R.id.cover_view).performClick();
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = new ArrayList<>();
        views(dlg, NumberPicker.class, wheels);
        for (int i = 0; i < at.length; i++) {
            NumberPicker w = (NumberPicker) wheels.get(i);
            int old = w.getValue();
            // setValue does not call the change listener, so the listener is called by hand with
            // the old and new values; code that reacts to a wheel change then runs as it would for
            // a user's scroll.
            w.setValue(at[i]);
            if (shadowOf(w).getOnValueChangeListener() != null) {
                shadowOf(w).getOnValueChangeListener().onValueChange(w, old, at[i]);
            }
        }
        List<View> buttons = new ArrayList<>();
        views(dlg, Button.class, buttons);
        // The first Button found in the dialog is taken as confirm.
        buttons.get(0).performClick();
    }

    private static void giveVip(XQUser u, long from, long to) {
        // Start and end times are in milliseconds; the record is saved before it is attached, so
        // the user points to a stored row.
        Vip vip = new Vip();
        vip.setStartTime(from);
        vip.setEndTime(to);
        TestSupport.save(vip);
        // Sets hasVip to "1" and the vip pointer, then settles so the store holds the updated
        // user.
        u.setHasVip("1");
        u.setVip(vip);
        u.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        TestSupport.settle();
    }

    @Test
    public void addNoteWithCityCostsAndPhotos() throws Exception {
        TestSupport.consent();
        TestSupport.login("13800001234");
        MainActivity m = main();
        AddNoteActivity a = open(m, m.findViewById(R.id.add_note_btn)).get();

        item(a, R.id.name_view).getEditText().setText("Lily");
        // Status index 0 is stored as status "1" with the description 相处中; edu index 1 gives 本科.
        pick(a, R.id.status, 0);
        pick(a, R.id.edu_view, 1);
        // The salary field accepts numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, item(a, R.id.salary_view).getEditText().getInputType());
        item(a, R.id.salary_view).getEditText().setText("15000");
        // Wheel positions 2, 1 and 2 give 广东省 深圳市 南山区, with city code 518000.
        pickCity(a, 2, 1, 2);
        assertEquals("广东省 深圳市 南山区", item(a, R.id.city_view).getEditContent());
        RecyclerView costs = a.findViewById(R.id.cost_rv);
        ((EditText) costs.getChildAt(0).findViewById(R.id.cost_et)).setText("30");
        a.findViewById(R.id.add_cost_btn).performClick(); // left blank: not saved
        TestSupport.settle();
        // Two cost rows are shown, but only the filled one is saved.
        assertEquals(2, costs.getChildCount());
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        // Four files are picked with a limit of three: the first three are kept, and the add tile
        // disappears at the limit, so the adapter counts 3.
        pick(photos.getChildAt(0).findViewById(R.id.pic), "p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg"); // one too many
        assertEquals(3, photos.getAdapter().getItemCount()); // three photos, no add tile
        // The head photo comes from the camera button; its stored path ends in _head.jpg and
        // points to an existing file.
        pick(a.findViewById(R.id.beauty_camera_btn), "head.jpg");
        save(a);

        // Success toast, and the editor finishes.
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // get(0) is the only note in the store.
        NoteDetailBean n = notes().get(0);
        NoteBaseInfo info = n.getBaseInfo();
        assertEquals("Lily", info.getName());
        assertEquals("1", n.getStatus());
        assertEquals("相处中", info.getStatusDes());
        assertEquals("本科", info.getEdu());
        assertEquals("广东省", info.getProvince().getName());
        assertEquals("518000", info.getCity().getCode());
        assertEquals("南山区", info.getDistrict().getName());
        assertEquals(1, n.getCostList().size());
        assertEquals("30", n.getCostList().get(0).getCost());
        assertEquals(3, n.getPhotoList().size());
        // The third photo's file reads "p3.jpg", so the photos keep the order in which they were
        // picked.
        assertEquals("p3.jpg", new String(java.nio.file.Files.readAllBytes(new File(n.getPhotoList().get(2)).toPath())));
        assertTrue(info.getHeadImg().endsWith("_head.jpg") && new File(info.getHeadImg()).isFile());
        // the list refreshes itself; no occupation: no trailing comma
        RecyclerView list = m.findViewById(R.id.note_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // A salary of 15000 is shown as 1.5万 (15000 / 10000), followed by the city name only, not
        // the province or district.
        assertEquals("本科, 月入1.5万, 深圳市", ((TextView) list.getChildAt(0).findViewById(R.id.info)).getText().toString());
        // The fee equals the single saved cost, 30.
        assertEquals("30", ((TextView) m.findViewById(R.id.total_fee)).getText().toString());
    }

    @Test
    public void editNoteFromList() {
        TestSupport.consent();
        XQUser u = TestSupport.login("13800001234");
        NoteDetailBean n = NoteFragmentTest.note(u, "Amy", "1", 5000, "30");
        n.setPhotoList(new ArrayList<>(java.util.Collections.singletonList("p1.jpg")));
        // The district 不限 is left out of the city row's text, as the check on the reopened editor
        // shows.
        n.getBaseInfo().setStatusDes("相处中").setProvince(new ProvinceBean("广东省", "510000"))
                .setCity(new CityBean("广州市", "510000")).setDistrict(new DistrictBean("不限", "510000"));
        n.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        MainActivity m = main();
        RecyclerView list = m.findViewById(R.id.note_rv);
        // Tapping the first list row opens the editor on that note.
        AddNoteActivity a = open(m, list.getChildAt(0)).get();
        assertEquals("Amy", item(a, R.id.name_view).getEditContent());
        assertEquals("相处中", item(a, R.id.status).getEditContent());
        assertEquals("广东省 广州市", item(a, R.id.city_view).getEditContent());
        RecyclerView costs = a.findViewById(R.id.cost_rv);
        EditText cost = costs.getChildAt(0).findViewById(R.id.cost_et);
        assertEquals("30", cost.getText().toString());

        // The cost becomes 45, and status index 1 is stored as "2".
        cost.setText("45");
        pick(a, R.id.status, 1);
        a.findViewById(R.id.add_cost_btn).performClick(); // left blank: not saved
        // The save updates the note rather than adding one: still one note, createdTime still
        // 5000, and the blank added cost row dropped.
        save(a);
        assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
        List<NoteDetailBean> stored = notes();
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).getStatus());
        assertEquals(5000, stored.get(0).getCreatedTime());
        assertEquals(1, stored.get(0).getCostList().size());
        // Status "2" counts under status_success_tv, and the fee is now 45.
        assertEquals("1人", NoteFragmentTest.text(m, R.id.status_success_tv));
        assertEquals("45", NoteFragmentTest.text(m, R.id.total_fee));

        // edited down to no photo and no cost row, the note reopens with none
        a = open(m, list.getChildAt(0)).get();
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        // The only photo is deleted and the only cost field is cleared before saving.
        photos.getChildAt(0).findViewById(R.id.del).performClick();
        ((EditText) ((RecyclerView) a.findViewById(R.id.cost_rv)).getChildAt(0).findViewById(R.id.cost_et)).setText("");
        save(a);
        assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
        a = open(m, list.getChildAt(0)).get();
        // With no photos left, only the add tile remains.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount()); // the add tile
        costs = a.findViewById(R.id.cost_rv);
        // With no stored cost, the reopened editor still shows one empty cost row.
        assertEquals(1, costs.getChildCount());
        assertEquals("", ((EditText) costs.getChildAt(0).findViewById(R.id.cost_et)).getText().toString());
    }

    @Test
    public void pastTheFreeNotesTheVipPageOpensAndTheDraftWaits() {
        TestSupport.consent();
        XQUser u = TestSupport.login("13800001234");
        for (int i = 0; i < 11; i++) { // SysConfig.freeNoteCnt is 10
            // 11 notes, one more than the free count.
            NoteFragmentTest.note(u, "n" + i, "1", i);
        }
        MainActivity m = main();
        ActivityController<AddNoteActivity> c = open(m, m.findViewById(R.id.add_note_btn));
        AddNoteActivity a = c.get();
        item(a, R.id.name_view).getEditText().setText("Lily");
        // The save is refused: the store still holds 11 notes, and VipActivity is started for a
        // result.
        save(a);
        assertEquals(11, notes().size());
        ShadowActivity.IntentForResult toVip = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), toVip.intent.getComponent().getClassName());

        // The VIP page shows the vip_act_cannot_use_more tip with its cancel button hidden, and
        // vip_des reads vip_act_user_not_vip.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, toVip.intent).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.vip_act_cannot_use_more), ((TextView) tip.findViewById(R.id.tip)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(a.getString(R.string.vip_act_user_not_vip), ((TextView) vip.findViewById(R.id.vip_des)).getText().toString());
        vip.finish();
        // Finishing the VIP page sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());

        // bought outside the app; the follow-up dialog's confirm re-reads the user
        giveVip(u, System.currentTimeMillis() - 1000, System.currentTimeMillis() + 86400000L);
        // Delivering the result back to the editor shows the ask_buy_vip dialog.
        shadowOf(a).receiveResult(toVip.intent, Activity.RESULT_OK, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.ask_buy_vip), ((TextView) ask.findViewById(R.id.tip)).getText().toString());
        ask.findViewById(R.id.confirm_btn).performClick();
        TestSupport.settle();
        // After confirm, the stored login user holds an active VIP.
        assertTrue(LoginUtils.getUser().getVip().isInVip());

        // the user left the editor; next time the draft is back and saves as a new note
        c.pause().stop().destroy();
        // Reopening the editor restores the draft name "Lily".
        AddNoteActivity again = open(m, m.findViewById(R.id.add_note_btn)).get();
        assertEquals("Lily", item(again, R.id.name_view).getEditContent());
        save(again);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // Now 12 notes, and the NOTE_CACHE draft key is reset to "".
        assertEquals(12, notes().size());
        assertEquals("", PreferenceByUser.getInstance().getString("NOTE_CACHE"));
    }

    @Test
    public void noteQuotaRule() {
        TestSupport.consent();
        XQUser u = TestSupport.login("13800001234");
        for (int i = 0; i < 10; i++) {
            // 10 notes, exactly the free count.
            NoteFragmentTest.note(u, "n" + i, "1", i);
        }
        MainActivity m = main();
        AddNoteActivity a = open(m, m.findViewById(R.id.add_note_btn)).get();
        save(a); // 10 notes so far: still free
        // The 11th note is saved and the editor finishes: a save is allowed with 10 notes stored
        // and refused with 11, as the test before shows.
        assertEquals(11, notes().size());
        assertTrue(a.isFinishing());

        // an expired VIP record does not lift the quota
        giveVip(u, System.currentTimeMillis() - 2 * 86400000L, System.currentTimeMillis() - 86400000L);
        m = main(); // a cold start re-reads the user
        a = open(m, m.findViewById(R.id.add_note_btn)).get();
        save(a);
        // Still 11 notes, and the VIP page reports vip_act_user_vip_expirerd.
        assertEquals(11, notes().size());
        Intent toVip = shadowOf(a).getNextStartedActivityForResult().intent;
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, toVip).setup().get();
        assertEquals(a.getString(R.string.vip_act_user_vip_expirerd), ((TextView) vip.findViewById(R.id.vip_des)).getText().toString());
    }
}
