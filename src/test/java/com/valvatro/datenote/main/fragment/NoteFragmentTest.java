/*
 * Drives MainActivity's notes tab under Robolectric. Tests seed note rows for a logged-in user
 * with the note helper, then read back the list adapter and the total, fee and per-status count
 * views. Tests call TestSupport.settle after starting an activity or posting a bus event, and
 * before reading the views. A second MainActivity is built without settling to check what the tab
 * shows from its cache before any reply. The static note and text helpers are also used by the
 * note editor tests.
 */
package com.valvatro.datenote.main.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.MainActivity;
import com.valvatro.datenote.main.bean.LoginEvent;
import com.valvatro.datenote.main.bean.LogoutEvent;
import com.valvatro.datenote.main.bean.RefreshNoteListEvent;
import com.valvatro.datenote.note.AddNoteActivity;
import com.valvatro.datenote.note.bean.CostBean;
import com.valvatro.datenote.note.bean.NoteBaseInfo;
import com.valvatro.datenote.note.bean.NoteDetailBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes tab: cached list, pull-to-refresh with status counts and totals, load more, tips. */
@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {

    @Before
    public void fresh() throws Exception {
        TestSupport.fresh();
    }

    /** A note of the user in the store: name, status, createdTime and its cost amounts. */
    public static NoteDetailBean note(XQUser user, String name, String status, long time, String... costs) {
        // The status description is derived as "s" followed by the code, so status "1" gets "s1";
        // a test that needs a real description overwrites it after the call, as the editor test
        // does.
        NoteDetailBean n = new NoteDetailBean().setUserId(user.getUserId()).setStatus(status);
        n.setBaseInfo((NoteBaseInfo) new NoteBaseInfo().setStatusDes("s" + status).setName(name));
        ArrayList<CostBean> list = new ArrayList<>();
        // Each cost string is stored exactly as given, non-numeric text included, so tests can
        // check how the tab totals amounts such as "12.5" or "abc".
        for (String c : costs) {
            list.add(new CostBean().setCost(c));
        }
        n.setCostList(list);
        // createdTime sets the list order; the tests expect the higher time at row 0.
        n.setCreatedTime(time);
        // The row is saved before returning, so a later query finds it; the caller can still
        // change the returned bean and update it.
        TestSupport.save(n);
        return n;
    }

    public static String text(Activity a, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String name(RecyclerView rv, int row) {
        // Reads the row's bean from the adapter, not from a bound view, so it works for rows that
        // are not laid out on screen; rows count from 0 in adapter order.
        return ((NoteDetailBean) ((com.valvatro.datenote.main.fragment.note.NoteAdapter) rv.getAdapter())
                .getItem(row)).getBaseInfo().getName();
    }

    @Test
    public void loginThenRefreshShowsNotesAndTotalsAndCachesThem() {
        TestSupport.consent();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // logged out: the "add a note" tip, whose tap opens the editor
        View empty = m.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(m.getString(R.string.note_empty_tip), text(m, R.id.des_tv));
        // Clears intents queued during setup, so the next getNextStartedActivity returns the one
        // started by the tap on the empty view.
        shadowOf(m).clearNextStartedActivities();
        empty.performClick();
        assertEquals(AddNoteActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        XQUser u = TestSupport.login("13800001234");
        note(u, "old", "1", 1000, "30");
        note(u, "new", "2", 2000, "45");
        EventBus.getDefault().post(new LoginEvent()); // as LoginActivity does
        TestSupport.settle();
        RecyclerView rv = m.findViewById(R.id.note_rv);
        // Two notes, with "new" (time 2000) above "old" (time 1000); once rows exist the empty
        // view is gone.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("new", name(rv, 0));
        assertEquals(View.GONE, empty.getVisibility());
        // Totals of u's notes: 2 notes, fee 30 + 45 = 75.
        assertEquals("2", text(m, R.id.total_tv));
        assertEquals("75", text(m, R.id.total_fee));

        // the next start shows the cached list and totals before any reply
        MainActivity m2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read before any settle, so the count and totals must come from what the first activity
        // cached, not from a new query.
        assertEquals(2, ((RecyclerView) m2.findViewById(R.id.note_rv)).getAdapter().getItemCount());
        assertEquals("2", text(m2, R.id.total_tv));
        assertEquals("75", text(m2, R.id.total_fee));
    }

    @Test
    public void statusCountsAndFeeTotal() {
        TestSupport.consent();
        XQUser other = TestSupport.login("13900005678");
        // Another user's note with cost 999; it must not reach u's totals, or the fee would be
        // 1079 instead of 80.
        note(other, "x", "1", 1, "999");
        XQUser u = TestSupport.login("13800001234");
        // Note a has no cost rows at all.
        note(u, "a", "0", 1);
        note(u, "b", "1", 2, "30", "12.5"); // a non-integer amount counts 0
        note(u, "c", "1", 3, "abc");
        NoteDetailBean d = note(u, "d", "3", 4, "45", "5");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // Four notes of u; fee 30 + 0 (for "12.5") + 0 (for "abc") + 45 + 5 = 80.
        assertEquals("4", text(m, R.id.total_tv));
        assertEquals("80", text(m, R.id.total_fee));
        // Status "0" counts under no_face_tv (a), "1" under status_ing_tv (b and c), "2" under
        // status_success_tv (none) and "3" under status_fail_tv (d).
        assertEquals("1人", text(m, R.id.no_face_tv));
        assertEquals("2人", text(m, R.id.status_ing_tv));
        assertEquals("0人", text(m, R.id.status_success_tv));
        assertEquals("1人", text(m, R.id.status_fail_tv));

        // a note moves from "3" to "2": the emptied status shows 0 again
        d.setStatus("2");
        // The empty listener ignores the outcome; the counts read after the refresh show whether
        // the change reached the store.
        d.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        EventBus.getDefault().post(new RefreshNoteListEvent()); // as the editor does after saving
        TestSupport.settle();
        // Success goes from 0 to 1 and fail from 1 to 0, so a status left with no notes must be
        // redrawn as "0人" rather than keep its old count.
        assertEquals("1人", text(m, R.id.status_success_tv));
        assertEquals("0人", text(m, R.id.status_fail_tv));

        // logged out: no count of the last user stays
        LoginUtils.onLogout();
        EventBus.getDefault().post(new LogoutEvent());
        TestSupport.settle();
        // Each of the four status count views must show "0人".
        for (int id : new int[]{R.id.no_face_tv, R.id.status_ing_tv, R.id.status_success_tv, R.id.status_fail_tv}) {
            assertEquals("0人", text(m, id));
        }
        // back in, the counts are cached, and the next start shows them before any reply
        LoginUtils.saveUserInfo(u);
        EventBus.getDefault().post(new LoginEvent());
        TestSupport.settle();
        // Not settled: the counts shown come from the cache written by the refresh after the
        // login.
        MainActivity m2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1人", text(m2, R.id.no_face_tv));
        assertEquals("2人", text(m2, R.id.status_ing_tv));
        assertEquals("1人", text(m2, R.id.status_success_tv));
        assertEquals("0人", text(m2, R.id.status_fail_tv));
    }

    @Test
    public void loadMoreFetchesTheNextPage() {
        TestSupport.consent();
        XQUser u = TestSupport.login("13800001234");
        // 25 notes with times 1 to 25, more than one page holds.
        for (int i = 1; i <= 25; i++) {
            note(u, "n" + i, "1", i);
        }
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView rv = m.findViewById(R.id.note_rv);
        // The first page holds 20 rows, newest first: n25 at row 0 down to n6 at row 19.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("n6", name(rv, 19));

        ((SmartRefreshLayout) m.findViewById(R.id.note_sl)).autoLoadMore();
        TestSupport.settle();
        // Loading more appends the remaining 5 without repeating rows: n5 at row 20 through n1 at
        // row 24.
        assertEquals(25, rv.getAdapter().getItemCount());
        assertEquals("n5", name(rv, 20));
        assertEquals("n1", name(rv, 24));
    }

    @Test
    public void failedLoadShowsRetryTip() {
        TestSupport.consent();
        XQUser u = TestSupport.login("13800001234");
        // the store can't be reached: its folder is taken by a plain file
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob");
        File away = new File(store.getPath() + ".away");
        // The assertion requires the store folder to exist at this point and to move; a plain file
        // then takes its path.
        assertTrue(store.renameTo(away));
        try {
            // createNewFile returns false if anything is still at the path, which would fail the
            // assertion.
            assertTrue(store.createNewFile());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The first load fails: the empty view shows the load-fail tip with its retry line, and
        // the api_fail_toast appears.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        View empty = m.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(m.getString(R.string.note_empty_load_fail_tip), text(m, R.id.des_tv));
        assertEquals(m.getString(R.string.note_empty_load_fail_optip), text(m, R.id.optip_tv));
        assertEquals(m.getString(R.string.api_fail_toast), ShadowToast.getTextOfLatestToast());

        // back online, with no notes yet: retry gives the "add a note" tip without the retry line
        assertTrue(store.delete());
        assertTrue(away.renameTo(store));
        // Tapping the empty view retries the load; with no notes the retry line is hidden again.
        empty.performClick();
        TestSupport.settle();
        assertEquals(m.getString(R.string.note_empty_tip), text(m, R.id.des_tv));
        assertEquals(View.GONE, m.findViewById(R.id.optip_tv).getVisibility());

        // A note added later shows up only after the RefreshNoteListEvent, and the empty view then
        // hides.
        note(u, "a", "1", 1);
        EventBus.getDefault().post(new RefreshNoteListEvent());
        TestSupport.settle();
        assertEquals(1, ((RecyclerView) m.findViewById(R.id.note_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
