/*
 * Shows the about screen and fills its version label with the build's version name; actionStart is
 * the entry point other screens use to open it.
 */
package com.valvatro.datenote.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.valvatro.datenote.BuildConfig
import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseActivity

/**
 * 关于
 */
class AboutActivity : BaseActivity() {

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_layout)

        // The view comes from about_layout, so this lookup has to follow setContentView.
        val appVerTV: TextView = findViewById(R.id.app_ver_tv)
        // about_app_ver needs exactly one format placeholder, which is filled here with the
        // version name.
        val tip = String.format(getString(R.string.about_app_ver), BuildConfig.VERSION_NAME)
        appVerTV.setText(tip)
    }
}
