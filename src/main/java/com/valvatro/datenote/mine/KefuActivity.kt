/*
 * Shows the kefu_activity layout and adds no behavior; other screens open it through actionStart,
 * which needs only a Context.
 */
package com.valvatro.datenote.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseActivity

/**
 * 联系客服
 */
class KefuActivity : BaseActivity() {
    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, KefuActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kefu_activity)
    }
}
