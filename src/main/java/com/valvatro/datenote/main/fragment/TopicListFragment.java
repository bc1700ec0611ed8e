/*
 * Shows a paged, pull-to-refresh list of topics whose isDel is "0", newest createdTime first, with
 * each topic's user included. Cached topics are shown first, and then an automatic refresh reloads
 * from page 0. On refresh, curMaxTopicId is pinned to the first row's topicId. Later load-more
 * pages, offset by curPage, are limited to topics with an id no higher than that. Topics posted
 * through EventBus are inserted at the top. Tapping a row opens its detail, and the post button
 * and the empty view lead to posting.
 */
package com.valvatro.datenote.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvatro.base.Consts;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseFragment;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.main.fragment.tucao.TopicListAdapter;
import com.valvatro.datenote.main.fragment.tucao.TopicListCacheHelper;
import com.valvatro.datenote.topic.bean.Topics;
import com.valvatro.datenote.topic.detail.TopicDetailActivity;
import com.valvatro.datenote.topic.post.TopicPostActivity;
import com.valvatro.datenote.utils.Util;
import com.valvatro.datenote.view.ListEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicListAdapter adapter;
    private int curPage = 0;
    /**
     * Starts at Integer.MAX_VALUE, so the first query has no real upper bound. onRefresh resets it
     * to that value too.
     */
    private int curMaxTopicId = Integer.MAX_VALUE;
    /**
     * Collects topics received through onEvent since the last refresh; onRefresh clears it.
     */
    private List<Topics> localTopics = new ArrayList<>();
    private ListEmptyView emptyView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is kept, so a view made again finds the fragment already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void initialViews(View v, LayoutInflater inflater) {
        recyclerView = v.findViewById(R.id.tucao_rv);
        refreshLayout = v.findViewById(R.id.sl);
        emptyView = v.findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TopicListAdapter();
        recyclerView.setAdapter(adapter);

        v.findViewById(R.id.post_btn).setOnClickListener(this);

        // The listeners must be attached before autoRefresh(0) so the refresh reaches onRefresh.
        // The cache is applied first so its rows are visible while the query runs.
        initRefreshLayout();
        initListWithCache();
        refreshLayout.autoRefresh(0);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (Util.isFastDoubleClick()) {
                return;
            }
            Topics item = (Topics) adapter.getItem(position);
            if (item != null) {
                TopicDetailActivity.actionStart(mContext, item);
            }
        });

    }

    /**
     * Cached topics are applied only to an empty adapter, so loaded rows are never replaced.
     */
    private void initListWithCache() {
        List<Topics> list = TopicListCacheHelper.Companion.get();
        if (list != null && list.size() > 0) {
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                adapter.setNewInstance(list);
            }
        }
    }

    private boolean isNoMoreData = false;

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh drops the page offset and the id bound together, so the new first page
                // is the newest.
                curPage = 0;
                curMaxTopicId = Integer.MAX_VALUE;
                localTopics.clear();
                emptyView.reset();
                loadData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
    }

    private void loadData(boolean isRefresh) {
        emptyView.setVisibility(View.GONE);
        BmobQuery<Topics> bmobQuery = new BmobQuery();
        bmobQuery.include("user");
        bmobQuery.addWhereEqualTo("isDel", "0");
        // With the bound pinned, a topic with a higher id created after the refresh is left out of
        // the results. That keeps the skip offsets of later pages lined up with the rows already
        // shown.
        bmobQuery.addWhereLessThanOrEqualTo("topicId", curMaxTopicId);
        bmobQuery.setSkip(curPage * Consts.PAGE_SIZE);
        bmobQuery.order("-createdTime");
        bmobQuery.setLimit(Consts.PAGE_SIZE);
        bmobQuery.findObjects(new FindListener<Topics>() {
            @Override
            public void done(List<Topics> list, BmobException e) {
                boolean isLoadSuccess = false;
                if (e != null) {
                    ToastUtil.s(mContext, "加载失败");
                } else {
                    // A null list without an error counts as a successful load with no more data.
                    if (list != null) {
                        if (list.size() > 0) {
                            isNoMoreData = false;
                            curPage = curPage + 1;
                            if (isRefresh) {
                                adapter.setNewInstance(list);
                                // The newest topic's id becomes the upper bound for every
                                // load-more until the next refresh.
                                curMaxTopicId = list.get(0).getTopicId();
                            } else {
                                adapter.addData(list);
                            }
                            if (list.size() < Consts.PAGE_SIZE) {
                                isNoMoreData = true;
                            }
                        } else {
                            if (isRefresh) {
                                // An empty refresh clears the cached or stale rows.
                                adapter.setNewInstance(null);
                            }
                            isNoMoreData = true;
                        }
                    } else {
                        isNoMoreData = true;
                    }
                    isLoadSuccess = true;
                }
                onLoadFinish(isRefresh, list, isLoadSuccess);
            }
        });
    }

    /**
     * A refresh saves its result to the topic cache read by initListWithCache. A load-more only
     * finishes the footer, with the no-more-data state when the last page was short or empty.
     */
    private void onLoadFinish(boolean isRefresh, List<Topics> list, boolean isLoadSuccess) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
            TopicListCacheHelper.Companion.save(list);
        } else {
            if (isNoMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        updateEmptyView(isLoadSuccess);
    }

    /**
     * When the adapter has rows, the empty view is hidden. An empty successful load offers to
     * post, sending a logged-out user to login first. A failed load offers a retry through
     * autoRefresh(0).
     */
    private void updateEmptyView(boolean isLoadSuccess) {
        List<Topics> list = adapter.getData();
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            if (isLoadSuccess) {
                emptyView.setTip(mContext.getString(R.string.topic_list_empty_tip));
                emptyView.setListener(new ListEmptyView.IClickListener() {
                    @Override
                    public void onClick() {
                        if (LoginUtils.isLogin()) {
                            TopicPostActivity.startActivity(mContext);
                        } else {
                            ToastUtil.s(mContext, "请先登录");
                            LoginActivity.actionStart(mContext);
                        }
                    }
                });
            } else {
                // 加载失败
                emptyView.setTip(mContext.getString(R.string.topic_list_empty_load_fail_tip));
                emptyView.setOpTip(mContext.getString(R.string.topic_list_empty_load_fail_optip));
                emptyView.setListener(new ListEmptyView.IClickListener() {
                    @Override
                    public void onClick() {
                        refreshLayout.autoRefresh(0);
                    }
                });
            }

        }
    }

    /**
     * The new topic is inserted at position 0 and the list scrolls to it. curPage is not changed,
     * so server-side skip offsets are unaffected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Topics item) {
        if (item != null) {
            localTopics.add(item);
            adapter.addData(0, item);
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * Opens the post screen directly, without a double-tap check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_btn:
                TopicPostActivity.startActivity(mContext);
                break;
            default:
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.tucao_fragment_layout;
    }

}
