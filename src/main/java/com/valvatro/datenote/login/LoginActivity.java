/*
 * Signs a user in by phone number and password against the Bmob user table. Clicks are routed
 * through onClick; the login button runs onLoginClick, which checks the input locally and then
 * queries the server. On a match it stores the user locally with LoginUtils, posts a LoginEvent on
 * EventBus, records a LoginLog and closes the screen. Every failure is shown in a dialog. A String
 * event posted on EventBus, as RegisterActivity does after a successful sign-up, fills in the
 * phone field.
 */
package com.valvatro.datenote.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valvatro.datenote.login.bean.LoginLog;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.bean.LoginEvent;
import com.valvatro.datenote.mine.KefuActivity;
import com.valvatro.datenote.privacy.PrivacyView;
import com.valvatro.datenote.utils.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fields are bound in initView and read each time the login button is clicked.
     */
    private EditText pwdEt,phoneEt;
    private PrivacyView privacyView;

    /**
     * Starts the screen with a plain Intent that carries no extras.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context,LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        // Registration comes after initView because onEvent writes to phoneEt, which must already
        // be bound.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding on to, and delivering to, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        phoneEt = findViewById(R.id.phone_et);
        pwdEt = findViewById(R.id.pwd_et);
        privacyView = findViewById(R.id.privacy_view);

        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.reg_btn).setOnClickListener(this);
        findViewById(R.id.kefu_view).setOnClickListener(this);
    }

    /**
     * Receives any String posted on EventBus, on the main thread. An empty or null string is
     * ignored so that the phone already typed is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String minPhone) {
        if(!TextUtils.isEmpty(minPhone)){
            phoneEt.setText(minPhone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reg_btn:
                RegisterActivity.actionStart(mContext);
                break;
            case R.id.kefu_view:
                KefuActivity.Companion.actionStart(mContext);
                break;
            case R.id.login_btn:
                onLoginClick();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first that fails: both fields filled, exact phone
     * length, exact password length, then privacy consent. Only after all of them pass does the
     * server query start.
     */
    private void onLoginClick() {
        final String phone = phoneEt.getText().toString().trim();
        final String pwd = pwdEt.getText().toString().trim();
        if(StringUtil.isEmpty(phone)||StringUtil.isEmpty(pwd)){
            ToastUtils.s(mContext,"请填写手机号码和密码");
            return;
        }
        // The length must equal Consts.PHONE_LEN exactly; no other format check is made.
        if(phone.length()!=Consts.PHONE_LEN){
            ToastUtils.s(mContext,"请填写正确的手机号码");
            return;
        }
        if(pwd.length()!=Consts.PWD_LEN){
            ToastUtils.s(mContext,mContext.getString(R.string.login_act_pwd_hint));
            return;
        }
        // Without consent, nope() is called on the privacy view and no request is sent.
        if(!privacyView.isAgreeAgreenment()){
            ToastUtil.s(mContext,getString(R.string.check_privacy_login_tip));
            privacyView.nope();
            return;
        }
        // The progress dialog is dismissed first thing in the callback, so it closes on every
        // outcome.
        showDlg();
        BmobQuery<XQUser> query = new BmobQuery<>();
        // Only records whose acctOff is "0" match, so a closed account reads as "no account"
        // rather than "wrong password".
        query.addWhereEqualTo("acctOff","0");
        query.addWhereEqualTo("phone",phone);
        // Loads the vip pointer with the user, so the object saved by LoginUtils includes its Vip
        // data.
        query.include("vip");
        query.findObjects(new FindListener<XQUser>() {
            @Override
            public void done(List<XQUser> list, BmobException e) {
                dismissDlg();
                if(e==null){
                    if(list!=null&&list.size()>0){
                        // If more than one record matches, only the first one is checked.
                        XQUser user = list.get(0);
                        // The stored ciphertext is decrypted with DESUtil and compared to the
                        // trimmed input.
                        if(user!=null&&pwd.equals(DESUtil.decryptDES(user.getEncryptPwd()))){
                            LoginUtils.saveUserInfo(user);
                            EventBus.getDefault().post(new LoginEvent());
                            new LoginLog(user.getUserId()).save(new SaveListener<String>() {
                                @Override
                                public void done(String s, BmobException e) {
                                    // The screen closes when the log save finishes, whether or not
                                    // that save failed, because the user is already stored
                                    // locally.
                                    finish();
                                }
                            });
                        }else{
                            onLoginFail(getString(R.string.login_pwd_fail_tip));
                        }
                    }else{
                        onLoginFail(getString(R.string.login_no_account_tip));
                    }
                }else{
                    onLoginFail(getString(R.string.login_fail_tip));
                }
            }
        });
    }

    /**
     * The dialog can't be dismissed by tapping outside it, so the user must acknowledge the
     * message.
     */
    private void onLoginFail(String msg) {
        new CommonDialog(mContext,msg,null).setCanceledOnTouchOutsideEx(false).show();
    }

}
