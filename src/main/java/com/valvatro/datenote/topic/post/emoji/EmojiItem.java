/*
 * One grid cell for an EmojiBean: it inflates or reuses a cell view holding a TextView and an
 * ImageView, and shows either the delete image or the bean's emoji string.
 */
package com.valvatro.datenote.topic.post.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.datenote.R;
import com.valvatro.datenote.topic.post.AbsListItem;
import com.valvatro.datenote.topic.post.emoji.bean.EmojiBean;

/**
 * Emoji Item
 */
public class EmojiItem extends AbsListItem {

    private LayoutInflater inflater;
    private EmojiBean emojiBean;

    public EmojiItem(Context context, EmojiBean bean) {
        super(context);
        emojiBean = bean;
        inflater = LayoutInflater.from(context);
    }

    public EmojiBean getData() {
        return emojiBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views that the grid recycles come back with the holder in their tag, which saves the
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout root's layout_ attributes are ignored.
            convertView = inflater.inflate(R.layout.emoji_item, null);
            holder.tv = convertView.findViewById(R.id.img_tv);
            holder.img = convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        update(holder);

        return convertView;
    }

    private void update(ViewHolder holder) {

        // Both branches set both visibilities, since a reused cell may last have shown the other
        // kind of bean.
        if (emojiBean.isDelIcon()) {
            holder.img.setImageResource(R.mipmap.del_btn_nor);
            holder.img.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.GONE);
        } else {
            holder.tv.setText(emojiBean.getEmojiString());
            holder.tv.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
        }

    }

    static class ViewHolder {
        // 图标 TextView
        TextView tv;
        // 图标 ImageView
        ImageView img;

    }
}
