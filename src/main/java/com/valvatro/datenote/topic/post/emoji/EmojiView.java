/*
 * Pages a list of emoji GridViews in a ViewPager tied to an indicator strip through
 * IndicatorViewPager. The constructor that takes views builds the pager and loads them at once.
 * The other constructors only build the pager and leave it empty until setData is called. Showing
 * the view refreshes both the pager and every grid's adapter.
 */
package com.valvatro.datenote.topic.post.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvatro.datenote.R;
import com.valvatro.datenote.utils.LogPrintUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * Emoji View
 */
public class EmojiView extends FrameLayout {

    private Context mContext;

    private LayoutInflater inflater;
    private FixedIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;

    private EmojiPageAdapter adapter;
    private List<GridView> views;

    public EmojiView(Context context, List<GridView> views) {
        super(context);
        initEmoji(context);
        setData(views);
    }

    public EmojiView(Context context) {
        super(context);
        initEmoji(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmoji(context);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmoji(context);
    }

    /**
     * Inflates into this view itself, so the indicator and the pager are children that can be
     * found right after.
     */
    private void initEmoji(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.emoji_view, this);

        indicator = findViewById(R.id.indicator);
        ViewPager viewPager = findViewById(R.id.viewpager);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
    }

    /**
     * Each call builds a new adapter over the given list, kept by reference.
     */
    public void setData(List<GridView> list) {
        adapter = new EmojiPageAdapter(list);
        indicatorViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 如果只有一页则隐藏indicator
        if (list != null && list.size() == 1) {
            // INVISIBLE keeps the strip's space, so the pager does not grow; a null or empty list
            // leaves the strip visible with no pages.
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        LogPrintUtil.thduan("emojiBoard setVisibility: " + visibility);

        // Only after setData has run is there an adapter to refresh.
        if (visibility == View.VISIBLE && adapter != null) {
            adapter.notifyChange();
        }
    }

    private class EmojiPageAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

        private List<GridView> pages;

        public EmojiPageAdapter(List<GridView> list) {
            pages = list;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        /**
         * Refreshes the pager, whose getItemPosition makes it fetch pages again, then each grid's
         * adapter; every grid adapter must be a BaseAdapter or the cast throws.
         */
        public void notifyChange() {
            notifyDataSetChanged();

            if (pages != null) {
                for (GridView gridView : pages) {
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
            }
        }

        /**
         * Every tab uses the same layout with no per-position content; convertView is reused when
         * given.
         */
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_banner_guide, container, false);
            }

            return convertView;
        }

        /**
         * Returns the given GridView itself, so one grid must not be placed in two pagers.
         */
        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {

            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            //这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED，
            // 表示数据没变化不用更新.notifyDataChange的时候重新调用getViewForPage
            return PagerAdapter.POSITION_NONE;
        }
    }
}
