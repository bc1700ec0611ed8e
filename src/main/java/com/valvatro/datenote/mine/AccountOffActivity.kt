/*
 * Lets a signed-in user close their account after confirming in a dialog. Only the dialog's
 * confirm callback runs acctOff, which marks the Bmob user as closed, moves the phone number into
 * acctOffPone and pushes the update. On success the local session is cleared, a LogoutEvent is
 * posted for other screens, and the login screen replaces this one. On failure the user stays here
 * with a toast.
 */
package com.valvatro.datenote.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.valvatro.base.utils.ToastUtil
import com.valvatro.base.view.CommonDialog
import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseActivity
import com.valvatro.datenote.login.LoginActivity
import com.valvatro.datenote.login.LoginUtils
import com.valvatro.datenote.main.bean.LogoutEvent
import org.greenrobot.eventbus.EventBus

/**
 * 注销账号
 */
class AccountOffActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, AccountOffActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_off_activity)

        findViewById<Button>(R.id.commit_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commit_btn -> {
                val dialog = CommonDialog(mContext, getString(R.string.account_act_sure_off),
                        object : CommonDialog.IDialogListener {
                            override fun onConfirmBtnClick(isNoMoreShowChecked: Boolean) {
                                acctOff()
                            }

                            // Cancel, dismiss and an outside touch do nothing, so the account is
                            // kept.
                            override fun onCancelBtnClick(isNoMoreShowChecked: Boolean, isRightCross: Boolean) {
                            }

                            override fun onDialogDismiss(isNoMoreShowChecked: Boolean) {
                            }

                            override fun onTouchOutSideCancel(isNoMoreShowChecked: Boolean) {
                            }

                        })
                dialog.show()

            }
        }
    }

    /**
     * 注销当前用户：标记注销并清空手机号
     */
    fun acctOff() {
        val user = LoginUtils.getUser()
        // Without a stored user there is nothing to update, so the user is sent to log in instead.
        if (user == null) {
            ToastUtil.s(mContext, getString(R.string.login_tip))
            LoginActivity.actionStart(mContext)
            return
        }

        user.acctOff = "1"
        // The phone is copied before it is blanked; swapping these two lines would store an empty
        // acctOffPone.
        user.acctOffPone = user.phone
        user.phone = ""
        // The progress dialog opened here is closed first in the callback, on both success and
        // failure.
        showDlg()
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                dismissDlg()
                if (e == null) {
                    ToastUtil.s(mContext, getString(R.string.account_act_off_success))
                    // Local logout runs only after the server accepted the change, so a failed
                    // update keeps the session.
                    LoginUtils.onLogout()
                    EventBus.getDefault().post(LogoutEvent())
                    LoginActivity.actionStart(mContext)
                    finish()
                } else {
                    ToastUtil.s(mContext, getString(R.string.account_act_off_fail))
                }
            }

        })
    }
}
