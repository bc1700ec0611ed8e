/*
 * Turns the emoji list loaded from EmojiList into GridView pages of up to 21 cells each, wraps
 * every bean in an EmojiItem, and sends a clicked cell's bean to the listener given to
 * setListener. A separate single-page grid shows a list of used emojis, and its adapter is kept so
 * that notifyUsedEmojiAdapter can later replace its contents. The static checks flag chars that
 * isEmojiCharacter treats as emoji-like, and EmojiBoard uses them to decide how many chars a
 * delete removes.
 */
package com.valvatro.datenote.topic.post.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valvatro.datenote.R;
import com.valvatro.datenote.topic.post.YAdapter;
import com.valvatro.datenote.topic.post.emoji.bean.EmojiBean;
import com.valvatro.datenote.topic.post.emoji.bean.EmojiList;
import com.valvatro.datenote.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji工具类， 创建Emoji页面
 */
public class EmojiHelper {

    /**
     * Cells per grid page; the used-emoji page keeps one of them for the appended EmojiBean(0).
     */
    public static final int EMOJI_PAGE_NUM = 7 * 3;

    private List<EmojiBean> emojiBeans;

    private IEmojiClickListener mListener;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Set by createUsedEmojiViews and reused by notifyUsedEmojiAdapter; it holds only the adapter
     * of the most recently built used-emoji grid.
     */
    private YAdapter<EmojiItem> usedEmojiAdapter;

    public EmojiHelper(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        emojiBeans = EmojiList.initEmojis(context);
    }

    public void setListener(IEmojiClickListener listener) {
        mListener = listener;
    }

    public List<GridView> createPages() {
        List<GridView> res = new ArrayList<>();

        // Float division rounds up: 50 beans give ceil(50 / 21.0) = 3 pages, and an empty list
        // gives none.
        int pageNum = (int) Math.ceil(emojiBeans.size() / (float)EMOJI_PAGE_NUM);
        for (int i = 0, index = 0; i < pageNum; i++, index += EMOJI_PAGE_NUM) {
            List<EmojiBean> pageBeans = new ArrayList<>();
            // In that example the pages hold 0-20, 21-41 and 42-49, with the last end clamped to
            // the list size; each slice is copied, so pages do not share the source list's view.
            pageBeans.addAll(emojiBeans.subList(index,
                    (index + EMOJI_PAGE_NUM) <= emojiBeans.size() ? (index + EMOJI_PAGE_NUM) : emojiBeans.size()));
            res.add(createEmojiGridView(pageBeans));
        }

        return res;
    }

    public GridView createEmojiGridView(List<EmojiBean> pageBeans) {
        // No parent is passed, so layout_ attributes on the layout's root are not applied here.
        GridView gridView = (GridView) inflater.inflate(R.layout.emoji_gridview_view, null);
        // A ColorDrawable with no color is transparent, so touched cells show no selector
        // highlight.
        gridView.setSelector(new ColorDrawable());
        YAdapter<EmojiItem> adapter = new YAdapter<>(mContext);
        adapter.setData(createPageEmojiItems(pageBeans));
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The adapter's item is the EmojiItem built for that cell; the listener is read at
                // click time, so setListener may come after the grid exists.
                Object object = adapterView.getItemAtPosition(position);
                if (object == null) {
                    return;
                }
                EmojiItem item = (EmojiItem) object;
                if (mListener != null) {
                    mListener.onEmojiClick(item.getData());
                }
            }
        });

        return gridView;
    }

    /**
     * A null list gives an empty item list rather than an exception.
     */
    public List<EmojiItem> createPageEmojiItems(List<EmojiBean> beans) {
        List<EmojiItem> items = new ArrayList<>();
        if (beans != null) {
            for (EmojiBean emojiBean : beans) {
                items.add(new EmojiItem(mContext, emojiBean));
            }
        }
        return items;
    }

    /**
     * Returns true as soon as one char matches, so a string that mixes text with one surrogate
     * half still counts.
     */
    public static boolean isContainEmoji(String str) {
        if (StringUtil.isEmpty(str)) {
            return false;
        }

        int len = str.length();

        for (int i = 0; i < len; i++) {
            if (isEmojiCharacter(str.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 创建最近使用的表情页面
     */
    public List<GridView> createUsedEmojiViews(List<EmojiBean> emojis) {
        List<GridView> res = new ArrayList<>();
        if (emojis != null && emojis.size() > 0) {
            // 添加删除按钮, to a copy of the first 20 at most: one page, and the caller's list stays
            emojis = new ArrayList<>(emojis.subList(0, Math.min(emojis.size(), EMOJI_PAGE_NUM - 1)));
            emojis.add(new EmojiBean(0));
            GridView gridView = createEmojiGridView(emojis);
            usedEmojiAdapter = (YAdapter<EmojiItem>) gridView.getAdapter();
            res.add(gridView);
        } else {
            // 占位
            emojis = new ArrayList<>();
            emojis.add(new EmojiBean(0));
            GridView gridView = createEmojiGridView(emojis);
            usedEmojiAdapter = (YAdapter<EmojiItem>)gridView.getAdapter();
            res.add(gridView);
        }
        return res;
    }

    public void notifyUsedEmojiAdapter(List<EmojiBean> emojis) {
        // createUsedEmojiViews must run first, or usedEmojiAdapter is null. As there, a copy of
        // the first 20 entries at most gets an EmojiBean(0), so the page holds at most 21 cells.
        if (emojis != null && emojis.size() > 0) {
            emojis = new ArrayList<>(emojis.subList(0, Math.min(emojis.size(), EMOJI_PAGE_NUM - 1)));
            emojis.add(new EmojiBean(0));
        }
        // A null or empty list reaches createPageEmojiItems unchanged and empties the page, unlike
        // createUsedEmojiViews, which keeps a lone EmojiBean(0) in that case.
        usedEmojiAdapter.setData(createPageEmojiItems(emojis));
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // True for control chars below 0x20 other than NUL, tab, LF and CR, for surrogate halves
        // and for 0xFFFE and 0xFFFF; the other chars from 0xE000 up, such as fullwidth
        // punctuation, are plain text.
        return codePoint != 0x0 && codePoint != 0x9 && codePoint != 0xA &&
                codePoint != 0xD && (codePoint < 0x20 || codePoint > 0xD7FF) &&
                !((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

}
