/*
 * Caches topics the same way. save turns the list into JSON under its own preference key, and get
 * parses that string back into Topics, returning null when getString gives null.
 */
package com.valvatro.datenote.main.fragment.tucao

import com.alibaba.fastjson.JSON
import com.valvatro.datenote.topic.bean.Topics
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser

/**
 * 话题列表的缓存管理类
 */
class TopicListCacheHelper {
    companion object {
        fun save(list: List<Topics>?) {
            // Null input leaves the cache untouched.
            list?.let {
                PreferenceByUser.getInstance().put("TOPIC_LIST_CACHE_KEY", JSON.toJSONString(list))
            }
        }

        fun get(): List<Topics>? {
            var result: List<Topics>? = null
            val json: String? = PreferenceByUser.getInstance().getString("TOPIC_LIST_CACHE_KEY")
            json?.let {
                result = JSON.parseArray(json, Topics::class.java)
            }
            return result
        }
    }
}
