/*
 * A view holder that looks up a history row's image, score, description and time views once, at
 * construction.
 */
package com.valvatro.datenote.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvatro.datenote.R

class BeautyHisVH : BaseViewHolder {

    /**
     * Nullable because findViewById returns null when the layout lacks the id; the adapter writes
     * through ?. accordingly.
     */
    var img: ImageView? = null
    var beatyTv: TextView? = null
    var beatyInfo: TextView? = null
    var timeTv: TextView? = null

    constructor(view: View) : super(view) {
        img = view.findViewById(R.id.img)
        beatyTv = view.findViewById(R.id.beauty_tv)
        beatyInfo = view.findViewById(R.id.beauty_info)
        timeTv = view.findViewById(R.id.time_tv)
    }
}
