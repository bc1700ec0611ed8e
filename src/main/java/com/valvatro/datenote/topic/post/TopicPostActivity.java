/*
 * Lets the user write a topic with up to three images and post it. Typed text lives in the content
 * field, and a text watcher keeps the length counter current. Picked images live in selectedPics,
 * which is the list the code edits. setAdapterDatas hands the grid a copy of it, with an "add"
 * tile appended while fewer than three are chosen. Dragging a thumbnail reorders selectedPics
 * directly, and the grid is rebound when the drag ends. On submit the text is checked and a
 * progress dialog is shown. Any images are batch-uploaded to Bmob first, then postTopic saves a
 * Topics record and posts it on EventBus.
 */
package com.valvatro.datenote.topic.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.valvatro.base.Consts;
import com.valvatro.base.pictureselector.PicSelUtil;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.view.CommonDialog;
import com.valvatro.datenote.R;
import com.valvatro.datenote.common.ImgPreviewAcitivity;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.topic.bean.Topics;
import com.valvatro.datenote.utils.GlideEngine;
import com.valvatro.datenote.utils.StringUtil;
import com.valvatro.datenote.utils.Util;
import com.valvatro.datenote.view.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopicPostActivity extends BaseShequPostActivity {

    /**
     * Used both as the picker's selection cap and as the threshold for showing the add tile in the
     * grid.
     */
    public static final int MAX_PIC_NUM = 3;

    private static final int PHOTO_COLUMN_NUM = 3;
    /**
     * Compared against the trimmed text, so surrounding spaces do not count toward the minimum.
     */
    private static final int MIN_CONTENT_SIZE = 5;
    /**
     * Tag passed to the base counter; setNumText below always forces this value.
     */
    public static final String NormalTopic = "NormalTopic";
    public static final int MAX_NORMAL_TOPIC_CONTENT = 1200;


    protected EditText content;
    RecyclerView recyclerView;
    NormalSelPicAdapter adapter;
    View bgView;
    /**
     * Holds only real pictures, never the add tile. The adapter always receives a copy, and
     * onPicSelResult may replace the reference entirely.
     */
    protected List<LocalMedia> selectedPics;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TopicPostActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected boolean hasDraftFun() {
        return true;
    }

    /**
     * Runs after super.onCreate; the draft hook is consulted only when hasDraftFun allows it.
     */
    private void init() {
        if (hasDraftFun()) {
            initFromDraft();
        }
    }

    @Override
    protected void onSaveDraft() {
    }

    @Override
    protected void initSubViews(View rootView) {

        findViews(rootView);

        // Created here so initRecyclerView and the picker see an empty list rather than null.
        selectedPics = new ArrayList<>();

        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Whenever the field regains focus, the emoji board is pointed back at it.
                    emojiBoard.setEditText(content);
                }
            }
        });
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onEditTextClick();
                        break;
                }
                // Returning false leaves the touch unconsumed, so the EditText still places the
                // cursor and opens the keyboard.
                return false;
            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter reports the trimmed length: "  hi  " counts as 2.
                setNumText(true, s.toString().trim().length(), NormalTopic);
            }
        });

        initRecyclerView();
    }

    private void findViews(View rootView) {
        content = rootView.findViewById(R.id.content);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        bgView = rootView.findViewById(R.id.bg_view);

        // 默认获取焦点
        content.requestFocus();
        // Done here so the emoji board targets the text field before any other view can take
        // focus.
        emojiBoard.setEditText(content);

        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The adapter check runs at touch time, because findViews runs before
                // initRecyclerView creates the adapter. Background taps pull up the keyboard only
                // while the grid is empty.
                if (adapter == null || adapter.getItemCount() <= 0) {
                    content.requestFocus();
                    showInputMethod(mContext, content);
                }
                // Returns false so the touch still reaches other handlers.
                return false;
            }
        });
    }


    @Override
    protected PictureSelectionModel createPicSelModel() {
        // Passing selectedPics lets the picker show the current choices as preselected.
        // maxSelectNum keeps the total at three.
        return PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMedia(selectedPics)
                .maxSelectNum(MAX_PIC_NUM)
                .imageSpanCount(4);
    }

    @Override
    protected void onPicSelResult(List<LocalMedia> localMedia) {
        // Adopts the picker's list as the new backing list, so later drags and deletes change that
        // list.
        selectedPics = localMedia;
        setAdapterDatas(selectedPics);
    }


    private void initRecyclerView() {
        // Three columns, so the grid's three slots fill exactly one row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, PHOTO_COLUMN_NUM);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PicSpaceDecoration());
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new NormalSelPicAdapter(this, getDelListener());
        recyclerView.setAdapter(adapter);

        // The helper is a field built when the activity is constructed, so it already exists when
        // attached here.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        setAdapterDatas(selectedPics);
    }

    private NormalSelPicAdapter.OnItemClickListener getDelListener() {
        return new NormalSelPicAdapter.OnItemClickListener() {
            @Override
            public void onDel(LocalMedia localMedia) {
                // Removes by equality from the backing list, then rebuilds the grid so the add
                // tile can reappear.
                selectedPics.remove(localMedia);
                setAdapterDatas(selectedPics);
            }

            @Override
            public void onAddClick() {
                onPicClick();
            }

            @Override
            public void onPhotoClick(int position) {
                // The position refers to the adapter's list; startPreviewPic checks its range.
                startPreviewPic(position);
            }
        };
    }

    @Override
    public void setNumText(boolean show, int length, String tag) {
        // The tag argument is ignored, so every caller counts as a normal topic.
        super.setNumText(show, length, NormalTopic);
    }

    private void setAdapterDatas(List<LocalMedia> src) {
        // Copying keeps the add tile out of selectedPics. Two pictures give three items (two
        // pictures plus the add tile); three pictures give three items and no add tile.
        List<LocalMedia> temp = new ArrayList<>();
        temp.addAll(src);

        // 未选满时在末尾追加"添加图片"项
        if (temp.size() < MAX_PIC_NUM) {
            AddPhotoItem addItem = new AddPhotoItem();
            temp.add(addItem);
        }

        // Existing child views are cleared before the new data is bound.
        recyclerView.removeAllViews();
        adapter.setData(temp);
    }

    @Override
    protected int getMaxContentSize() {
        return MAX_NORMAL_TOPIC_CONTENT;
    }

    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //首先回调的 这里返回可以上下左右拖
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // A value of zero turns swiping off; only dragging in four directions is allowed.
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            //拖动事件
            int fromPosition = source.getAdapterPosition();   //得到拖动 viewHolder的position
            int toPosition = target.getAdapterPosition(); //得到目标 viewHolder的 position
            // "添加图片"项不参与拖动
            if (fromPosition >= selectedPics.size()
                    || (selectedPics.size() < MAX_PIC_NUM && toPosition == selectedPics.size())) {
                // Refuses moves that involve the add tile. With two pictures the add tile sits at
                // index 2, so a drag from 2 or onto 2 returns false. With three pictures there is
                // no add tile, so any target is allowed.
                return false;
            }
            // Adjacent swaps shift every item between the two positions. Moving index 0 to 2 in
            // [A,B,C] gives [B,A,C], then [B,C,A].
            if (fromPosition < toPosition) {
                //分别把中间所有的 item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(selectedPics, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(selectedPics, i, i - 1);
                }
            }
            // Only the views are moved here; the adapter's copied list catches up in clearView.
            adapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The drag is over: the adapter takes the new order of selectedPics, so thumbnails and
            // taps follow it.
            setAdapterDatas(selectedPics);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

    });


    @Override
    protected int getLayout() {
        return R.layout.shequ_pst_nomal_topic_activity;
    }


    @Override
    protected void onNextClick() {
        String comment = content.getText().toString().trim();
        // Counts the trimmed text: "abcd" is rejected and a 1201-character text hits the upper
        // bound.
        if (StringUtil.isEmpty(comment) || comment.length() < MIN_CONTENT_SIZE) {
            Util.toast(mContext, "内容最少5个字哦~");
            return;
        } else if (comment.length() > MAX_NORMAL_TOPIC_CONTENT) {
            Util.toast(mContext, "发表内容不能大于" + MAX_NORMAL_TOPIC_CONTENT + "！");
            return;
        }

        // Keyboard and emoji board are hidden before the progress dialog appears.
        hideEmojiAndInput();

        // Touching outside cannot close the dialog while the upload or save is running; each
        // outcome calls dismissDlg.
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.setTip(getString(R.string.post_topic_ing_tip));
        showDlg();

        // With pictures, the save happens later from the upload callback; without them, it happens
        // at once with no image list.
        if (selectedPics != null && selectedPics.size() > 0) {
            String[] imgPaths = new String[selectedPics.size()];
            for (int i = 0; i < selectedPics.size(); i++) {
                // Paths are collected in the current drag order, so uploads follow what the grid
                // shows.
                imgPaths[i] = PicSelUtil.getPicPath(selectedPics.get(i));
            }
            uploadImgs(imgPaths);
        } else {
            postTopic(null);
        }
    }

    /**
     * A draft is worth keeping if there is any non-blank text or at least one picture.
     */
    public boolean shouldSaveDraft() {
        String comment = content.getText().toString().trim();
        if (StringUtil.isEmpty(comment) && (selectedPics == null || selectedPics.size() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    private void initFromDraft() {
    }

    private void asynHandleCachePhoto(List<LocalMedia> localMedias) {
    }

    /**
     * 跳转图片查看Activity
     *
     * @param position 当前显示的图片位置
     */
    private void startPreviewPic(int position) {
        ArrayList<String> urlLs = new ArrayList<>();
        // Reads the adapter's list, the same one the tapped position was measured against.
        List<LocalMedia> selectLs = adapter.getSelectedPics();

        // A null list or an out-of-range position, such as the add tile's index, ends here without
        // opening the viewer.
        if (selectLs != null && position >= 0 && position < selectLs.size()) {
            for (LocalMedia select : selectLs) {
                urlLs.add(select.getPath());
            }
        } else {
            return;
        }
        ImgPreviewAcitivity.startActivity(mContext, urlLs, position);
    }


    protected String getTitleText() {
        return getString(R.string.tucao_tab_name);
    }


    /**
     * Every item gets a full gap below it. Column 0 gets half a gap on the right, column 2 and the
     * final item get half on the left, and column 1 gets half on each side. With two items,
     * position 1 is the last item and so gets only a left half.
     */
    private class PicSpaceDecoration extends RecyclerView.ItemDecoration {

        /**
         * A 5dp gap, converted to pixels for this activity's display.
         */
        private int horizontalSpace = Util.dip2px(TopicPostActivity.this, 5);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            int remainer = pos % PHOTO_COLUMN_NUM;

            if (remainer == 0) {
                // 第1排去除左间距
                outRect.set(0, 0, horizontalSpace / 2, horizontalSpace);
            } else if (remainer == (PHOTO_COLUMN_NUM - 1) || pos == (itemCount - 1)) {
                // 最后一排去除又间距
                outRect.set(horizontalSpace / 2, 0, 0, horizontalSpace);
            } else {
                outRect.set(horizontalSpace / 2, 0, horizontalSpace / 2, horizontalSpace);
            }
        }
    }


    private void uploadImgs(String[] imgs) {
        if (imgs == null || imgs.length <= 0) {
            return;
        }

        final List<String> imgUrls = new ArrayList<>();
        BmobFile.uploadBatch(imgs, new UploadBatchListener() {
            @Override
            public void onSuccess(List<BmobFile> files, List<String> urls) {
                if (files.size() == imgs.length) {//如果数量相等，则代表文件全部上传完成
                    postTopic(urls);
                }
            }

            @Override
            public void onError(int statuscode, String errormsg) {
                // Dismisses the dialog and shows the server's message; no topic is saved, so the
                // user can submit again.
                dismissDlg();
                ToastUtil.s(mContext, "图片上传失败，请重试：\n" + errormsg);
            }

            @Override
            public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {
            }
        });
    }


    private void postTopic(final List<String> imgUrls) {
        final Topics topics = new Topics();
        // The image list is attached only when upload URLs exist.
        if (imgUrls != null && imgUrls.size() > 0) {
            topics.setImgs((ArrayList<String>) imgUrls);
        }
        final XQUser user = LoginUtils.getUser();
        // A logged-in user is stored with the topic and isDel "0"; otherwise a default user id and
        // isDel "1" are used.
        if (user != null) {
            topics.setUserId(user.getUserId()).setUser(user).setIsDel("0");
        } else {
            topics.setUserId(Consts.DEF_USERID);//离线发送
            topics.setIsDel("1");
        }
        // The title comes from the postTitle field; title and content are re-read and trimmed when
        // saving.
        topics.setTitle(this.postTitle.getText().toString().trim())
                .setContent(this.content.getText().toString().trim())
                .setCreatedTime(System.currentTimeMillis());
        topics.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                // The dialog is closed first, whatever the outcome.
                dismissDlg();
                // Without a user the callback only shows the login tip and opens the login screen,
                // whether or not the save failed.
                if (user == null) {
                    ToastUtil.s(mContext, getString(R.string.login_tip));
                    LoginActivity.actionStart(mContext);
                    return;
                }
                if (e == null) {
                    ToastUtil.s(mContext, "发帖成功");
                    // The saved topic is given id -1 before it is broadcast on EventBus; then the
                    // activity closes.
                    topics.setTopicId(-1);
                    EventBus.getDefault().post(topics);
                    finish();
                } else {
                    // On failure the exception text is shown in a dialog, and the activity stays
                    // open with its input intact.
                    CommonDialog dialog = new CommonDialog(mContext, "发帖失败：\n" + e.toString(), null);
                    dialog.show();
                }
            }
        });
    }


}
