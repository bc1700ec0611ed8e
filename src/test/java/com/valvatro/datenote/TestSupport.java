package com.valvatro.datenote;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.AppThirdSdkInitHelper;
import com.valvatro.datenote.room.AppDb;
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: consent as StartActivity gives it, waiting for work, a logged-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A phone starts each test as a new process; these singletons would otherwise carry one test's
     * state into the next: the preference files, EventBus's default bus, the Room database and
     * FileProvider's path cache.
     */
    public static void fresh() throws Exception {
        PreferenceBySys.getInstance().clearFile();
        PreferenceByUser.getInstance().clearFile();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppDb.class, "_INSTANCE", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** What StartActivity does when the user agrees: the flag, then the SDKs (Bmob, xUtils, Umeng). */
    public static void consent() {
        PreferenceBySys.getInstance().put("PRIVACY_DLG_KEY", true);
        AppThirdSdkInitHelper.initSdk();
    }

    /**
     * Lets background work (AsynTask threads) finish and runs what it posts to the main thread,
     * moving the clock on by up to about two seconds (delayed posts such as the 300 ms event handlers).
     */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets AsynTask threads and the main looper run until the condition holds (at most ~10 s). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Saves a row through the Bmob stand-in and waits for its callback; returns its objectId. */
    public static String save(BmobObject row) {
        final String[] id = new String[1];
        row.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e != null) {
                    throw new AssertionError(e.getMessage());
                }
                id[0] = objectId;
            }
        });
        settle();
        return id[0];
    }

    /** A registered user, stored as LoginActivity stores it after a successful login. */
    public static XQUser login(String phone) {
        XQUser user = new XQUser();
        user.setPhone(phone).setEncryptPwd(com.valvatro.base.utils.DESUtil.encryptDES("1234"))
                .setAcctOff("0").setHasVip("0").setCreatedTime(System.currentTimeMillis());
        save(user);
        // read back as LoginActivity does, with the columns the cloud fills (userId)
        final XQUser[] stored = new XQUser[1];
        BmobQuery<XQUser> query = new BmobQuery<>();
        query.addWhereEqualTo("phone", phone);
        query.include("vip");
        query.findObjects(new FindListener<XQUser>() {
            @Override
            public void done(List<XQUser> list, BmobException e) {
                stored[0] = list.get(0);
            }
        });
        settle();
        LoginUtils.saveUserInfo(stored[0]);
        return stored[0];
    }
}
