/*
 * Binds each comment to a recycled row of the comment list: BaseQuickAdapter builds a CommentVH
 * for every inflated topic_comment_item row, and convert fills its cached views with the author's
 * avatar and name, the comment text and its time. The delete button appears only on rows whose
 * author matches the logged-in user.
 */
package com.valvatro.datenote.topic.detail.comment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.datenote.R;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.topic.bean.Comments;
import com.valvatro.datenote.utils.GlideUtil;

public class CommentAdapter extends BaseQuickAdapter<Comments, CommentVH> {

    /**
     * Every row uses the single topic_comment_item layout.
     */
    public CommentAdapter() {
        super(R.layout.topic_comment_item);
    }

    @Override
    protected void convert(CommentVH helper, Comments item) {
        XQUser xqUser = item.getUser();
        if (xqUser != null) {
            GlideUtil.loadCircleUserHeadImg(getContext(), helper.headImg, xqUser.getHeadImg());
            helper.nameTv.setText(xqUser.getWrapName());
        } else {
            // No author: the row is cleared of the comment it showed before being recycled.
            GlideUtil.loadCircleUserHeadImg(getContext(), helper.headImg, null);
            helper.nameTv.setText("");
        }

        helper.commentTv.setText(item.getComment());
        helper.timeTv.setText(item.getTime());

        // The login state is read on each bind, so a row bound after logging in or out reflects
        // the change.
        XQUser loginUser = LoginUtils.getUser();
        // Both branches set the visibility because rows are recycled; a row reused from the user's
        // own comment would otherwise keep its delete button.
        if (loginUser != null && loginUser.isEqualTo(xqUser)) {
            helper.delBtn.setVisibility(View.VISIBLE);
        } else {
            helper.delBtn.setVisibility(View.GONE);
        }
    }

}
