/*
 * Declares two int emoji constants, each written as a hex value.
 */
package com.valvatro.datenote.topic.post.emoji;

public interface EmojiCode {

    int emoji_cry = 0x1F60D;

    int emoji_smile = 0x1F603;

}
