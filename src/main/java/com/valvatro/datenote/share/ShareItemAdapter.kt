/*
 * Binds each ShareItem's icon and label into a share_dlg_item row through ShareItemVH. The
 * null-safe calls skip a missing view.
 */
package com.valvatro.datenote.share

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvatro.datenote.R

class ShareItemAdapter(list: ArrayList<ShareItem>)
    : BaseQuickAdapter<ShareItem, ShareItemVH>(R.layout.share_dlg_item, list) {
    override fun convert(holder: ShareItemVH, item: ShareItem) {
        holder.itemImg?.setImageResource(item.imgResId)
        holder.itemTv?.text = item.text
    }
}
