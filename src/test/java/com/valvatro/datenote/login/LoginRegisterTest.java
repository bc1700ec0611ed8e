/*
 * Drives the register and login screens through their views against the Bmob data store, then
 * queries that store directly to see what was written. The fill helper types the fields, sets the
 * agreement box, presses a button and waits for the store callbacks. The tests check the
 * validation toasts in the order the screens apply them, and the dialogs for a duplicate phone, a
 * wrong password and an unknown phone. After success they check the saved user record, the
 * LoginLog row and the LoginEvent posted on the default EventBus. This test instance subscribes to
 * that bus.
 */
package com.valvatro.datenote.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.tools.ToastUtils;
import com.valvatro.base.utils.DESUtil;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.login.bean.LoginLog;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.bean.LoginEvent;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register and log in through their screens, with the Bmob stand-in behind them. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * LoginEvents received during the current test. The list is filled by onEvent because setUp
     * registers this instance on the bus.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        TestSupport.consent();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives each test, so the instance is unregistered here; otherwise
        // later tests would still deliver into it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(LoginEvent e) {
        events.add(e);
    }

    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Types phone and password, ticks the agreement or not, presses the button, waits for the store. */
    private static void fill(Activity a, String phone, String pwd, boolean agree, int button) {
        ((EditText) a.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) a.findViewById(R.id.pwd_et)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.privacy_cb)).setChecked(agree);
        // PictureSelector's toast helper drops a toast within 1.5 s (wall clock) of the last one
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastToastTime", 0L);
        // The tests pass either the register button or the login button, so the same helper serves
        // both screens.
        a.findViewById(button).performClick();
        // Waits until the store callbacks have run, so toasts, dialogs and saved rows can be
        // asserted right after.
        TestSupport.settle();
    }

    private static String dialogTip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one was dismissed. That lets a
        // stale dialog count as no dialog.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(com.valvatro.base.R.id.tip)).getText().toString() : null;
    }

    private static List<XQUser> users(String phone) {
        final List<XQUser> out = new ArrayList<>();
        BmobQuery<XQUser> q = new BmobQuery<>();
        // Filters on the phone column, so the count shows whether a duplicate was created.
        q.addWhereEqualTo("phone", phone);
        q.findObjects(new FindListener<XQUser>() {
            @Override
            public void done(List<XQUser> list, BmobException e) {
                // The query result is copied out of the callback, and settle below makes sure it
                // has run before the list is returned.
                out.addAll(list);
            }
        });
        TestSupport.settle();
        return out;
    }

    private static List<LoginLog> logs(long userId) {
        final List<LoginLog> out = new ArrayList<>();
        BmobQuery<LoginLog> q = new BmobQuery<>();
        // Login records are matched by the numeric user id, not by phone.
        q.addWhereEqualTo("userId", userId);
        q.findObjects(new FindListener<LoginLog>() {
            @Override
            public void done(List<LoginLog> list, BmobException e) {
                out.addAll(list);
            }
        });
        TestSupport.settle();
        return out;
    }

    @Test
    public void registerThenPhoneIsFilledOnLogin() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.reg_btn).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), i.getComponent().getClassName());
        // A new RegisterActivity is built rather than the intent being replayed; the login screen
        // stays alive so its phone field can be checked later.
        RegisterActivity reg = start(RegisterActivity.class);

        // Ten digits fails the phone format check before anything else is looked at.
        fill(reg, "1380000123", "1234", true, R.id.reg_btn);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(reg, "13800001234", "", true, R.id.reg_btn);
        assertEquals("请填写手机号码和密码", ShadowToast.getTextOfLatestToast());
        // A three-character password is refused and four is accepted below, so four is the
        // shortest password that passes.
        fill(reg, "13800001234", "123", true, R.id.reg_btn);
        assertEquals(reg.getString(R.string.login_act_pwd_hint), ShadowToast.getTextOfLatestToast());
        fill(reg, "13800001234", "1234", false, R.id.reg_btn);
        assertEquals(reg.getString(R.string.check_privacy_register_tip), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the store.
        assertTrue(users("13800001234").isEmpty());

        fill(reg, "13800001234", "1234", true, R.id.reg_btn);
        assertEquals("注册成功，去登录", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        List<XQUser> users = users("13800001234");
        assertEquals(1, users.size());
        // The password is stored only DES-encrypted, and decrypting the stored value gives back
        // the typed one.
        assertEquals("1234", DESUtil.decryptDES(users.get(0).getEncryptPwd()));
        assertEquals("", users.get(0).getPwd());  // no plain copy in the cloud record
        assertEquals("0", users.get(0).getAcctOff());
        // A successful registration hands the phone back to the still-open login screen.
        assertEquals("13800001234", ((EditText) login.findViewById(R.id.phone_et)).getText().toString());

        // the same phone a second time is refused
        RegisterActivity again = start(RegisterActivity.class);
        fill(again, "13800001234", "5678", true, R.id.reg_btn);
        // The duplicate is reported in a dialog, and the screen stays open for another try.
        assertEquals(again.getString(R.string.login_reg_already_tip), dialogTip());
        assertFalse(again.isFinishing());
        assertEquals(1, users("13800001234").size());
    }

    @Test
    public void loginChecksPasswordAndAccount() {
        // Creates the account in the store, and clearing the user preferences then drops the local
        // session, so the screen starts logged out.
        TestSupport.login("13800001234");
        PreferenceByUser.getInstance().clearFile();
        LoginActivity a = start(LoginActivity.class);

        // The agreement box is checked first: a valid phone and password are still refused while
        // it is unticked.
        fill(a, "13800001234", "1234", false, R.id.login_btn);
        assertEquals(a.getString(R.string.check_privacy_login_tip), ShadowToast.getTextOfLatestToast());
        fill(a, "1380000123", "1234", true, R.id.login_btn);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(a, "13800001234", "4321", true, R.id.login_btn);
        // A wrong password and an unknown phone get different dialogs, so the screen tells the two
        // cases apart.
        assertEquals(a.getString(R.string.login_pwd_fail_tip), dialogTip());
        fill(a, "13900001234", "1234", true, R.id.login_btn);
        assertEquals(a.getString(R.string.login_no_account_tip), dialogTip());
        assertFalse(LoginUtils.isLogin());
        // No failed attempt posted a LoginEvent.
        assertTrue(events.isEmpty());
        assertFalse(a.isFinishing());

        // The error dialog is dismissed so that it cannot be read by dialogTip later.
        ShadowDialog.getLatestDialog().dismiss();
        fill(a, "13800001234", "1234", true, R.id.login_btn);
        assertTrue(LoginUtils.isLogin());
        assertEquals("13800001234", LoginUtils.getUser().getPhone());
        assertEquals(1, events.size());
        // A successful login writes exactly one LoginLog row for the user.
        assertEquals(1, logs(LoginUtils.getUser().getUserId()).size());
        assertTrue(a.isFinishing());
    }
}
