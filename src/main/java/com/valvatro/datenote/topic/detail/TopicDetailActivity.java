/*
 * Shows one topic passed in the launching Intent, with its author, text and up to three images in
 * a header above a paged list of comments, and lets a logged-in user post or delete comments.
 * onCreate builds the views, fills the header from the Intent extra, then asks for the first
 * comment page. Later pages come from the refresh layout's load-more callback, and curPage,
 * curMaxCommentId and isNoMoreData carry state between calls. A posted comment is saved to Bmob
 * first and then inserted at the top of the adapter; a deleted one leaves the adapter only after
 * the server confirms. The empty tip in the header is updated after each load, post and delete.
 */
package com.valvatro.datenote.topic.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valvatro.base.Consts;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.utils.inputmethod.AndroidBug5497Workaround;
import com.valvatro.base.utils.inputmethod.InputMethodMgr;
import com.valvatro.base.utils.inputmethod.InputMethodUtils;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.topic.bean.Comments;
import com.valvatro.datenote.topic.bean.Topics;
import com.valvatro.datenote.topic.detail.comment.CommentAdapter;
import com.valvatro.datenote.utils.GlideUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Key for the Topics extra; actionStart writes it and initHeader reads it back with
     * getSerializableExtra.
     */
    private static String TOPIC_KEY = "TOPIC_KEY";
    private ImageView headImg;
    private TextView nameTv;
    private TextView timeTv;
    private TextView titleTv;
    private TextView contentTv;
    private ImageView firstImg;
    private ImageView secImg;
    private ImageView thirdImg;
    private TextView emptyTv;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;

    /**
     * Assigned in initHeader from the Intent; loadCommments and onPost read its topic id, so
     * initHeader has to run before the first load.
     */
    private Topics topics;
    private View headerView;
    private CommentAdapter adapter;

    /**
     * Counts pages that returned rows; the next query skips curPage * PAGE_SIZE rows, so after two
     * full pages it starts at 2 * PAGE_SIZE.
     */
    private int curPage = 0;
    /**
     * Upper bound for commentId in the query. It starts at Integer.MAX_VALUE so nothing is
     * excluded until the first page pins it to the newest loaded id.
     */
    private int curMaxCommentId = Integer.MAX_VALUE;
    /**
     * Set once a page comes back null, empty or shorter than PAGE_SIZE; it picks how load-more is
     * finished.
     */
    private boolean isNoMoreData = false;
    private LinearLayout llInput;
    private EditText etInput;
    private List<Comments> localComments; //本地发布的评论
    private ImageView myHeadImg;

    /**
     * Topics travels as a Serializable extra, so it must be Serializable for getSerializableExtra
     * to read it back.
     */
    public static void actionStart(Context context, Topics topics) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(TOPIC_KEY, topics);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);

        // The listener only touches llInput once the keyboard closes, which happens after initView
        // has assigned it.
        AndroidBug5497Workaround.assistActivity(this, getKeyboardListener());
        localComments = new ArrayList<>();
        initView();
        initHeader();
        // Order matters: initView creates the adapter and header views, initHeader sets topics,
        // and only then can the query use topics.getTopicId().
        loadCommments(false);
    }

    private void initView() {
        // The header has no parent and is handed to the adapter, so its views are looked up on
        // headerView, not on the activity.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.topic_detail_header, null, false);
        headImg = headerView.findViewById(R.id.head_ig);
        nameTv = headerView.findViewById(R.id.name);
        timeTv = headerView.findViewById(R.id.time);
        titleTv = headerView.findViewById(R.id.title_tv);
        contentTv = headerView.findViewById(R.id.content_tv);
        firstImg = headerView.findViewById(R.id.first_img);
        secImg = headerView.findViewById(R.id.sec_img);
        thirdImg = headerView.findViewById(R.id.third_img);
        emptyTv = headerView.findViewById(R.id.empty_tip);

        refreshLayout = findViewById(R.id.refresh_layout);
        rv = findViewById(R.id.rv);

        llInput = findViewById(R.id.ll_input);
        etInput = findViewById(R.id.et_input);
        myHeadImg = findViewById(R.id.my_head_img);
        // Only a logged-in user's avatar is loaded beside the input; otherwise the layout's image
        // stays.
        if (LoginUtils.isLogin()) {
            GlideUtil.loadCircleUserHeadImg(mContext, myHeadImg, LoginUtils.getUser().getHeadImg());
        }
        findViewById(R.id.input_bottom).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);

        adapter = new CommentAdapter();
        // With a header set, the adapter shows it at position 0, so the comment at data index i
        // appears at position i + 1.
        adapter.setHeaderView(headerView);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        // Only taps on del_btn reach the child click listener.
        adapter.addChildClickViewIds(R.id.del_btn);
        adapter.setOnItemChildClickListener(getItemChildClickLis());
        initRefreshLayout();
    }


    private void initHeader() {
        topics = (Topics) getIntent().getSerializableExtra(TOPIC_KEY);
        // Without the extra the header keeps its layout defaults.
        if (topics == null) {
            return;
        }
        XQUser user = topics.getUser();
        // Author icon, name and time are all skipped when the topic has no user.
        if (user != null) {
            GlideUtil.loadUserIcon(mContext, headImg, user.getHeadImg());
            nameTv.setText(user.getWrapName());
            timeTv.setText(topics.getTime());
        }

        titleTv.setText(topics.getTitle());
        contentTv.setText(topics.getContent());
        List<String> imgs = topics.getImgs();
        // Image views are revealed in order up to three; two URLs fill the first and second views,
        // and any URL past the third is ignored.
        if (imgs != null && imgs.size() > 0) {
            if (imgs.size() >= 1) {
                GlideUtil.loadRoundImgScreenRatio(mContext, firstImg, imgs.get(0));
                firstImg.setVisibility(View.VISIBLE);
            }
            if (imgs.size() >= 2) {
                GlideUtil.loadRoundImgScreenRatio(mContext, secImg, imgs.get(1));
                secImg.setVisibility(View.VISIBLE);
            }
            if (imgs.size() >= 3) {
                GlideUtil.loadRoundImgScreenRatio(mContext, thirdImg, imgs.get(2));
                thirdImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is off, so load-more is the only trigger.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCommments(false);
            }
        });
    }


    /**
     * Fetches one page of 20 comments for this topic, newest first. Every call here passes false;
     * the first page still pins the comment-id ceiling, so comments posted here later don't shift
     * the offsets of the pages after it.
     */
    private void loadCommments(final boolean isRefresh) {
        final BmobQuery query = new BmobQuery<Comments>();
        query.addWhereEqualTo("topicId", topics.getTopicId());
        // Soft-deleted comments are filtered out by matching isDel against the string "0".
        query.addWhereEqualTo("isDel", "0");
        query.addWhereLessThanOrEqualTo("commentId", curMaxCommentId);
        // Includes the related user so each row can show its author without another request.
        query.include("user");
        query.setSkip(curPage * Consts.PAGE_SIZE);
        query.order("-createdTime");
        query.setLimit(Consts.PAGE_SIZE);
        query.findObjects(new FindListener<Comments>() {
            @Override
            public void done(List<Comments> list, BmobException e) {
                boolean isLoadSuccess = false;
                if (e != null) {
                    ToastUtil.s(mContext, getString(R.string.api_fail_toast));
                    // curPage is left unchanged on failure, so the next load-more asks for the
                    // same page again.
                    isNoMoreData = false;
                } else {
                    if (list != null) {
                        if (list.size() > 0) {
                            isNoMoreData = false;
                            curPage++;
                            // Only the first successful page replaces the adapter data and sets
                            // the ceiling from its first, newest row; later pages are appended.
                            if (isRefresh || curPage == 1) {
                                adapter.setNewInstance(list);
                                curMaxCommentId = list.get(0).getCommentId();
                            } else {
                                adapter.addData(list);
                            }
                            // A short page means the end was reached even though rows came back.
                            if (list.size() < Consts.PAGE_SIZE) {
                                isNoMoreData = true;
                            }
                        } else {
                            isNoMoreData = true;
                        }
                    } else {
                        isNoMoreData = true;
                    }
                    isLoadSuccess = true;
                }
                // Every shown caller passes false, so the load-more branch is the one that runs.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    if (isNoMoreData) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                // Success shows the no-comments tip, and failure shows the load-failure tip, when
                // the list is empty.
                updateEmptyView(isLoadSuccess);
            }
        });
    }

    private void updateEmptyView(boolean isLoadSuccess) {
        List<Comments> data = adapter.getData();
        // Checks all adapter data, including comments posted here, not just the last page.
        if (data != null && data.size() > 0) {
            emptyTv.setVisibility(View.GONE);
        } else {
            emptyTv.setVisibility(View.VISIBLE);
            if (isLoadSuccess) {
                emptyTv.setText(getString(R.string.topic_comments_empty_tip));
            } else {
                emptyTv.setText(getString(R.string.note_empty_load_fail_tip));
            }
        }
    }

    private void showInput() {
        llInput.setVisibility(View.VISIBLE);
        // The bar is made visible before the keyboard is shown and focus requested, so the
        // EditText can take input.
        InputMethodUtils.showKeyBoard(etInput);
        etInput.requestFocus();
    }

    private void hideInput() {
        llInput.setVisibility(View.GONE);
        InputMethodUtils.hideKeyboard(etInput);
    }

    private InputMethodMgr.OnKeyboardEventListener getKeyboardListener() {
        return new InputMethodMgr.OnKeyboardEventListener() {

            @Override
            public void onSoftKeyboardClosed() {
                // Hides the input bar whenever the keyboard closes, so the bar is only visible
                // while typing.
                llInput.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyBoardHeightMeasured(int height) {
            }

            @Override
            public void onSoftKeyboardOpened() {
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_bottom:
                showInput();
                break;
            case R.id.tv_publish:
                // Logged-out users are sent to login and the typed text is left in place.
                if (!LoginUtils.isLogin()) {
                    LoginActivity.actionStart(mContext);
                    ToastUtil.s(mContext, "请先登录");
                } else {
                    onPost();
                }
                break;
            default:
        }
    }

    private void onPost() {
        // Trimming makes whitespace-only input count as empty.
        String content = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.s(mContext, "请输入评论内容哦");
            return;
        }
        XQUser user = LoginUtils.getUser();
        // A null user despite the login check leads to the login prompt instead of a save.
        if (user != null) {
            // Built locally with the topic, ids, user and client clock; commentId and isDel are
            // not set here.
            final Comments comments = new Comments()
                                .setTopic(topics)
                                .setTopicId(topics.getTopicId())
                                .setUserId(user.getUserId())
                                .setUser(user)
                                .setCreatedTime(System.currentTimeMillis())
                                .setComment(content);
            comments.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e == null) {
                        etInput.setText("");
                        ToastUtil.s(mContext, "评论成功");
                        hideInput();
                        // Inserted at data index 0, which shows at adapter position 1 under the
                        // header.
                        adapter.addData(0, comments);
                        try {
                            // Position 1 is the first comment row below the header; any exception
                            // is logged so the rest of the success path still runs.
                            rv.scrollToPosition(1);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        localComments.add(comments);
                        updateEmptyView(true);
                    } else {
                        ToastUtil.s(mContext, "评论失败，请重试~");
                    }
                }
            });
        } else {
            ToastUtil.s(mContext, mContext.getString(R.string.login_tip));
            LoginActivity.actionStart(mContext);
        }
    }

    private OnItemChildClickListener getItemChildClickLis() {
        return new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.del_btn) {
                    showDlg();
                    // The item is read at the tapped position now, and removeAt uses that same
                    // position when the delete callback arrives.
                    Comments comments = (Comments) adapter.getData().get(position);
                    if (comments != null) {
                        // The dialog shown above is dismissed in the callback whatever the
                        // outcome.
                        comments.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                dismissDlg();
                                if (e == null) {
                                    ToastUtil.s(mContext, "评论删除成功");
                                    adapter.removeAt(position);
                                } else {
                                    ToastUtil.s(mContext, "删除失败，请重试");
                                }
                                // Runs after both outcomes, with the no-comments tip used if the
                                // list is now empty.
                                updateEmptyView(true);
                            }
                        });
                    }
                }
            }
        };
    }
}
