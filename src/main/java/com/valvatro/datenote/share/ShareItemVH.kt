/*
 * Finds the row's icon and label views once at creation. Either stays null if the layout lacks
 * that id.
 */
package com.valvatro.datenote.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvatro.datenote.R

class ShareItemVH (view: View) : BaseViewHolder(view){
    var itemImg:ImageView? = view.findViewById(R.id.item_img)
    var itemTv:TextView? = view.findViewById(R.id.item_txt)
}
