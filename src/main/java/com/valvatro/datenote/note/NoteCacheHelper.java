/*
 * Keeps one draft note in PreferenceByUser as fastjson text under the NOTE_CACHE key. Saving
 * overwrites it and reading parses it back. clear stores an empty string, which getCacheNote then
 * treats as no draft and returns null.
 */
package com.valvatro.datenote.note;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvatro.datenote.note.bean.NoteDetailBean;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;

/**
 * 笔记新增编辑缓存本地
 */
public class NoteCacheHelper {

    public static void saveCacheNote(NoteDetailBean noteDetailBean) {
        // A null note is ignored, so the previous draft stays in place.
        if (noteDetailBean != null) {
            PreferenceByUser.getInstance().put("NOTE_CACHE", JSON.toJSONString(noteDetailBean));
        }
    }

    public static NoteDetailBean getCacheNote() {
        String note = PreferenceByUser.getInstance().getString("NOTE_CACHE");
        if (!TextUtils.isEmpty(note)) {
            return JSON.parseObject(note, NoteDetailBean.class);
        }
        return null;
    }

    public static void clear() {
        PreferenceByUser.getInstance().put("NOTE_CACHE", "");
    }

}
