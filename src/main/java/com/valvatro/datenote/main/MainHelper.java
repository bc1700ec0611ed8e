/*
 * Refreshes the logged-in user from Bmob and prompts the user to buy VIP; the prompt's confirm
 * button re-runs coldStartLogin so a new VIP state is fetched.
 */
package com.valvatro.datenote.main;

import android.app.Activity;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.valvatro.base.view.CommonDialog;
import com.valvatro.datenote.R;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;

import java.util.List;

public class MainHelper {

    public static void coldStartLogin() {
        // 接口登录,获取最新用户信息
        XQUser user = LoginUtils.getUser();
        // Only a stored user with a phone number is refreshed; the query matches its userId with
        // acctOff "0" and includes the vip relation so the saved user carries it.
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            BmobQuery<XQUser> query = new BmobQuery<>();
            query.addWhereEqualTo("acctOff","0");
            query.addWhereEqualTo("userId", user.getUserId());
            query.include("vip");
            query.findObjects(new FindListener<XQUser>() {
                @Override
                public void done(List<XQUser> list, BmobException e) {
                    // The first match replaces the cached user; an error or no match keeps the
                    // cached copy unchanged.
                    if (e == null && list != null && list.size() > 0) {
                        LoginUtils.saveUserInfo(list.get(0));
                    }
                }
            });
        }
    }

    public static void askVip(Activity activity) {
        // Only confirm does anything; cancel, dismiss and outside touch are empty.
        new CommonDialog(activity, activity.getString(R.string.ask_buy_vip), new CommonDialog.IDialogListener() {
            @Override
            public void onConfirmBtnClick(boolean isTaskThread) {
                // 点击确定后，需要冷启动一次登录
                coldStartLogin();
            }

            @Override
            public void onCancelBtnClick(boolean isTaskThread, boolean isKeyBack) {
            }

            @Override
            public void onDialogDismiss(boolean isTaskThread) {
            }

            @Override
            public void onTouchOutSideCancel(boolean isTaskThread) {
            }
        }).show();
    }
}
