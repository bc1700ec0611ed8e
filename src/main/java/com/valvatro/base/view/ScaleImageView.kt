/*
 * An AppCompatImageView that measures exactly like its base class; setWH computes the image's
 * height-to-width ratio and reads the screen width, then asks for a new layout pass.
 */
package com.valvatro.base.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.luck.picture.lib.tools.ScreenUtils
import com.valvatro.base.utils.Utils

class ScaleImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setWH(imgWidth: Float, imgHeight: Float, imgMargin: Int) {
        // Float division, so a 600 by 300 image gives 0.5, and a zero width gives Infinity or NaN
        // instead of throwing.
        val scale = Utils.formatDecimalFour(imgHeight / imgWidth)
        val w: Int = ScreenUtils.getScreenWidth(context)
        requestLayout()
    }

}
