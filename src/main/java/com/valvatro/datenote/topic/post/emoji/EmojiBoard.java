/*
 * Hosts an emoji keyboard: a pager with one tab whose page is an EmojiView holding the grid pages
 * that EmojiHelper builds. A grid click reaches EmojiHelper's item listener, which calls this
 * board's private listener. That listener first notifies any listener given to
 * setEmojiClickListener, then changes the EditText given to setEditText: it inserts the emoji
 * string at the cursor or deletes backwards for a delete bean. setHeight splits a given total
 * between the indicator strip and the pager.
 */
package com.valvatro.datenote.topic.post.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvatro.datenote.R;
import com.valvatro.datenote.topic.post.emoji.bean.EmojiBean;
import com.valvatro.datenote.utils.LogPrintUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmojiBoard extends FrameLayout {

    private Context mContext;
    private View indicatorBg;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    private IndicatorViewPager indicatorViewPager;

    private List<View> emojiViews;
    private EmojiBoardAdapter adapter;
    private EmojiHelper emojiHelper;

    private EditText curEditText;  // 当前正在输入的输入框
    private IEmojiClickListener emojiClickListener;

    public EmojiBoard(Context context) {
        super(context);
        init(context);
    }

    public EmojiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The helper must exist before createPages is called when the page list is built, so
     * initEmojiHelper runs first. The layout is inflated into this view itself, so findViewById
     * works right after.
     */
    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);

        initEmojiHelper();

        inflater.inflate(R.layout.emoji_board_layout, this);

        viewPager = findViewById(R.id.emoji_board_viewpager);
        indicatorBg = findViewById(R.id.indicator_bg);
        FixedIndicatorView indicator = findViewById(R.id.emoji_board_indicator);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        emojiViews = new ArrayList<>();
        // Only one page is added, so the board has a single tab; paging across emoji grids happens
        // inside the EmojiView.
        emojiViews.add(new EmojiView(mContext, emojiHelper.createPages()));
        adapter = new EmojiBoardAdapter(emojiViews);
        indicatorViewPager.setAdapter(adapter);
        indicatorViewPager.setCurrentItem(0, false);

        adapter.notifyDataSetChanged();
    }

    /**
     * Passing 0 for both specs means MeasureSpec.UNSPECIFIED with size 0, so the result is the
     * board's natural height with no parent limit; it also overwrites the last measured size.
     */
    public int getMHeight() {
        this.measure(0, 0);
        return this.getMeasuredHeight();
    }

    /**
     * The pager gets whatever the indicator strip leaves: with totalHeight 600 and an indicator
     * measuring 80 (measured unconstrained, as in getMHeight), the pager is set to 520. Nothing
     * changes while the pager has no layout params.
     */
    public void setHeight(int totalHeight) {
        indicatorBg.measure(0, 0);
        int indicatorHeight = indicatorBg.getMeasuredHeight();
        int vpHeight = totalHeight - indicatorHeight;
        LogPrintUtil.thduan("vpHeight: " + vpHeight + ", totalHeight: " + totalHeight
                + ", indicatorHeight: " + indicatorHeight);
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if (lp != null) {
            lp.height = vpHeight;
            viewPager.setLayoutParams(lp);
        }
    }

    /**
     * Each time the board is shown it jumps back to the first tab without animation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            indicatorViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * The helper gets a fresh anonymous listener, not emojiClickListener itself, so the outside
     * listener may be null or set later; it is read only at click time.
     */
    private void initEmojiHelper() {
        emojiHelper = new EmojiHelper(mContext);
        emojiHelper.setListener(getEmojiClickListener());
    }

    public void setEmojiClickListener(IEmojiClickListener listener) {
        emojiClickListener = listener;
    }

    public void setEditText(EditText editText) {
        curEditText = editText;
    }

    public EditText getCurEditText() {
        return curEditText;
    }

    private IEmojiClickListener getEmojiClickListener() {
        return new IEmojiClickListener() {
            @Override
            public void onEmojiClick(EmojiBean emojiBean) {
                onEmojiItemClick(emojiBean);
            }
        };
    }

    /**
     * The outside listener runs before the EditText changes, so it sees the text as it was before
     * the insert or delete.
     */
    private void onEmojiItemClick(EmojiBean emojiBean) {

        if (emojiClickListener != null) {
            emojiClickListener.onEmojiClick(emojiBean);
        }

        onUpdateEditText(emojiBean);

    }

    private void onUpdateEditText(EmojiBean emojiBean) {
        if (curEditText == null) {
            return;
        }

        // Deleting happens when a char comes before the cursor.
        int curPosition = curEditText.getSelectionStart();
        //判断是否有删除的文字
        if (emojiBean.isDelIcon() && curPosition > 0) {
            // 因为emoji表情是两个长度，因此单独处理
            String str = curEditText.getText().toString();
            // A char before the cursor that isEmojiCharacter flags, such as the low half of a
            // two-char emoji, makes two chars go: for "ab" followed by one such emoji with the
            // cursor at 4, chars 2 to 4 are removed.
            if (EmojiHelper.isContainEmoji(str.substring(curPosition - 1, curPosition))) {
                curEditText.getText().delete(curPosition - 2, curPosition);
            } else {
                curEditText.getText().delete(curPosition - 1, curPosition);
            }
        } else {
            // Every other case lands here, including a delete bean while the cursor is at the
            // start.
            String emojiStr = emojiBean.getEmojiString();
            curEditText.getText().insert(curPosition, emojiStr);
        }
    }

    private class EmojiBoardAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private List<View> pages;

        public EmojiBoardAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        /**
         * Inflates a new tab view on every call rather than reusing convertView, and marks it
         * selected only when its position equals the pager's current item.
         */
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            convertView = inflater.inflate(R.layout.emoji_indicator_view, container, false);
            ImageView imgView = convertView.findViewById(R.id.icon);
            if (position == 0) {
                imgView.setImageResource(R.drawable.emoji_indicator_icon_selector);
            } else {
                imgView.setImageResource(R.drawable.emoji_indicator_icon_selector);
            }
            if (indicatorViewPager.getCurrentItem() == position) {
                convertView.setSelected(true);
            } else {
                convertView.setSelected(false);
            }

            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // 这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED，
            // 表示数据没变化不用更新.notifyDataChange的时候重新调用getViewForPage
            return PagerAdapter.POSITION_NONE;
        }
    }
}
