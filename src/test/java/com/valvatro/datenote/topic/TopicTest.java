/*
 * Robolectric tests of the topic feed, the post screen with its emoji board and photo grid, and
 * the topic detail screen with its comments. All of these read and write through Bmob queries,
 * which complete when TestSupport.settle runs. Data is seeded with TestSupport.save and login.
 * Each next screen is then built from the Intent the previous one queued, so extras such as
 * TOPIC_KEY arrive as the app sends them. The shared helpers host the feed fragment, lay out a
 * RecyclerView to reach a row's view, read text, and sleep past the double-tap guard before a
 * click.
 */
package com.valvatro.datenote.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.common.ImgPreviewAcitivity;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.main.fragment.TopicListFragment;
import com.valvatro.datenote.topic.bean.Comments;
import com.valvatro.datenote.topic.bean.Topics;
import com.valvatro.datenote.topic.detail.TopicDetailActivity;
import com.valvatro.datenote.topic.detail.comment.CommentAdapter;
import com.valvatro.datenote.topic.detail.comment.CommentVH;
import com.valvatro.datenote.topic.post.TopicPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic feed (hosted as MainActivity hosts its tabs), posting a topic and its emoji board. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        TestSupport.consent();
    }

    /** The feed fragment in an activity, as MainActivity's tab host adds it for tab "1003". */
    static View hostFeed() {
        // commitNow attaches the fragment and creates its view immediately, and settle lets the
        // first page load before the feed's refresh layout is returned.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TopicListFragment()).commitNow();
        TestSupport.settle();
        return host.findViewById(R.id.sl);
    }

    @SuppressWarnings("unchecked")
    static List<Topics> rows(View feed) {
        RecyclerView rv = feed.findViewById(R.id.tucao_rv);
        // The feed adapter is a BaseQuickAdapter; getData gives the topics in the order they were
        // loaded, without any header.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<Topics, ?>) rv.getAdapter()).getData();
    }

    /** A tap on a button with the double-tap guard (Util.isFastDoubleClick: 500 ms, wall clock). */
    static void tap(View v) throws InterruptedException {
        // The sleep is real because the guard reads the wall clock, and 600 ms clears its 500 ms
        // window.
        Thread.sleep(600);
        v.performClick();
    }

    static Intent started(Activity a) {
        // Pops the next queued start Intent, or null if nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** A topic of this user's, opened from the feed: the Intent carries it with the topicId the cloud gave it. */
    static Intent topicFromFeed(XQUser user) throws InterruptedException {
        // The topic is read back from the store when the feed loads, so the Intent's Topics
        // carries the topicId that comments are later keyed to.
        TestSupport.save(user);
        TestSupport.save(topic(user, "周末相亲", 1000));
        View feed = hostFeed();
        tap(row(feed.findViewById(R.id.tucao_rv), 0));
        return started((Activity) feed.getContext());
    }

    static Topics topic(XQUser user, String title, long time) {
        // An isDel of "0" marks a live topic, and createdTime sets its place in the newest-first
        // order.
        return new Topics().setUser(user).setUserId(user.getUserId()).setIsDel("0").setTitle(title)
                .setContent("内容" + title).setCreatedTime(time);
    }

    @Test
    public void feedPagesNewestFirstAndOpensATopic() throws Exception {
        XQUser user = TestSupport.login("13800001234");
        // Twenty-one live topics t0 to t20 with times 1000 to 1020, plus a deleted one that is
        // newer than all of them.
        for (int i = 0; i < 21; i++) {
            TestSupport.save(topic(user, "t" + i, 1000 + i));
        }
        TestSupport.save(topic(user, "deleted", 5000).setIsDel("1"));

        View feed = hostFeed();
        // The first page holds 20 rows, t20 down to t1; the deleted topic is absent even though it
        // has the newest time.
        assertEquals(20, rows(feed).size());
        View first = row(feed.findViewById(R.id.tucao_rv), 0);
        assertEquals("t20", text(first, R.id.title_tv));
        assertEquals("内容t20", text(first, R.id.tucao_tv));
        assertEquals("1234用户", text(first, R.id.nick_name_tv)); // getWrapName: no name, phone tail
        ((SmartRefreshLayout) feed).autoLoadMore();
        TestSupport.settle();
        assertEquals(21, rows(feed).size());
        assertEquals("t0", rows(feed).get(20).getTitle());

        tap(first);
        Intent open = started((Activity) feed.getContext());
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t20", ((Topics) open.getSerializableExtra("TOPIC_KEY")).getTitle());
    }

    @Test
    public void failedLoadRetriesThenEmptyFeedAsksToLogIn() throws Exception {
        // the cloud can't be reached: its store is not a folder
        File store = new File(App.getInstance().getFilesDir(), "bmob");
        // The bmob folder must already exist here, because listFiles returns null for a missing
        // folder.
        for (File f : store.listFiles()) {
            f.delete();
        }
        assertTrue(store.delete() && store.createNewFile());
        View feed = hostFeed();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        View empty = ((View) feed.getParent()).findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("加载失败了~", text(empty, R.id.des_tv));
        assertEquals("点击重新加载", text(empty, R.id.optip_tv));

        // With the blocking file removed, tapping the empty view reloads; the store now answers
        // with no topics, so the empty text changes and the retry tip hides.
        store.delete();
        empty.performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("还没有人发帖，点我发布第一条吧~", text(empty, R.id.des_tv));
        assertEquals(View.GONE, empty.findViewById(R.id.optip_tv).getVisibility());
        // The empty-state tap checks login first, so a logged-out user gets the toast and a
        // LoginActivity start.
        empty.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started((Activity) feed.getContext()).getComponent().getClassName());
    }

    @Test
    public void postTopicWithEmojiAndPhotosReachesTheFeed() throws Exception {
        TestSupport.login("13800001234");
        View feed = hostFeed();
        Activity host = (Activity) feed.getContext();
        host.findViewById(R.id.post_btn).performClick();
        TopicPostActivity post = Robolectric.buildActivity(TopicPostActivity.class, started(host)).setup().get();
        EditText content = post.findViewById(R.id.content);

        content.setText("太短");
        // The cursor is placed at the end of the two characters; posting is refused below five
        // characters.
        content.setSelection(2);
        tap(post.findViewById(R.id.title_post_btn));
        assertEquals("内容最少5个字哦~", ShadowToast.getTextOfLatestToast());

        // emoji board: the first cell inserts 😀 at the cursor, the delete cell removes it whole
        post.findViewById(R.id.emoji_view).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, post.findViewById(R.id.emoji_board_view).getVisibility());
        GridView page = find(post.findViewById(R.id.emoji_board_view), GridView.class);
        // Cell 0 inserts the emoji, a surrogate pair of two chars; cell 20 is the delete cell and
        // removes the whole pair, not just one half.
        page.performItemClick(null, 0, 0);
        assertEquals("太短\uD83D\uDE00", content.getText().toString());
        page.performItemClick(null, 20, 20);
        assertEquals("太短", content.getText().toString());
        content.setText("太短，");
        content.setSelection(3);
        page.performItemClick(null, 20, 20); // a fullwidth comma is one char
        assertEquals("太短", content.getText().toString());
        // With the cursor after the first character, delete removes the character before the
        // cursor, not the last one.
        content.setSelection(1);
        page.performItemClick(null, 20, 20);
        assertEquals("短", content.getText().toString());

        // photos from the picker: a grid of the two and the add tile; a tap previews them
        post.findViewById(R.id.pic_icon).performClick();
        Intent pick = started(post);
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(post.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The file contents are arbitrary; the grid and the post only need files at these
                // paths.
                out.write(name.getBytes());
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            picked.add(m);
        }
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        RecyclerView grid = post.findViewById(R.id.recycler_view);
        // Two picked photos plus the trailing add tile make three items.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Robolectric never lays views out on its own, so measure and layout are needed before
        // view holders for positions exist.
        grid.measure(0, 0);
        grid.layout(0, 0, 900, 900);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic).performClick();
        Intent preview = started(post);
        assertEquals(ImgPreviewAcitivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("img_cur_index_key", -1));
        // the first dragged onto the second and dropped: the grid and its taps take the new order
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(ReflectionHelpers.getField(post, "itemTouchHelper"), "mCallback");
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(0);
        drag.onMove(grid, dragged, grid.findViewHolderForAdapterPosition(1));
        drag.clearView(grid, dragged);
        grid.measure(0, 0);
        grid.layout(0, 0, 900, 900);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pic).performClick();
        preview = started(post);
        assertEquals(0, preview.getIntExtra("img_cur_index_key", -1));
        assertTrue(preview.getStringArrayListExtra("img_list_key").get(0).endsWith("b.jpg"));

        content.setText("今天遇到一件趣事");
        tap(post.findViewById(R.id.title_post_btn));
        TestSupport.settle();
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
        // The new topic heads the feed, and its image paths are local files that still exist after
        // posting.
        Topics top = rows(feed).get(0);
        assertEquals("今天遇到一件趣事", top.getContent());
        assertEquals(2, top.getImgs().size());
        assertTrue(new File(top.getImgs().get(1)).exists());

        final List<Topics> stored = new ArrayList<>();
        // An unfiltered query shows that exactly one topic was stored, marked live, with the same
        // image list the feed holds.
        new BmobQuery<Topics>().findObjects(new FindListener<Topics>() {
            @Override
            public void done(List<Topics> list, BmobException e) {
                stored.addAll(list);
            }
        });
        TestSupport.settle();
        assertEquals(1, stored.size());
        assertEquals("0", stored.get(0).getIsDel());
        assertEquals(top.getImgs(), stored.get(0).getImgs());
    }

    @Test
    public void detailLoadsCommentsPostsOneAndDeletesMine() throws Exception {
        XQUser other = new XQUser().setPhone("13900005678").setName("小王");
        Intent open = topicFromFeed(other);
        Topics t = (Topics) open.getSerializableExtra("TOPIC_KEY");
        // The second comment belongs to topic 99, so only the first should show under this topic.
        TestSupport.save(new Comments().setTopicId(t.getTopicId()).setUser(other).setComment("沙发").setCreatedTime(2000));
        TestSupport.save(new Comments().setTopicId(99).setUser(other).setComment("别的话题").setCreatedTime(3000));

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        TestSupport.settle();
        RecyclerView list = detail.findViewById(R.id.rv);
        // Position 0 is the header with the topic's author and title; comments start at position
        // 1.
        assertEquals("小王", text(row(list, 0), R.id.name));
        assertEquals("周末相亲", text(row(list, 0), R.id.title_tv));
        assertEquals(2, list.getAdapter().getItemCount()); // header + one comment of this topic
        assertEquals("沙发", text(row(list, 1), R.id.comment_tv));
        // No one is logged in yet, so no comment counts as the viewer's own and its delete button
        // stays hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.del_btn).getVisibility());

        // not logged in: the comment waits for a login
        detail.findViewById(R.id.input_bottom).performClick();
        EditText input = detail.findViewById(R.id.et_input);
        // The typed text is kept while the login is required, so the same publish click after
        // login posts it.
        input.setText("我也想去");
        detail.findViewById(R.id.tv_publish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());

        TestSupport.login("13800001234");
        detail.findViewById(R.id.tv_publish).performClick();
        TestSupport.settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_input).getVisibility());
        // The new comment is inserted at position 1, above the older one, and the author name
        // falls back to the phone tail.
        assertEquals("我也想去", text(row(list, 1), R.id.comment_tv));
        assertEquals("1234用户", text(row(list, 1), R.id.name_tv));
        // The input was cleared on success, so publishing again only raises the empty-content
        // prompt.
        detail.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入评论内容哦", ShadowToast.getTextOfLatestToast());

        // opened again: my comment (newest) has the delete button, the other's not; delete mine
        detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        TestSupport.settle();
        list = detail.findViewById(R.id.rv);
        assertEquals("我也想去", text(row(list, 1), R.id.comment_tv));
        // Reloading orders by newest first, so the viewer's comment is at position 1 with a
        // visible delete button, and the other user's is at position 2 without one.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.del_btn).getVisibility());
        View del = row(list, 1).findViewById(R.id.del_btn);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        TestSupport.settle();
        assertEquals("评论删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion only the header and the other user's comment remain, both on screen and
        // in the store.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("沙发", text(row(list, 1), R.id.comment_tv));
        List<Comments> stored = comments(t.getTopicId());
        assertEquals(1, stored.size());
        assertEquals("沙发", stored.get(0).getComment());
    }

    /** Its view made again while the fragment stays, then the feed left before a reply arrives. */
    @Test
    public void feedViewMadeAgainThenLeftBeforeTheReply() {
        SmartRefreshLayout feed = (SmartRefreshLayout) hostFeed();
        FragmentActivity host = (FragmentActivity) feed.getContext();
        Fragment f = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and reattaching destroys the fragment's view and builds a new one while the
        // same fragment instance stays.
        host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        feed.autoRefresh(0);
        // The looper is stepped one task at a time, up to 500 tasks, so the refresh request has
        // gone out but its reply has not run yet.
        for (int i = 0; i < 500 && feed.getState() != RefreshState.Refreshing; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(RefreshState.Refreshing, feed.getState());   // asked, not yet answered
        // The fragment is removed while the request is still pending; settle then delivers the
        // reply, and the test only requires that nothing throws and the fragment is gone.
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        TestSupport.settle();                                      // the reply reaches a detached fragment
        assertFalse(f.isAdded());
    }

    /** A comment posted after the first page brings none of it back on the next; a row without an author shows none. */
    @Test
    public void commentThenNextPageRepeatsNoneAndAuthorlessRowIsBlank() throws Exception {
        XQUser other = new XQUser().setPhone("13900005678").setName("小王");
        Intent open = topicFromFeed(other);
        Integer topicId = ((Topics) open.getSerializableExtra("TOPIC_KEY")).getTopicId();
        // Comments c0 to c19 get times 2000 to 2019; c0 alone has a null author.
        for (int i = 0; i < 20; i++) {
            TestSupport.save(new Comments().setTopicId(topicId).setUser(i == 0 ? null : other)
                    .setComment("c" + i).setCreatedTime(2000 + i));
        }
        TestSupport.login("13800001234");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        TestSupport.settle();
        detail.findViewById(R.id.input_bottom).performClick();
        ((EditText) detail.findViewById(R.id.et_input)).setText("我也想去");
        // The posted comment is newer than all seeded ones, so it heads the first page.
        detail.findViewById(R.id.tv_publish).performClick();
        TestSupport.settle();
        ((SmartRefreshLayout) detail.findViewById(R.id.refresh_layout)).autoLoadMore();
        TestSupport.settle();
        RecyclerView list = detail.findViewById(R.id.rv);
        // The data holds 21 comments: the viewer's at index 0, then c19 down to c0 at indexes 1 to
        // 20. The header adds one adapter position, so c0 sits at position 21.
        assertEquals(22, list.getAdapter().getItemCount());       // header, mine, c19 to c0 once each
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        assertEquals("c0", adapter.getData().get(20).getComment());

        // 小王's row recycled for c0, which has no author
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(row(list, 2));
        assertEquals("小王", text(recycled.itemView, R.id.name_tv));
        adapter.onBindViewHolder((CommentVH) recycled, 21);
        assertEquals("", text(recycled.itemView, R.id.name_tv));
    }

    static View row(RecyclerView rv, int pos) {
        // Lays the list out 1000 by 5000 so holders exist for the asserted positions; a position
        // outside that area gives a null holder and fails here.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The comments of a topic as the detail screen queries them. */
    static List<Comments> comments(Integer topicId) {
        final List<Comments> out = new ArrayList<>();
        BmobQuery<Comments> q = new BmobQuery<>();
        // Filters on topicId; settle lets the callback fill the list before it is returned, and
        // the error argument is not checked.
        q.addWhereEqualTo("topicId", topicId);
        q.findObjects(new FindListener<Comments>() {
            @Override
            public void done(List<Comments> list, BmobException e) {
                out.addAll(list);
            }
        });
        TestSupport.settle();
        return out;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that checks the root itself first and returns the first match, or
        // null when the tree has none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
