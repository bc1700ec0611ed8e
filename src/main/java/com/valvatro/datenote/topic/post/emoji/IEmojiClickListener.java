/*
 * Callback that receives the EmojiBean of a tapped emoji grid cell.
 */
package com.valvatro.datenote.topic.post.emoji;

import com.valvatro.datenote.topic.post.emoji.bean.EmojiBean;

/**
 * Emoji点击事件监听器
 */
public interface IEmojiClickListener {

    void onEmojiClick(EmojiBean bean);

}
