/*
 * Shows a list of image paths or URLs as rounded images in topic_list_img_view cells.
 * TopicListAdapter builds one of these for each multi-image topic and lays it out as a
 * three-column grid.
 */
package com.valvatro.datenote.main.fragment.tucao;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.datenote.R;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.utils.GlideUtil;

import java.util.List;

public class TopicListImgAdapter extends BaseQuickAdapter<String, TopicListImgVh> {

    public TopicListImgAdapter(List<String> data) {
        super(R.layout.topic_list_img_view, data);
    }

    @Override
    protected void convert(TopicListImgVh helper, String item) {
        // Loads through the application instance rather than the row's context.
        GlideUtil.loadRoundImg(App.getInstance(),helper.imageView,item);
    }
}
