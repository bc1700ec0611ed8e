/*
 * A LinearLayout subclass that can be built in code or inflated from XML.
 */
package com.valvatro.datenote.view.cityview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CityPickView : LinearLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)

}
