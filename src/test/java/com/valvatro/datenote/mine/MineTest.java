/*
 * Drives the Mine tab's screens under Robolectric. Tests start activities through start, which
 * runs the full setup and then TestSupport.settle, and they check toasts, the next started intent,
 * dialogs and rows read back from the store. The test instance registers on the default EventBus
 * in setUp and unregisters in tearDown, so onEvent records each LogoutEvent posted during a test.
 * Store rows are read with BmobQuery listeners that fill a local list, and the list is read only
 * after settle.
 */
package com.valvatro.datenote.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvatro.base.view.ActTitleBar;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.BeautyHisActivity;
import com.valvatro.datenote.main.MainActivity;
import com.valvatro.datenote.main.StartActivity;
import com.valvatro.datenote.main.SysConfigHelper;
import com.valvatro.datenote.main.bean.LogoutEvent;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.mine.bean.FeedBack;
import com.valvatro.datenote.privacy.PrivacySetActivity;
import com.valvatro.datenote.upgradeapp.UpgradeTipsActivity;
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;
import com.valvatro.datenote.webview.WebviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's screens: settings and what they open, feedback, account deletion, customer service. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Filled by onEvent; logoutAsksThenClearsTheUser expects exactly one entry after a confirmed
     * logout.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.fresh();
        TestSupport.consent();
        // Registration needs a public @Subscribe method, which onEvent is; the unregister in
        // tearDown keeps the default bus from holding this instance past the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(LogoutEvent e) {
        events.add(e);
    }

    private <T extends Activity> T start(Class<T> type) {
        // Builds an explicit intent for the class from the application context.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity from create through resume, and settle then runs the work that
        // was started before the activity is returned.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        return a;
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // intents in order and give null once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String nextName(Activity a) {
        Intent i = next(a);
        // Null when nothing was started, so assertNull can prove that a tap opened no screen.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Presses the confirm button of the dialog on screen. */
    private static void confirm() {
        // The latest dialog must still be showing; the confirm button id comes from the base
        // module's layout, not this app's.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(com.valvatro.base.R.id.confirm_btn).performClick();
        TestSupport.settle();
    }

    private static XQUser storedUser(int userId) {
        final List<XQUser> out = new ArrayList<>();
        BmobQuery<XQUser> q = new BmobQuery<>();
        // Filters by userId; the listener copies rows into out when it is called back.
        q.addWhereEqualTo("userId", userId);
        q.findObjects(new FindListener<XQUser>() {
            @Override
            public void done(List<XQUser> list, BmobException e) {
                out.addAll(list);
            }
        });
        TestSupport.settle();
        // get(0) throws if the callback has not run by now or found no row.
        return out.get(0);
    }

    @Test
    public void feedbackNeedsContentAndIsStored() {
        XQUser user = TestSupport.login("13800001234");
        FeedBackActivity a = start(FeedBackActivity.class);
        // The phone field is prefilled with the logged-in user's phone.
        assertEquals("13800001234", ((EditText) a.findViewById(R.id.phone_et)).getText().toString());
        // With empty content the tap only shows the toast, and the screen stays open.
        a.findViewById(R.id.commit_btn).performClick();
        TestSupport.settle();
        assertEquals("请输入要反馈的问题", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.reply_et)).setText(" 登录太慢 ");
        ((EditText) a.findViewById(R.id.wx_et)).setText("wx_ann");
        // The content " 登录太慢 " is stored without its outer spaces, as the row's content shows;
        // after the success toast the screen finishes.
        a.findViewById(R.id.commit_btn).performClick();
        TestSupport.settle();
        assertEquals(a.getString(R.string.reply_act_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        final List<FeedBack> rows = new ArrayList<>();
        BmobQuery<FeedBack> q = new BmobQuery<>();
        // include("user") returns the user pointer filled in, so its userId can be compared.
        q.include("user");
        q.findObjects(new FindListener<FeedBack>() {
            @Override
            public void done(List<FeedBack> list, BmobException e) {
                rows.addAll(list);
            }
        });
        TestSupport.settle();
        assertEquals(1, rows.size());
        assertEquals("登录太慢", rows.get(0).getContent());
        assertEquals("wx_ann", rows.get(0).getWx());
        assertEquals("13800001234", rows.get(0).getPhone());
        assertEquals(user.getUserId(), rows.get(0).getUser().getUserId());
    }

    @Test
    public void settingsCheckUpdateAboutAndPages() {
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.check_new_vertion_item).performClick();
        TestSupport.settle();
        // Before any config change the check finds no newer version, shows this toast and starts
        // nothing.
        assertEquals("当前已是最新版本~", ShadowToast.getTextOfLatestToast());
        assertNull(next(s));
        // The config is raised to 1.0.5 with a forced upgrade, above the V1.0.4 shown on the about
        // page, so the second check opens UpgradeTipsActivity.
        SysConfig newer = SysConfigHelper.getSysConfig();
        newer.setAppVersion("1.0.5");
        newer.setAppUpgradeType(SysConfig.IUpgradeType.FORCE_UPGFADE);
        newer.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                assertNull(e);
            }
        });
        s.findViewById(R.id.check_new_vertion_item).performClick();
        TestSupport.settle();
        assertEquals(UpgradeTipsActivity.class.getName(), nextName(s));

        s.findViewById(R.id.about_item).performClick();
        // The about screen is started from the intent that the tap queued.
        AboutActivity about = start(AboutActivity.class, next(s));
        assertEquals("当前版本：V1.0.4", ((TextView) about.findViewById(R.id.app_ver_tv)).getText().toString());

        s.findViewById(R.id.user_item).performClick();
        // user_item opens WebviewActivity on the user contract page with the user_xieyi title;
        // yinsi_item then opens the privacy page.
        WebviewActivity page = start(WebviewActivity.class, next(s));
        assertEquals("https://app.example/privacy/user_contract.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(s.getString(R.string.user_xieyi), ((TextView) page.findViewById(com.valvatro.base.R.id.title_tv)).getText().toString());
        s.findViewById(R.id.yinsi_item).performClick();
        page = start(WebviewActivity.class, next(s));
        assertEquals("https://app.example/privacy/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A title bar declared with a back image (a drawable reference) shows that image. */
    @Test
    public void titleBarTakesItsBackImageFromTheLayout() {
        // The attribute value is a drawable reference; the check compares the resource id the back
        // image was created from, not its pixels.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.valvatro.base.R.attr.back_img, "@mipmap/del_btn_nor").build();
        // The bar is built with the settings screen as its context.
        ActTitleBar bar = new ActTitleBar(start(SettingActivity.class), attrs);
        ImageView back = bar.findViewById(com.valvatro.base.R.id.back_iv);
        assertEquals(R.mipmap.del_btn_nor, shadowOf(back.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withdrawnConsentIsAskedAgainAtStart() {
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.yinsi_set_item).performClick();
        PrivacySetActivity p = start(PrivacySetActivity.class, next(s));
        // Withdrawing sets PRIVACY_DLG_KEY in the system-wide preferences to false.
        p.findViewById(R.id.withdraw_btn).performClick();
        assertFalse(PreferenceBySys.getInstance().getBoolean("PRIVACY_DLG_KEY"));
        StartActivity startPage = start(StartActivity.class);
        // With consent withdrawn, the start screen shows the fragment tagged "privacyDlg" and
        // opens no other screen.
        assertNotNull(startPage.getSupportFragmentManager().findFragmentByTag("privacyDlg"));
        assertNull(nextName(startPage));
    }

    @Test
    public void logoutAsksThenClearsTheUser() {
        // logged out: a tip and the login screen, no dialog
        SettingActivity s = start(SettingActivity.class);
        // Logged out: the tap gives the login tip and LoginActivity, with no dialog.
        s.findViewById(R.id.logout_item).performClick();
        assertEquals(s.getString(R.string.login_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextName(s));

        TestSupport.login("13800001234");
        // A per-user preference set before logout, so the test can see logout reset it to 0.
        PreferenceByUser.getInstance().put("TOTAL_NOTES", 3);
        s.findViewById(R.id.logout_item).performClick();
        // The tap alone only shows the dialog; the user stays logged in until confirm.
        assertTrue(LoginUtils.isLogin());
        confirm();
        assertFalse(LoginUtils.isLogin());
        assertEquals(0, PreferenceByUser.getInstance().getInt("TOTAL_NOTES"));
        // Exactly one LogoutEvent reached onEvent.
        assertEquals(1, events.size());
        assertEquals(LoginActivity.class.getName(), nextName(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void deleteAccountFromMineTab() {
        // logged out: nothing to delete, the login screen opens
        AccountOffActivity off = start(AccountOffActivity.class);
        // Logged out: after the confirm dialog the screen shows the login tip and opens
        // LoginActivity.
        off.findViewById(R.id.commit_btn).performClick();
        confirm();
        assertEquals(off.getString(R.string.login_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextName(off));

        XQUser user = TestSupport.login("13800001234");
        MainActivity main = start(MainActivity.class);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        TestSupport.settle();
        // After tab 1 is tapped, the Mine fragment is found under the tag "1004".
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("1004");
        // Rows and screens are paired by index; each row's tap must start the screen at the same
        // index.
        int[] rows = {R.id.beauty_his, R.id.reply, R.id.setting, R.id.kefu};
        Class<?>[] screens = {BeautyHisActivity.class, FeedBackActivity.class, SettingActivity.class, KefuActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.getView().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextName(main));
        }
        TextView nick = mine.getView().findViewById(R.id.nickname_tv);
        // The expected nickname begins with 1234, the last four digits of 13800001234.
        assertEquals("1234用户", nick.getText().toString());

        off = start(AccountOffActivity.class);
        off.findViewById(R.id.commit_btn).performClick();
        confirm();
        assertEquals(off.getString(R.string.account_act_off_success), ShadowToast.getTextOfLatestToast());
        // The stored row is marked with acctOff "1", its phone is emptied and the old phone is
        // kept in acctOffPone.
        XQUser row = storedUser(user.getUserId());
        assertEquals("1", row.getAcctOff());
        assertEquals("", row.getPhone());
        assertEquals("13800001234", row.getAcctOffPone());
        assertFalse(LoginUtils.isLogin());
        assertEquals(LoginActivity.class.getName(), nextName(off));
        assertTrue(off.isFinishing());
        // the main page no longer shows the deleted account
        assertEquals(main.getString(R.string.no_login_tip), nick.getText().toString());
    }

    @Test
    public void customerServiceCopiesOrDials() {
        KefuActivity a = start(KefuActivity.class);
        // The layout's root is the first child of the content frame; its children are taken by
        // index, so 1 and 3 copy text and 4 dials.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);

        // Child 1 copies "xqbj_kefu" to the clipboard and shows the wx_copy_tip toast.
        root.getChildAt(1).performClick();
        assertEquals("xqbj_kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.wx_copy_tip), ShadowToast.getTextOfLatestToast());
        root.getChildAt(3).performClick();
        assertEquals("600012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.qq_copy_tip), ShadowToast.getTextOfLatestToast());

        // Child 4 starts ACTION_DIAL with a tel: URI and leaves the clipboard holding the number
        // copied before.
        root.getChildAt(4).performClick();
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());
        assertEquals("600012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
