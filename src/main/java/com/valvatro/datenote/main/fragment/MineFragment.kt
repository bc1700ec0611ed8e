/*
 * The profile tab shows the current user's avatar, nickname, beauty score and a locally stored
 * total fee. It also opens history, feedback, settings, support, and either profile editing or
 * login. It registers on EventBus in onViewCreated and unregisters in onDestroy. LoginEvent,
 * XQUser and LogoutEvent all arrive on the main thread and call updateUserInfo. updateUserInfo
 * reads LoginUtils.getUser after 300 ms and either fills the header or resets it to the logged-out
 * state.
 */
package com.valvatro.datenote.main.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseFragment
import com.valvatro.datenote.login.LoginActivity
import com.valvatro.datenote.login.LoginUtils
import com.valvatro.datenote.login.bean.XQUser
import com.valvatro.datenote.main.BeautyHisActivity
import com.valvatro.datenote.main.MyInfoActivity
import com.valvatro.datenote.main.bean.LoginEvent
import com.valvatro.datenote.main.bean.LogoutEvent
import com.valvatro.datenote.mine.FeedBackActivity
import com.valvatro.datenote.mine.KefuActivity
import com.valvatro.datenote.mine.SettingActivity
import com.valvatro.datenote.utils.GlideUtil
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser
import com.valvatro.datenote.view.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment(), View.OnClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribes to login, logout and user-change events so that the header can refresh; a
        // view made again (rootView is kept) finds the fragment already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering only when the fragment itself is destroyed pairs with the guarded
        // register. One subscription therefore spans every recreation of the view.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initialViews(root: View, inflater: LayoutInflater) {
        root.findViewById<LinearLayout>(R.id.beauty_his).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.reply).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.setting).setOnClickListener(this)
        root.findViewById<LinearLayout>(R.id.kefu).setOnClickListener(this)
        root.findViewById<RelativeLayout>(R.id.header).setOnClickListener(this)
        // This is the first fill of the header; later fills come from the event handlers below.
        updateUserInfo()
    }

    fun updateUserInfo() {
        // Each call posts its own 300 ms task on the calling thread's looper, so three events in a
        // row cause three refreshes. Each refresh reads the user when it runs, not when it was
        // posted.
        Handler().postDelayed({
            val user = LoginUtils.getUser()
            if (user != null) {
                GlideUtil.loadUserIcon(mContext, rootView.findViewById<CircleImageView>(R.id.head_icon), user.headImg)
                rootView.findViewById<TextView>(R.id.nickname_tv).text = user.wrapName
                // When baseInfo is null, beauty_tv keeps whatever text it had before.
                user.baseInfo?.let {
                    rootView.findViewById<TextView>(R.id.beauty_tv).text = it.beauty
                }
                // 这里展示本地总账单
                val totalFee = PreferenceByUser.getInstance().getInt("TOTAL_NOTES_FEES")
                // The total comes from the per-user preference store, not from the user object,
                // and is shown as a plain integer.
                rootView.findViewById<TextView>(R.id.total_fee_tv).text = totalFee.toString()
            } else {
                // The logged-out state resets all four header views, ending with a total of "0".
                rootView.findViewById<CircleImageView>(R.id.head_icon).setImageResource(R.mipmap.default_user_icon)
                rootView.findViewById<TextView>(R.id.nickname_tv).text = mContext.getString(R.string.no_login_tip)
                rootView.findViewById<TextView>(R.id.beauty_tv).text = ""
                rootView.findViewById<TextView>(R.id.total_fee_tv).text = "0"
            }
        }, 300)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.beauty_his -> BeautyHisActivity.actionStart(mContext)
            R.id.reply -> FeedBackActivity.actionStart(mContext)
            // The return only leaves onClick early, since nothing follows the when.
            R.id.header -> {
                if (LoginUtils.isLogin()) {
                    MyInfoActivity.actionStart(mContext)
                } else {
                    LoginActivity.actionStart(mContext)
                    return
                }
            }
            R.id.setting -> SettingActivity.actionStart(mContext)
            R.id.kefu -> KefuActivity.actionStart(mContext)
        }
    }

    /**
     * MAIN is required because updateUserInfo creates a Handler on the calling thread and then
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        updateUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: XQUser) {
        updateUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        updateUserInfo()
    }

    override fun getLayoutId() = R.layout.mine_fragment_layout

}
