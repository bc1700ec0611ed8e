/*
 * A clickable row that inflates kefu_item_view into itself and fills its name, value and copy-tip
 * visibility from XML attributes. init runs from the constructor, so kefuType and menuValue are
 * set before any click can arrive. On click, the phone type passes menuValue to Utils.makeCall.
 * The other known types pass it to Utils.copy and show a toast.
 */
package com.valvatro.datenote.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.valvatro.base.utils.ToastUtil
import com.valvatro.base.utils.Utils
import com.valvatro.datenote.R

class KefuItemView : RelativeLayout, View.OnClickListener {

    /**
     * These are instance vals rather than constants, and onClick compares kefuType against them;
     * for example, an attribute value of 2 selects the phone branch.
     */
    val KEFU_WX: Int = 0
    val KEFU_QQ: Int = 1
    val KEFU_PHONE: Int = 2
    val KEFU_QQ_GROUP: Int = 3
    var kefuType: Int = KEFU_WX
    /**
     * Stays "" when attrs is null, but becomes null when the menuValue attribute is missing,
     * because getString returns null then.
     */
    var menuValue: String? = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        // Inflating with this as the root makes the layout's views children of this row, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.kefu_item_view, this);

        // The whole row is the click target, so a tap anywhere on it runs onClick.
        this.setOnClickListener(this)
        if (attrs != null) {
            val array  = context.obtainStyledAttributes(attrs,R.styleable.KefuItemStyle)
            val name = array.getString(R.styleable.KefuItemStyle_menuName)
            menuValue = array.getString(R.styleable.KefuItemStyle_menuValue)
            val showTip: Boolean = array.getBoolean(R.styleable.KefuItemStyle_showTip,false)
            // The type must be one of the constants above; any other value makes clicks do
            // nothing.
            kefuType = array.getInt(R.styleable.KefuItemStyle_kefuType,KEFU_WX)

            // Every value is read into a local or field before recycle, because the TypedArray
            // must not be used after it.
            array.recycle()
            var menuNameText: TextView = this.findViewById(R.id.menu_name)
            menuNameText.text = name
            var menuValueText: TextView = this.findViewById(R.id.menu_value)
            menuValueText.text = menuValue
            // showTip defaults to false, so the copy tip is hidden unless the attribute is set to
            // true.
            if (showTip) {
                findViewById<TextView>(R.id.copy_tip).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.copy_tip).visibility = View.GONE
            }
        }

    }

    /**
     * The QQ and QQ-group branches show the same toast; only the phone type dials instead of
     * copying.
     */
    override fun onClick(v: View?) {
        when(kefuType) {
            KEFU_WX -> {
                Utils.copy(context, menuValue)
                ToastUtil.s(context, context.getString(R.string.wx_copy_tip))
            }
            KEFU_QQ-> {
                Utils.copy(context, menuValue)
                ToastUtil.s(context, context.getString(R.string.qq_copy_tip))
            }
            KEFU_QQ_GROUP-> {
                Utils.copy(context, menuValue)
                ToastUtil.s(context, context.getString(R.string.qq_copy_tip))
            }
            KEFU_PHONE->{
                Utils.makeCall(context, menuValue)
            }
        }

    }
}
