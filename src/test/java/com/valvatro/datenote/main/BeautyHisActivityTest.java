/*
 * Walks the face-test history screen from empty to paged. It first waits for the empty tip. It
 * then stores 25 results, pulls to refresh for the first page of 20 and loads more for the last 5,
 * checking the newest and oldest scores at each end. Finally it taps the top row to reopen it in
 * FaceResultActivity. The rows are written after the screen is open, so only the explicit refresh
 * shows them.
 */
package com.valvatro.datenote.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.baiduai.FaceRes;
import com.valvatro.datenote.note.FaceResultActivity;
import com.valvatro.datenote.room.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.valvatro.datenote.TestSupport.await;
import static com.valvatro.datenote.note.FaceResultActivityTest.call;
import static com.valvatro.datenote.note.FaceResultActivityTest.photo;
import static com.valvatro.datenote.note.FaceResultActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The face-test history: empty tip, pages of 20 newest first, and a row reopened in FaceResultActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyHisActivityTest {

    @Test
    public void historyPagesNewestFirstAndReopensARow() throws Exception {
        TestSupport.fresh();
        TestSupport.consent();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts through actionStart and replays the captured intent, so the screen gets whatever
        // extras that helper adds.
        BeautyHisActivity.actionStart(host);
        BeautyHisActivity act = Robolectric.buildActivity(BeautyHisActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View empty = act.findViewById(R.id.empty);
        // The empty view is shown after a load, not at once, hence the wait.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(act.getString(R.string.beauty_his_empty_tip), ((TextView) empty.findViewById(R.id.des_tv)).getText());

        String img = photo(act, "face.png", false);
        call(() -> {
            // Raw 1..25 each gain 30 in the mixed score, giving 31..55. Raw 25 is saved last, so
            // it is the newest row.
            for (int raw = 1; raw <= 25; raw++) {           // mixed scores 31 .. 55
                FaceRes.FaceBean face = new FaceRes.FaceBean();
                face.setBeauty(raw);
                face.setLocalImgPath(img);
                DbHelper.saveBeauty(face);
            }
            return null;
        });
        SmartRefreshLayout sl = act.findViewById(R.id.sl);
        RecyclerView rv = act.findViewById(R.id.rv);
        sl.autoRefresh();                                     // pull to refresh
        // A page holds 20 rows, so the first load stops at 20 of the 25.
        await(() -> rv.getAdapter().getItemCount() == 20 && rv.getChildCount() > 0);
        assertEquals(View.GONE, empty.getVisibility());
        // Newest first: the top row is raw 25, shown as mixed 55.0 with one decimal.
        assertEquals("55.0", ((TextView) rv.getChildAt(0).findViewById(R.id.beauty_tv)).getText());
        sl.autoLoadMore();                                    // the next page: 5 older rows
        // The second page adds the 5 oldest rows, for 25 in total.
        await(() -> rv.getAdapter().getItemCount() == 25);
        rv.scrollToPosition(24);
        // The row at position 24 is bound only once it has been scrolled into view.
        await(() -> rv.findViewHolderForAdapterPosition(24) != null);
        // The last row is the oldest, raw 1, shown as 31.0.
        assertEquals("31.0", ((TextView) rv.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.beauty_tv)).getText());

        rv.scrollToPosition(0);
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        FaceResultActivity result = Robolectric.buildActivity(FaceResultActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        // The reopened result shows the stored mixed score, not a fresh one.
        assertEquals("55.0", text(result, R.id.beauty));
    }
}
