/*
 * Pairs a channel's icon, label and channel constant, and holds the shared list of channels the
 * share dialog shows.
 */
package com.valvatro.datenote.share

import com.valvatro.datenote.R
import com.valvatro.datenote.main.App
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareItem(imgResId: Int, text: String, channel: SHARE_MEDIA) {
    var imgResId = R.drawable.umeng_socialize_wechat
    var text: String = ""
    var channel: SHARE_MEDIA = SHARE_MEDIA.WEIXIN

    init {
        this.imgResId = imgResId
        this.text = text
        this.channel = channel
    }

    companion object {
        /**
         * Labels are looked up through App.getInstance() when the companion is first used, so the
         * App instance must already exist.
         */
        val shareItemList = arrayListOf(
            ShareItem(R.drawable.umeng_socialize_wechat, App.getInstance().getString(R.string.weixin_txt), SHARE_MEDIA.WEIXIN),
            ShareItem(R.drawable.umeng_socialize_wxcircle, App.getInstance().getString(R.string.wxcircle_txt), SHARE_MEDIA.WEIXIN_CIRCLE)
        )
    }
}
