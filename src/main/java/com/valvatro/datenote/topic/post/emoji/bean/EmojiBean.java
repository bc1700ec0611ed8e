/*
 * Wraps one code point; Character.toChars turns a code point above U+FFFF into two chars, so the
 * string can have length 2.
 */
package com.valvatro.datenote.topic.post.emoji.bean;

/**
 * 表情面板的一格：code 为表情的 Unicode 码点，0 表示删除键。
 */
public class EmojiBean {

    private int code;

    public EmojiBean(int code) {
        this.code = code;
    }

    public boolean isDelIcon() {
        return code == 0;
    }

    /**
     * 码点对应的字符串，删除键为 ""。
     */
    public String getEmojiString() {
        if (isDelIcon()) {
            return "";
        }
        return new String(Character.toChars(code));
    }
}
