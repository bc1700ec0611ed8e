/*
 * Collects a feedback message with optional WeChat and phone fields and saves it as a Bmob
 * FeedBack record linked to the current user. The phone field is prefilled from the logged-in
 * user. The record is sent only when the trimmed message is not empty.
 */
package com.valvatro.datenote.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.valvatro.base.utils.ToastUtil
import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseActivity
import com.valvatro.datenote.login.LoginUtils
import com.valvatro.datenote.mine.bean.FeedBack

/**
 * 帮助反馈
 */
class FeedBackActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity)

        findViewById<Button>(R.id.commit_btn).setOnClickListener(this)

        val user = LoginUtils.getUser()
        // With no logged-in user, null is passed and the field is left empty.
        findViewById<EditText>(R.id.phone_et).setText(user?.phone)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commit_btn -> {
                onCommitBtnClick()
            }
        }
    }

    fun onCommitBtnClick() {
        // Trimming first means a message of only spaces counts as empty and is rejected.
        val content = findViewById<EditText>(R.id.reply_et).text.toString().trim()
        if (TextUtils.isEmpty(content)) {   // 不可以为空
            ToastUtil.s(mContext, "请输入要反馈的问题")
            return
        }
        var feedBack = FeedBack()
        feedBack.content = content
        feedBack.wx = findViewById<EditText>(R.id.wx_et).text.toString().trim()
        feedBack.phone = findViewById<EditText>(R.id.phone_et).text.toString().trim()
        // This may be null when nobody is logged in; the code still sends the record, just without
        // a user link.
        feedBack.user = LoginUtils.getUser()
        feedBack.save(object : SaveListener<String>() {
            override fun done(p0: String?, e: BmobException?) {
                // On failure the screen stays open with the text kept, so the user can retry.
                if (e == null) {
                    ToastUtil.s(mContext, getString(R.string.reply_act_success))
                    Handler().postDelayed({
                        finish()
                    }, 500)
                    finish()
                } else {
                    ToastUtil.s(mContext, getString(R.string.reply_act_fail))
                }
            }
        })
    }
}
