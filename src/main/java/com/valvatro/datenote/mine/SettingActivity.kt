/*
 * Settings hub: onCreate binds seven rows to one click handler, and onClick routes each view id to
 * a screen or an action. Most rows just open another activity, while logout and the version check
 * run here. Logout asks for confirmation in a CommonDialog, then clears the session, posts a
 * LogoutEvent and returns to login. The version check loads SysConfig from Bmob, caches the first
 * row through SysConfigHelper and opens UpgradeTipsActivity when an upgrade is flagged.
 */
package com.valvatro.datenote.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.valvatro.base.utils.ToastUtil
import com.valvatro.base.view.CommonDialog
import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseActivity
import com.valvatro.datenote.constant.Constant
import com.valvatro.datenote.login.LoginActivity
import com.valvatro.datenote.login.LoginUtils
import com.valvatro.datenote.main.SysConfigHelper
import com.valvatro.datenote.main.bean.LogoutEvent
import com.valvatro.datenote.main.bean.SysConfig
import com.valvatro.datenote.mine.view.SettingItemView
import com.valvatro.datenote.privacy.PrivacySetActivity
import com.valvatro.datenote.upgradeapp.UpgradeTipsActivity
import com.valvatro.datenote.webview.WebviewActivity
import org.greenrobot.eventbus.EventBus

/**
 * 设置页面
 */
class SettingActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)

        // All rows share this activity as listener, so every id bound here needs a branch in
        // onClick or its taps do nothing.
        findViewById<SettingItemView>(R.id.check_new_vertion_item).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.about_item).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.account_off_item).setOnClickListener(this)
        findViewById<Button>(R.id.logout_item).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.yinsi_item).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.user_item).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.yinsi_set_item).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (v?.id) {
            R.id.check_new_vertion_item -> {
                checkNewVersion()
            }
            R.id.about_item -> {
                AboutActivity.actionStart(mContext)
            }
            R.id.account_off_item -> {
                AccountOffActivity.actionStart(mContext)
            }
            R.id.logout_item -> {
                onLogout()
            }
            R.id.yinsi_item -> {
                // Both agreement rows reuse WebviewActivity, passing a title string and a URL
                // constant.
                WebviewActivity.actionStart(mContext, getString(R.string.yinsi_xieyi),
                        Constant.PRIVACY_URL)
            }
            R.id.user_item -> {
                WebviewActivity.actionStart(mContext, getString(R.string.user_xieyi),
                        Constant.USER_AGREEMENT_URL)
            }
            R.id.yinsi_set_item -> {
                PrivacySetActivity.actionStart(mContext)
            }
        }
    }

    fun onLogout() {
        val user = LoginUtils.getUser()
        // A logged-out user cannot log out, so they are sent to the login screen instead of seeing
        // the dialog.
        if (user == null) {
            ToastUtil.s(mContext, getString(R.string.login_tip))
            LoginActivity.actionStart(mContext)
            return
        } else {
            val dialog = CommonDialog(mContext, getString(R.string.logout_act_sure), object : CommonDialog.IDialogListener {
                override fun onConfirmBtnClick(isNoMoreShowChecked: Boolean) {
                    // The session is cleared before LogoutEvent goes out. Then login is opened and
                    // this screen is finished, so settings is not left behind the login screen.
                    LoginUtils.onLogout()
                    EventBus.getDefault().post(LogoutEvent())
                    LoginActivity.actionStart(mContext)
                    finish()
                }

                // Declining leaves the user signed in.
                override fun onCancelBtnClick(isNoMoreShowChecked: Boolean, isRightCross: Boolean) {
                }

                override fun onDialogDismiss(isNoMoreShowChecked: Boolean) {
                }

                override fun onTouchOutSideCancel(isNoMoreShowChecked: Boolean) {
                }

            })
            dialog.show()
            return
        }
    }

    /**
     * 检查新版本
     */
    fun checkNewVersion() {
        showDlg()
        // No conditions are set, so the query asks for every SysConfig row, and only the first is
        // used below.
        val bmobQuery: BmobQuery<SysConfig> = BmobQuery()
        bmobQuery.findObjects(object : FindListener<SysConfig>() {
            override fun done(list: MutableList<SysConfig>?, e: BmobException?) {
                // The progress dialog shown above is closed before any branch runs, whatever the
                // outcome.
                dismissDlg()
                // Only an error-free, non-empty result is saved and checked. A failed query says
                // so; an empty result shows the up-to-date message.
                if (e == null && list != null && list.size > 0) {
                    val sysConfig = list.get(0)
                    // The config is cached even when no upgrade is needed, so the stored copy
                    // follows the latest fetch.
                    SysConfigHelper.saveSysConfig(sysConfig)
                    // For example, a row with isNeedUpgrade true opens the upgrade tips, while
                    // false only shows the up-to-date toast.
                    if (sysConfig.isNeedUpgrade) {
                        UpgradeTipsActivity.startActivity(sysConfig)
                    } else {
                        ToastUtil.s(mContext, "当前已是最新版本~")
                    }
                } else if (e != null) {
                    ToastUtil.s(mContext, getString(R.string.api_fail_toast))
                } else {
                    ToastUtil.s(mContext, "当前已是最新版本~")
                }
            }
        })
    }
}
