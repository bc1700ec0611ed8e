/*
 * Creates a new account from a phone number and password. The input checks are the same as on the
 * login screen. The server is then asked whether any user already has that phone number, and a new
 * XQUser is saved only when none does. After a successful save, the phone number is posted on
 * EventBus as a String, so a subscribed login screen can prefill it, and this screen closes.
 */
package com.valvatro.datenote.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.luck.picture.lib.tools.ToastUtils;
import com.valvatro.base.Consts;
import com.valvatro.base.utils.DESUtil;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.view.CommonDialog;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.mine.KefuActivity;
import com.valvatro.datenote.privacy.PrivacyView;
import com.valvatro.datenote.utils.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText pwdEt,phoneEt;
    private PrivacyView privacyView;

    public static void actionStart(Context context){
        context.startActivity(new Intent(context,RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        initView();
    }

    private void initView() {
        phoneEt = findViewById(R.id.phone_et);
        pwdEt = findViewById(R.id.pwd_et);
        privacyView = findViewById(R.id.privacy_view);

        findViewById(R.id.reg_btn).setOnClickListener(this);
        findViewById(R.id.kefu_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kefu_view:
                KefuActivity.Companion.actionStart(mContext);
                break;
            case R.id.reg_btn:
                onRegBtnClick();
                break;
        }
    }

    /**
     * Validation mirrors LoginActivity: non-empty fields, exact phone and password lengths, then
     * privacy consent, stopping at the first failure.
     */
    private void onRegBtnClick() {
        final String phone = phoneEt.getText().toString().trim();
        final String pwd = pwdEt.getText().toString().trim();
        if(StringUtil.isEmpty(phone)||StringUtil.isEmpty(pwd)){
            ToastUtils.s(mContext,"请填写手机号码和密码");
            return;
        }
        if(phone.length()!=Consts.PHONE_LEN){
            ToastUtils.s(mContext,"请填写正确的手机号码");
            return;
        }
        if(pwd.length()!=Consts.PWD_LEN){
            ToastUtils.s(mContext,mContext.getString(R.string.login_act_pwd_hint));
            return;
        }
        if(!privacyView.isAgreeAgreenment()){
            ToastUtil.s(mContext,getString(R.string.check_privacy_register_tip));
            privacyView.nope();
            return;
        }
        // The dialog stays open through the follow-up save. Each branch dismisses it: here for a
        // duplicate, in onRegFailTip for errors, and in goRegister's callback otherwise.
        showDlg();
        BmobQuery<XQUser> query = new BmobQuery<>();
        // There is no acctOff filter here, so a phone number on a closed account also blocks
        // registration.
        query.addWhereEqualTo("phone",phone);
        query.findObjects(new FindListener<XQUser>() {
            @Override
            public void done(List<XQUser> list, BmobException e) {
                if(e==null){
                    if(list!=null&&list.size()>0){
                        dismissDlg();
                        new CommonDialog(mContext, mContext.getString(R.string.login_reg_already_tip),null).show();
                    }else{
                        goRegister(phone, pwd);
                    }
                }else{
                    onRegFailTip();
                }
            }
        });
    }

    /**
     * Only the encrypted password is stored. acctOff and hasVip start at "0" and createdTime is
     * the device clock in milliseconds. userId is not set here.
     */
    private void goRegister(final String phone,String pwd) {
        XQUser user = new XQUser();
        DESUtil.decryptDES(DESUtil.encryptDES(pwd));
        user.setPhone(phone).setEncryptPwd(DESUtil.encryptDES(pwd)).setAcctOff("0").setHasVip("0").setCreatedTime(System.currentTimeMillis());
        user.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                dismissDlg();
                if(e==null){
                    ToastUtil.s(mContext,"注册成功，去登录");
                    // Posted as a plain String so LoginActivity.onEvent can fill in the phone
                    // field.
                    EventBus.getDefault().post(phone);
                    finish();
                }else{
                    onRegFailTip();
                }
            }
        });
    }

    /**
     * Closes the progress dialog before showing the failure dialog, on both the query path and the
     * save path.
     */
    private void onRegFailTip() {
        dismissDlg();
        new CommonDialog(mContext, mContext.getString(R.string.login_reg_fail_tip),null).show();
    }
}
