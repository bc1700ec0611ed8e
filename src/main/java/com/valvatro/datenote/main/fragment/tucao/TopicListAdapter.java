/*
 * Binds each Topics item to a tucao_item_layout row: title, author, time, content and images. The
 * images use one of two displays. A topic with one picture uses a single rounded image view. A
 * topic with several uses a nested three-column grid driven by TopicListImgAdapter, and touches on
 * that grid are handed to the row's item view.
 */
package com.valvatro.datenote.main.fragment.tucao;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.datenote.R;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.topic.bean.Topics;
import com.valvatro.datenote.utils.GlideUtil;

import java.util.List;

public class TopicListAdapter extends BaseQuickAdapter<Topics, TucaoListVieHolder> {


    public TopicListAdapter() {
        super(R.layout.tucao_item_layout);
    }

    @Override
    protected void convert(TucaoListVieHolder helper, Topics item) {
        //title
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.titleTv.setText(item.getTitle());
            helper.titleTv.setVisibility(View.VISIBLE);
        } else {
            helper.titleTv.setVisibility(View.GONE);
        }

        //user info
        XQUser user = item.getUser();
        // With no user, the head image and name are cleared of the row this view last showed.
        if (user != null) {
            GlideUtil.loadUserIcon(App.getInstance(),helper.headImg,user.getHeadImg());
            helper.nickNameTv.setText(user.getWrapName());
        } else {
            GlideUtil.loadUserIcon(App.getInstance(),helper.headImg,null);
            helper.nickNameTv.setText("");
        }

        //time
        helper.timeTv.setText(item.getTime());
        //img
        List<String> imgs = item.getImgs();
        // A null image list and an empty one are treated alike: both hide the whole image area.
        if (imgs != null && imgs.size() > 0) {
            // Exactly one image goes to oneImg, and the grid is hidden so a recycled row does not
            // show an old grid.
            if (imgs.size() == 1) {
                GlideUtil.loadRoundImg(getContext(), helper.oneImg, imgs.get(0));
                helper.oneImg.setVisibility(View.VISIBLE);
                helper.recyclerView.setVisibility(View.GONE);
            } else {
                // A new layout manager and a new TopicListImgAdapter are built on each bind, so
                // the grid always reflects this item's list. For example, four images fill one row
                // of three and a second row with one.
                helper.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                helper.recyclerView.setAdapter(new TopicListImgAdapter(imgs));
                helper.oneImg.setVisibility(View.GONE);
                helper.recyclerView.setVisibility(View.VISIBLE);
                // Touches on the grid are passed to the row's item_view, so a tap on the image
                // area reaches the row view instead of stopping at the nested list; the row view's
                // own result decides whether the touch is consumed.
                helper.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return helper.itemView.onTouchEvent(event);
                    }
                });
            }
        } else {
            helper.oneImg.setVisibility(View.GONE);
            helper.recyclerView.setVisibility(View.GONE);
        }
        helper.contentTv.setText(item.getContent());

    }

}
