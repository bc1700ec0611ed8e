/*
 * The launch screen gates on the "PRIVACY_DLG_KEY" flag in PreferenceBySys. If the flag is set, it
 * saves a login log and opens MainActivity after 500 ms. If it is not set, it shows PrivacyDialog.
 * Agreeing in the dialog stores the flag, initializes the third-party SDKs and opens MainActivity.
 * Cancelling finishes this activity, which closes the launch flow.
 */
package com.valvatro.datenote.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener

import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseActivity
import com.valvatro.datenote.login.LoginUtils
import com.valvatro.datenote.login.bean.LoginLog
import com.valvatro.datenote.privacy.PrivacyDialog
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys

/**
 * 启动页
 */

class StartActivity : BaseActivity() {


    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, StartActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_activity)
        if (PreferenceBySys.getInstance().getBoolean("PRIVACY_DLG_KEY")) {
            startLog()
            // Handler() binds to the looper of the calling thread, which is the main thread here,
            // so the MainActivity start runs on the UI thread.
            Handler().postDelayed({ MainActivity.actionStart(mContext) }, 500)
        } else {
            PrivacyDialog(mContext)
                .setDlgListener(object : PrivacyDialog.DismissListener {
                    override fun onAgreementDlgAgreeDismiss() {
                        // The flag is written first, so every later launch takes the first branch
                        // and skips the dialog.
                        PreferenceBySys.getInstance().put("PRIVACY_DLG_KEY", true)
                        AppThirdSdkInitHelper.initSdk()
                        MainActivity.actionStart(mContext)
                    }

                    override fun onAgreementDlgCancelDismiss() {
                        finish()
                    }
                }).show(supportFragmentManager, "privacyDlg")
        }
    }

    fun startLog() {
        // -1 stands for no logged-in user; the apply block runs only when getUser returns
        // non-null.
        var uid = -1
        LoginUtils.getUser()?.apply {
            uid = userId
        }
        val log = LoginLog(uid)
        // The save is not awaited, and its outcome is not acted on; the delayed start of
        // MainActivity proceeds either way.
        log.save(object : SaveListener<String>() {
            override fun done(s: String?, e: BmobException?) {
            }
        })
    }

    fun showPrivacyDlg() {}
}
