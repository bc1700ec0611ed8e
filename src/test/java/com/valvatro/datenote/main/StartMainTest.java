/*
 * Covers the launch path and the main screen. StartActivity shows a consent dialog until it is
 * accepted, and the choice is kept under PRIVACY_DLG_KEY. Later starts skip the dialog and open
 * MainActivity after a delay. MainActivity fetches the server config (possibly opening the upgrade
 * page), refreshes the logged-in user from the store, and sends a logged-out user to login. Its
 * two tabs show and hide fragments tagged 1001 and 1004. The next helper reads started screens
 * from the shadow queue, and serverUpdate writes store rows directly to stand for server-side
 * changes.
 */
package com.valvatro.datenote.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.bean.LogoutEvent;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.note.bean.CostBean;
import com.valvatro.datenote.note.bean.NoteDetailBean;
import com.valvatro.datenote.upgradeapp.UpgradeTipsActivity;
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys;
import com.valvatro.datenote.webview.WebviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start page and its consent dialog, then the main page: config, user refresh, forced login, tabs, exit. */
@RunWith(RobolectricTestRunner.class)
public class StartMainTest {


    @Before
    public void setUp() throws Exception {
        // Every test starts with wiped storage and, unless it calls consent, no agreement yet.
        TestSupport.fresh();
    }


    private <T extends Activity> T start(Class<T> type) {
        T a = Robolectric.buildActivity(type).setup().get();
        // Lets the store callbacks started during setup finish before the test looks at the
        // screen.
        TestSupport.settle();
        return a;
    }

    /** The next screen started, by an activity or by the App (one queue for both). */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing is left in the queue, so each call takes one screen off it.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static DialogFragment consentDialog(StartActivity a) {
        // The consent dialog is a DialogFragment found by the tag privacyDlg; it is null when no
        // dialog was added.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("privacyDlg");
    }

    /** Overwrites a column of the user's row or the config row as the server would. */
    private static void serverUpdate(cn.bmob.v3.BmobObject fields, String objectId) {
        fields.update(objectId, new UpdateListener() {
            @Override
            public void done(BmobException e) {
                // A failing update fails the test inside the callback, before settle returns.
                assertNull(e);
            }
        });
        TestSupport.settle();
    }

    @Test
    public void firstStartAsksConsentThenOpensMain() {
        // declining closes the start page, opens nothing and asks again next time
        StartActivity first = start(StartActivity.class);
        // Pressing cancel closes the start page without storing consent.
        consentDialog(first).getDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(first.isFinishing());
        assertNull(next(first));
        assertFalse(PreferenceBySys.getInstance().getBoolean("PRIVACY_DLG_KEY"));

        StartActivity second = start(StartActivity.class);
        DialogFragment dlg = consentDialog(second);
        assertTrue(dlg.getDialog().isShowing());
        // the agreement link in its text opens the agreement page
        TextView text = dlg.getDialog().findViewById(R.id.go_look_tv);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent page = shadowOf(second).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The agreement page is opened with its title passed in the TITLE_KEY extra.
        assertEquals(second.getString(R.string.user_xieyi), page.getStringExtra("TITLE_KEY"));
        dlg.getDialog().findViewById(R.id.btn_agree).performClick();
        // Only the agree button stores the flag.
        assertTrue(PreferenceBySys.getInstance().getBoolean("PRIVACY_DLG_KEY"));
        assertEquals(MainActivity.class.getName(), next(second));

        // a later start shows no dialog and opens the main page after 500 ms
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        // With consent stored, no dialog fragment is added at all.
        assertNull(consentDialog(c.get()));
        // At 400 ms nothing has opened yet, and at 500 ms the main page has, so the delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(next(c.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), next(c.get()));
    }

    @Test
    public void mainLoadsConfigPromptsUpgradeAndForcesLogin() {
        TestSupport.consent();
        MainActivity main = start(MainActivity.class);
        // Not logged in, so the main page sends the user to login first.
        assertEquals(LoginActivity.class.getName(), next(main));
        SysConfig saved = SysConfigHelper.getSysConfig();
        assertEquals("1.0.4", saved.getAppVersion());
        // Login was the only screen queued on this start.
        assertNull(next(main));

        SysConfig newer = new SysConfig();
        newer.setAppVersion("1.0.5");
        newer.setAppUpgradeType(SysConfig.IUpgradeType.NEED_UPGRADE);
        // Changes the stored config row so that the next main start sees a newer version marked as
        // a required upgrade.
        serverUpdate(newer, saved.getObjectId());
        main = start(MainActivity.class);
        assertEquals("1.0.5", SysConfigHelper.getSysConfig().getAppVersion());
        // The fetched config replaces the cached one, and the newer version leads to the upgrade
        // page.
        assertEquals(UpgradeTipsActivity.class.getName(), next(main));
    }

    @Test
    public void coldStartRefreshesUserAndTabsShowMineHeader() {
        TestSupport.consent();
        XQUser user = TestSupport.login("13800001234");
        // a note with one cost, so the notes tab's refresh stores a total fee the header shows
        ArrayList<CostBean> costs = new ArrayList<>();
        costs.add(new CostBean().setCost("520"));
        // One note with a cost of 520 for this user, so the Mine header can show a total fee of
        // 520.
        TestSupport.save(new NoteDetailBean().setUserId(user.getUserId()).setCostList(costs));
        serverUpdate(user.setName("Ann"), user.getObjectId());
        // The name is changed only in the store; the local session still has the empty name.
        assertEquals("", LoginUtils.getUser().getName());

        MainActivity main = start(MainActivity.class);
        assertNull(next(main));
        // Starting the main page refreshes the local user from the store, and a logged-in user is
        // sent nowhere.
        assertEquals("Ann", LoginUtils.getUser().getName());

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        TestSupport.settle();
        Fragment notes = main.getSupportFragmentManager().findFragmentByTag("1001");
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("1004");
        // Switching tabs hides the other tab's fragment rather than removing it.
        assertTrue(notes.isHidden());
        assertFalse(mine.isHidden());
        // The selected tab shows its selected icon and the other tab its plain one.
        assertEquals(R.mipmap.tab_wode_sel, shadowOf(tabs.getChildTabViewAt(1).findViewById(R.id.main_tab_imageview)
                .getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.tab_home, shadowOf(tabs.getChildTabViewAt(0).findViewById(R.id.main_tab_imageview)
                .getBackground()).getCreatedFromResId());
        TextView nick = mine.getView().findViewById(R.id.nickname_tv);
        TextView fee = mine.getView().findViewById(R.id.total_fee_tv);
        assertEquals("Ann", nick.getText().toString());
        assertEquals("520", fee.getText().toString());
        mine.getView().findViewById(R.id.header).performClick();
        // For a logged-in user the header opens the profile editor.
        assertEquals(MyInfoActivity.class.getName(), next(main));

        // both views made again while the fragments stay (as a back stack does): each subscribes once
        main.getSupportFragmentManager().beginTransaction().detach(notes).detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(notes).attach(mine).commitNow();

        // logged out: the header says so, keeps no figure of the last user and leads to login
        LoginUtils.onLogout();
        EventBus.getDefault().post(new LogoutEvent());
        TestSupport.settle();
        assertEquals(main.getString(R.string.no_login_tip), nick.getText().toString());
        // The fee resets to 0 instead of keeping the last user's total.
        assertEquals("0", fee.getText().toString());
        mine.getView().findViewById(R.id.header).performClick();
        // For a logged-out user the header leads to login.
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    @Test
    public void backTwiceExits() {
        TestSupport.consent();
        TestSupport.login("13800001234");
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        // The first back press only shows a toast and keeps the screen open.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press comes at once and falls inside the window, so the screen finishes.
        assertTrue(main.isFinishing());
    }

    /** Name if set, else the last four digits of the phone, else a plain name. */
    @Test
    public void wrapName() {
        assertEquals("Ann", new XQUser().setName("Ann").setPhone("13800001234").getWrapName());
        assertEquals("1234用户", new XQUser().setPhone("13800001234").getWrapName());
        // A three-digit phone is too short to take four digits from, so the fixed name is used.
        assertEquals("笔记用户", new XQUser().setPhone("138").getWrapName());
    }

    /** Turning the phone must not crash the consent dialog, nor leave two tabs on screen at once. */
    @Test
    public void rotationKeepsConsentAndTabs() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        // Recreating the start page while the dialog is up must bring the dialog back, with its
        // buttons still working.
        c.recreate();
        TestSupport.settle();
        consentDialog(c.get()).getDialog().findViewById(R.id.btn_agree).performClick();
        assertEquals(MainActivity.class.getName(), next(c.get()));

        TestSupport.login("13800001234");
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabWidget) m.get().findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        TestSupport.settle();
        m.recreate();
        TestSupport.settle();
        // The current tab is read after recreation, not assumed, and exactly one fragment must be
        // visible: the one that matches it.
        int tab = ((TabHost) m.get().findViewById(R.id.main_tabhost)).getCurrentTab();
        assertFalse(m.get().getSupportFragmentManager().findFragmentByTag(tab == 0 ? "1001" : "1004").isHidden());
        assertTrue(m.get().getSupportFragmentManager().findFragmentByTag(tab == 0 ? "1004" : "1001").isHidden());
    }
}
