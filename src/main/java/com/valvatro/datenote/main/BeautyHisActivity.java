/*
 * Shows the saved Beauty records as a paged list with pull-to-refresh and load-more, and opens
 * FaceResultActivity for a tapped row. Refresh and load-more both go through loadData: onTask
 * reads a page from DbHelper, onResult applies it to the adapter, and onLoadFinish closes the
 * gesture and toggles the empty view. The fields curPage, curMaxId and isNoMoreData carry the
 * paging state between these calls.
 */
package com.valvatro.datenote.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valvatro.base.AsynTask;
import com.valvatro.base.Consts;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.main.adapter.BeautyHisAdapter;
import com.valvatro.datenote.note.FaceResultActivity;
import com.valvatro.datenote.room.DbHelper;
import com.valvatro.datenote.room.entity.Beauty;
import com.valvatro.datenote.view.ListEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class BeautyHisActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private BeautyHisAdapter adapter;
    private ListEmptyView emptyView;

    /**
     * Count of pages loaded since the last refresh; each non-empty result adds one, and load-more
     * uses it to compute the row offset.
     */
    private int curPage = 0;
    /**
     * Id of the first row from the last non-empty refresh, passed unchanged to every following
     * load-more so later pages are queried against the same bound; MAX_VALUE until a refresh finds
     * rows.
     */
    private int curMaxId = Integer.MAX_VALUE;
    /**
     * Set when a result is empty or shorter than a page; only a finishing load-more reads it, to
     * show the no-more-data footer.
     */
    private boolean isNoMoreData = false;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, BeautyHisActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_his_act);

        refreshLayout = findViewById(R.id.sl);
        rv = findViewById(R.id.rv);
        emptyView = findViewById(R.id.empty);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BeautyHisAdapter();
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The clicked position indexes the adapter's own list, and a null row is ignored.
                List<Object> dataList = (List<Object>) adapter.getData();
                Beauty beauty = (Beauty) dataList.get(position);
                if (beauty != null) {
                    FaceResultActivity.actionStart(mContext, beauty);
                }
            }
        });

        initSRL();
        loadData(true);
    }

    private void initSRL() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting both paging values before the reload makes later load-more offsets
                // count from this new first page.
                curPage = 0;
                curMaxId = Integer.MAX_VALUE;
                loadData(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        emptyView.setVisibility(View.GONE);
        AsynTask<List<Beauty>> task = new AsynTask<>();
        task.submit(new AsynTask.ITaskListener<List<Beauty>>() {
            @Override
            public List<Beauty> onTask() {
                if (isRefresh) {
                    // A refresh re-reads the first page and records its first row's id as the
                    // bound for later pages; an empty page leaves curMaxId as it was.
                    List<Beauty> beautyList = DbHelper.findFirstPageBeauty();
                    if (beautyList != null && beautyList.size() > 0) {
                        Beauty firstBeauty = beautyList.get(0);
                        curMaxId = firstBeauty.getId();
                    }
                    return beautyList;
                } else {
                    // The offset is pages loaded times PAGE_SIZE: after a refresh and one
                    // load-more curPage is 2, so the next call skips 2 * PAGE_SIZE rows.
                    return DbHelper.findMoreBeauty(curMaxId, curPage * Consts.PAGE_SIZE);
                }
            }

            @Override
            public void onResult(List<Beauty> data) {
                if (data != null && data.size() > 0) {
                    isNoMoreData = false;
                    curPage++;
                    if (isRefresh) {
                        adapter.setNewInstance(data);
                    } else {
                        adapter.addData(data);
                    }
                    // A short page is taken as the last one.
                    if (data.size() < Consts.PAGE_SIZE) {
                        isNoMoreData = true;
                    }
                } else {
                    // Null or empty result: a refresh clears the stale rows, and load-more is
                    // marked finished.
                    if (isRefresh) {
                        adapter.setNewInstance(null);
                    }
                    isNoMoreData = true;
                }
                onLoadFinish(isRefresh);
            }
        });
    }

    /**
     * Ends whichever gesture started the load so the layout stops its indicator; on load-more, the
     * no-more flag picks the footer state.
     */
    private void onLoadFinish(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            if (isNoMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        updateEmptyView();
    }

    /**
     * Decides from the adapter's current rows rather than the last result, so an empty load-more
     * page after earlier rows keeps the list visible.
     */
    private void updateEmptyView() {
        List<Beauty> beautyList = adapter.getData();
        if (beautyList != null && beautyList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTip(getString(R.string.beauty_his_empty_tip));
        }
    }
}
