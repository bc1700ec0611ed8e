/*
 * Stores the note list as one JSON string under a fixed preference key and rebuilds it as
 * NoteDetailBean items on read.
 */
package com.valvatro.datenote.main.fragment.note

import com.alibaba.fastjson.JSON
import com.valvatro.datenote.note.bean.NoteDetailBean
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser

class NoteListCacheHelper {
    companion object {
        fun saveCaceList(list: List<NoteDetailBean>?) {
            // A null list writes nothing, so the previous cache stays; an empty list is still
            // saved.
            list?.let {
                PreferenceByUser.getInstance().put("NOTE_LIST_CACHE_KEY", JSON.toJSONString(list))
            }
        }

        fun getCacheList(): List<NoteDetailBean>? {
            var result: List<NoteDetailBean>? = null
            val json: String? = PreferenceByUser.getInstance().getString("NOTE_LIST_CACHE_KEY")
            json?.let {
                result = JSON.parseArray(json, NoteDetailBean::class.java)
            }
            return result
        }
    }
}
