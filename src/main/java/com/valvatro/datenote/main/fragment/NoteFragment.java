/*
 * Shows the logged-in user's notes as a paged, pull-to-refresh list fed by Bmob queries, along
 * with per-status counts, a note total and a fee total. initialViews first fills the list and
 * counts from cached data. setRefreshLayout then enables refreshing, and starts an automatic
 * refresh, only when a user is logged in. Each refresh reruns queryStatNum and reloads from page
 * 0, while load-more appends the next page. The refresh and load-more callbacks share curPage and
 * isNoMoreData. Login, logout and refresh-list EventBus events rerun that setup or refresh. A test
 * button picks one gallery image, crops it 1:1 and passes it to FaceResultActivity.
 */
package com.valvatro.datenote.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.valvatro.base.Consts;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseFragment;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.bean.LoginEvent;
import com.valvatro.datenote.main.bean.LogoutEvent;
import com.valvatro.datenote.main.bean.QueryStatusNum;
import com.valvatro.datenote.main.bean.RefreshNoteListEvent;
import com.valvatro.datenote.main.fragment.note.NoteAdapter;
import com.valvatro.datenote.main.fragment.note.NoteListCacheHelper;
import com.valvatro.datenote.note.AddNoteActivity;
import com.valvatro.datenote.note.FaceResultActivity;
import com.valvatro.datenote.note.bean.CostBean;
import com.valvatro.datenote.note.bean.NoteDetailBean;
import com.valvatro.datenote.utils.GlideEngine;
import com.valvatro.datenote.utils.LogPrintUtil;
import com.valvatro.datenote.utils.Util;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;
import com.valvatro.datenote.view.ListEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class NoteFragment extends BaseFragment implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Button addNoteBtn;
    private NoteAdapter adapter;
    /**
     * Count of pages loaded since the last refresh, which is also the index of the next page to
     * fetch. onRefresh resets it to 0, and a query callback advances it only when rows come back.
     */
    private int curPage = 0;
    private TextView totalTv;
    private TextView statusNofaceTv;
    private TextView statusIngTv;
    private TextView statusSuccessTv;
    private TextView statusFailTv;
    private ListEmptyView emptyView;
    private TextView totalFeeTv;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroy rather than onDestroyView, so the subscriptions
        // stay live while the fragment exists, even after its view is gone. A view made again
        // (rootView is kept) finds the fragment already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void initialViews(View v, LayoutInflater inflater) {
        recyclerView = v.findViewById(R.id.note_rv);
        refreshLayout = v.findViewById(R.id.note_sl);
        addNoteBtn = v.findViewById(R.id.add_note_btn);
        totalTv = v.findViewById(R.id.total_tv);
        totalFeeTv = v.findViewById(R.id.total_fee);
        statusNofaceTv = v.findViewById(R.id.no_face_tv);
        statusIngTv = v.findViewById(R.id.status_ing_tv);
        statusSuccessTv = v.findViewById(R.id.status_success_tv);
        statusFailTv = v.findViewById(R.id.status_fail_tv);
        emptyView = v.findViewById(R.id.empty_view);


        // The list is created before initListWithCache so the cached rows have an adapter to go
        // into. Those rows stay visible while the automatic refresh started in setRefreshLayout
        // runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new NoteAdapter(mContext);
        recyclerView.setAdapter(adapter);

        addNoteBtn.setOnClickListener(this);
        v.findViewById(R.id.test_beauty_btn).setOnClickListener(this);

        initListWithCache();

        initStatusNumWithCache();

        setRefreshLayout();
        // A fast double tap is dropped. Otherwise the tapped note opens in AddNoteActivity for
        // editing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (Util.isFastDoubleClick()) {
                return;
            }
            NoteDetailBean item = (NoteDetailBean) adapter.getItem(position);
            if (item != null) {
                AddNoteActivity.actionStart(mContext, item);
            }
        });

        // Sets the first empty-view state: it is hidden when cached rows were shown. It shows the
        // add-note tip when the user is logged out or the list is empty.
        updateEmptyView(true);
    }

    /**
     * Set after every load; read only by the load-more branch to choose which footer state to
     * finish with.
     */
    private boolean isNoMoreData = false;

    /**
     * Runs at start and again on login and logout events. When logged out, the layout is only
     * disabled, so no refresh or load-more reaches loadData, which reads LoginUtils.getUser()
     * without a null check. When logged in, autoRefresh(50) triggers the onRefresh listener after
     * a short delay.
     */
    private void setRefreshLayout() {
        if (LoginUtils.isLogin()) {
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // The counts query runs independently of the list reload. curPage must be back
                    // at 0 before loadData so the refresh skips no rows.
                    queryStatNum();
                    curPage = 0;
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
            refreshLayout.autoRefresh(50);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * @param isRefresh 是否是: 下拉刷新
     */
    private void loadData(boolean isRefresh) {
        // Hidden during the request; updateEmptyView decides its state once the callback has run.
        emptyView.setVisibility(View.GONE);
        BmobQuery<NoteDetailBean> bmobQuery = new BmobQuery();
        bmobQuery.addWhereEqualTo("userId", LoginUtils.getUser().getUserId());
        // With curPage = 2 the query skips 40 rows and returns rows 41 to 60.
        bmobQuery.setSkip(curPage * Consts.PAGE_SIZE);
        bmobQuery.order("-createdTime");
        bmobQuery.setLimit(Consts.PAGE_SIZE);
        bmobQuery.findObjects(new FindListener<NoteDetailBean>() {
            @Override
            public void done(List<NoteDetailBean> list, BmobException e) {
                // Stays false only when the query reports an exception; an empty reply still
                // counts as a successful load.
                boolean isLoadSuccess = false;
                if (e != null) {
                    ToastUtil.s(mContext, mContext.getString(R.string.api_fail_toast));
                    // curPage is not advanced on failure, so the next load-more asks for the same
                    // page again.
                    isNoMoreData = false;
                } else {
                    if (list != null && list.size() > 0) {
                        isNoMoreData = false;
                        curPage = curPage + 1;
                        if (isRefresh) {
                            adapter.setNewInstance(list);
                        } else {
                            adapter.addData(list);
                        }
                        // A page shorter than PAGE_SIZE is the last one. A full final page needs
                        // one more load-more, whose empty reply then sets the flag.
                        if (list.size() < Consts.PAGE_SIZE) {
                            isNoMoreData = true;
                        }
                    } else {
                        // An empty refresh also wipes cached rows left in the adapter; an empty
                        // load-more keeps what is shown.
                        if (isRefresh) {
                            adapter.setNewInstance(null);
                        }
                        isNoMoreData = true;
                    }
                    isLoadSuccess = true;
                }
                // Only a refresh rewrites the cache that initListWithCache reads. Load-more pages
                // are never cached.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    NoteListCacheHelper.Companion.saveCaceList(list);
                } else {
                    if (isNoMoreData) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                updateEmptyView(isLoadSuccess);
            }
        });
    }

    /**
     * autoRefresh goes through the onRefresh listener, so it reloads the list from page 0 and
     * requeries the counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshNoteListEvent event) {
        // 刷新list、刷新状态统计数
        refreshLayout.autoRefresh();
    }

    /**
     * After 300 ms the refresh layout is disabled, the list is cleared and the logged-out empty
     * view is shown. The counts are then reread from the stored values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshLayout();
                adapter.setNewInstance(null);
                updateEmptyView(true);
                initStatusNumWithCache();
            }
        }, 300);
    }


    /**
     * setRefreshLayout now sees a logged-in user, so it attaches the listeners and auto-refreshes.
     * That loads both the list and the counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogPrintUtil.thduan("登录成功");
                setRefreshLayout();
                updateEmptyView(true);
            }
        }, 300);
    }


    /**
     * Both buttons ignore a fast second tap.
     */
    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_note_btn:
                AddNoteActivity.actionStart(mContext);
                break;
            case R.id.test_beauty_btn:
                onTestBeautyClick();
                break;
            default:
                break;
        }
    }

    /**
     * Cached rows are applied only to an empty adapter, so they never replace rows already loaded
     * by a query.
     */
    private void initListWithCache() {
        List<NoteDetailBean> caceList = NoteListCacheHelper.Companion.getCacheList();
        if (caceList != null && caceList.size() > 0) {
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                adapter.setNewInstance(caceList);
            }
        }
    }

    /**
     * Mirrors the last note total that was read from storage or computed by queryStatNum.
     */
    private int totalNotes;

    /**
     * Shows the totals and status counts that queryStatNum last stored, without waiting for the
     * network. The status list is parsed back from the JSON string saved under
     * NOTE_STATUS_NUM_LIST.
     */
    private void initStatusNumWithCache() {
        totalNotes = PreferenceByUser.getInstance().getInt("TOTAL_NOTES");
        totalTv.setText(String.valueOf(totalNotes));
        totalFeeTv.setText(String.valueOf(PreferenceByUser.getInstance().getInt("TOTAL_NOTES_FEES")));
        setStatusNum(com.alibaba.fastjson.JSONArray.parseArray(
                PreferenceByUser.getInstance().getString("NOTE_STATUS_NUM_LIST"), QueryStatusNum.class));
    }

    /**
     * Statuses "0" to "3" map to the four count views, and any other status is ignored. A status
     * missing from the list has no notes (any more) and shows "0人", as all do for a null list.
     */
    private void setStatusNum(List<QueryStatusNum> list) {
        statusNofaceTv.setText("0人");
        statusIngTv.setText("0人");
        statusSuccessTv.setText("0人");
        statusFailTv.setText("0人");
        if (list == null) {
            return;
        }
        for (QueryStatusNum item : list) {
            if ("0".equals(item.getStatus())) {
                statusNofaceTv.setText(item.getWrapCnt());
            } else if ("1".equals(item.getStatus())) {
                statusIngTv.setText(item.getWrapCnt());
            } else if ("2".equals(item.getStatus())) {
                statusSuccessTv.setText(item.getWrapCnt());
            } else if ("3".equals(item.getStatus())) {
                statusFailTv.setText(item.getWrapCnt());
            }
        }
    }

    /**
     * When logged out, the empty view is always shown with the add-note tip, whatever the adapter
     * holds. When logged in, it is hidden if the adapter has rows. Otherwise it shows the empty
     * tip after a successful load, or a failure tip whose click retries with autoRefresh(0).
     */
    private void updateEmptyView(boolean isLoadSuccess) {
        if (!LoginUtils.isLogin()) {
            // 未登录状态
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTip(mContext.getString(R.string.note_empty_tip));
            emptyView.setListener(new ListEmptyView.IClickListener() {
                @Override
                public void onClick() {
                    AddNoteActivity.actionStart(mContext);
                }
            });
            return;
        }
        List<NoteDetailBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            if (isLoadSuccess) {
                emptyView.setTip(mContext.getString(R.string.note_empty_tip));
                emptyView.setListener(new ListEmptyView.IClickListener() {
                    @Override
                    public void onClick() {
                        AddNoteActivity.actionStart(mContext);
                    }
                });
            } else {
                // 加载失败
                emptyView.setTip(mContext.getString(R.string.note_empty_load_fail_tip));
                emptyView.setOpTip(mContext.getString(R.string.note_empty_load_fail_optip));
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
     * Starts two independent queries whose callbacks may finish in either order: a grouped count
     * of notes per status, and a scan of every note's costList. It does nothing when no user is
     * logged in.
     */
    private void queryStatNum() {
        XQUser xqUser = LoginUtils.getUser();
        if (xqUser == null) {
            return;
        }
        BmobQuery query = new BmobQuery();
        query.setPreparedParams(new Object[]{xqUser.getUserId(), xqUser.getUserId()});
        // One row per status that has notes.
        String sql = "select count(*) from NoteDetailBean where userId = ? group by status";
        query.doStatisticQuery(sql, new QueryListener<JSONArray>() {
            @Override
            public void done(JSONArray ary, BmobException e) {
                // A failed query keeps the counts shown and stored; a null reply is shown as zero
                // for every status.
                if (e != null) {
                    return;
                }
                if (ary != null) {
                    String jsonStr = ary.toString();
                    // The grouped rows are parsed into QueryStatusNum items. setStatusNum then
                    // maps each item to its view by its status string.
                    List<QueryStatusNum> list = com.alibaba.fastjson.JSONArray.parseArray(jsonStr, QueryStatusNum.class);
                    setStatusNum(list);
                    if (list != null && list.size() > 0) {
                        // Stored as a JSON string for initStatusNumWithCache; an empty string is
                        // stored when there are no counts.
                        PreferenceByUser.getInstance().put("NOTE_STATUS_NUM_LIST", JSONObject.toJSONString(list));
                    } else {
                        PreferenceByUser.getInstance().put("NOTE_STATUS_NUM_LIST", "");
                    }
                } else {
                    setStatusNum(null);
                    PreferenceByUser.getInstance().put("NOTE_STATUS_NUM_LIST", "");
                }
            }
        });
        // Fetches only the costList column of the user's notes. The count of returned notes
        // becomes the total, and the sum of every costFee becomes the fee total. For example, two
        // notes with costs [100, 50] and [30] give a total of 2 and fees of 180.
        BmobQuery<NoteDetailBean> query2 = new BmobQuery();
        query2.addWhereEqualTo("userId", xqUser.getUserId());
        query2.addQueryKeys("costList");
        query2.findObjects(new FindListener<NoteDetailBean>() {
            @Override
            public void done(List<NoteDetailBean> list, BmobException e) {
                int total = 0;
                // An empty or null reply shows 0 for both totals and also stores 0 for both.
                if (list != null && list.size() > 0) {
                    totalTv.setText(list.size() + "");

                    for (NoteDetailBean item : list) {
                        List<CostBean> costList = item.getCostList();
                        if (costList != null && costList.size() > 0) {
                            for (CostBean cost : costList) {
                                // The sum is an int, the same type that is stored under
                                // TOTAL_NOTES_FEES and read back with getInt.
                                total += cost.getCostFee();
                            }
                        }
                    }
                    totalFeeTv.setText(String.valueOf(total));
                    totalNotes = list.size();

                    PreferenceByUser.getInstance().put("TOTAL_NOTES", list.size());
                    PreferenceByUser.getInstance().put("TOTAL_NOTES_FEES", total);
                } else {
                    totalTv.setText("0");
                    totalFeeTv.setText("0");
                    PreferenceByUser.getInstance().put("TOTAL_NOTES", 0);
                    PreferenceByUser.getInstance().put("TOTAL_NOTES_FEES", 0);
                }
            }
        });
    }


    /**
     * Opens the gallery for a single image, which is cropped to a 1:1 square at 1024 by 1024 and
     * compressed before it is returned.
     */
    private void onTestBeautyClick() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)      // Set the number of pictures displayed per line in the picture selection interface
                .isEnableCrop(true)
                .selectionMode(PictureConfig.SINGLE)
                .isZoomAnim(false)
                .rotateEnabled(false)
                .isDragFrame(true)
                .isCompress(true)
                .minimumCompressSize(100)

                // 裁剪比例(1/1)
                .withAspectRatio(1, 1)
                .cropImageWideHigh(1024, 1024)
                .showCropGrid(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first selected item is used. An empty, null or null-first
                        // result shows the pick-an-image toast.
                        if (result != null && result.size() > 0) {
                            LocalMedia localOriMedia = result.get(0);
                            if (localOriMedia != null) {
                                FaceResultActivity.actionStart(mContext, localOriMedia);
                            } else {
                                onPicSelFailTip();
                            }
                        } else {
                            onPicSelFailTip();
                        }
                    }

                    // Cancelling the picker does nothing.
                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void onPicSelFailTip() {
        ToastUtil.s(mContext, "请选择图片~");
    }


    @Override
    public int getLayoutId() {
        return R.layout.note_fragment_layout;
    }
}
