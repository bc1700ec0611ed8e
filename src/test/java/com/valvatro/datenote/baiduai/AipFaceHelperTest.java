/*
 * Checks the face-score rules from two sides: the pure score functions of AipFaceHelper, and the
 * quota gate seen through FaceResultActivity screens opened on one saved photo. Each quota test
 * first stores a SysConfig with visitor and free caps, then pre-fills the Room history with rows,
 * because the gate compares the row count with the cap. An allowed test shows a score and adds a
 * row. A refused one fills the alert text, adds no row, and sends a visitor to login or a
 * logged-in user to the VIP page. The VIP cases work by saving a Vip record onto the logged-in
 * user between openings.
 */
package com.valvatro.datenote.baiduai;

import android.app.Activity;

import com.valvatro.base.view.CommonDialog;
import com.valvatro.datenote.R;
import com.valvatro.datenote.TestSupport;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.Vip;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.SysConfigHelper;
import com.valvatro.datenote.main.VipActivity;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.note.FaceResultActivity;
import com.valvatro.datenote.room.DbHelper;
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valvatro.datenote.TestSupport.await;
import static com.valvatro.datenote.note.FaceResultActivityTest.call;
import static com.valvatro.datenote.note.FaceResultActivityTest.open;
import static com.valvatro.datenote.note.FaceResultActivityTest.photo;
import static com.valvatro.datenote.note.FaceResultActivityTest.rows;
import static com.valvatro.datenote.note.FaceResultActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the face test: score bands, the mixed-score boost, and the visitor / free / VIP quotas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AipFaceHelperTest {

    /**
     * One day in milliseconds, used to place VIP start and end times around the current clock.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Activity host;
    private String photo;

    @Before
    public void setUp() throws Exception {
        // Each test starts from wiped storage with consent already given, so the row counts
        // asserted below start at zero.
        TestSupport.fresh();
        TestSupport.consent();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // One image file, reused for every FaceResultActivity opened in this class.
        photo = photo(host, "face.png", false);
    }

    @Test
    public void mixedScoreBoostAndBands() {
        // Pairs of {raw, expected mixed}. Raw 0..35 gains 30 (35 -> 65), above 35 up to 50 gains
        // 25, above 50 up to 65 gains 20, above 65 up to 80 gains 15, above 80 up to 90 gains 9.5,
        // and above 90 is left as it is. Raw 42.345 must give exactly 67.35, which is the boosted
        // 67.345 at two decimals, and -1 passes through unchanged.
        float[][] mixed = {{0, 30}, {35, 65}, {35.5f, 60.5f}, {50, 75}, {50.5f, 70.5f}, {65, 85}, {65.5f, 80.5f},
                {80, 95}, {80.5f, 90}, {90, 99.5f}, {90.5f, 90.5f}, {100, 100}, {-1, -1}, {42.345f, 67.35f}};
        for (float[] m : mixed) {
            // The delta is zero, so the float result must match bit for bit.
            assertEquals("raw " + m[0], m[1], AipFaceHelper.getMixedBeauty(m[0]), 0);
        }
        // the bands apply to the mixed score: raw 19.99 -> 49.99, 20 -> 50, 30 -> 60, 44.99 -> 69.99, 45 -> 70, 60 -> 80, 75 -> 90
        assertEquals(AiConsts.IFemaleBeautyDes.BEAUTY_0_49, AipFaceHelper.getBeautyDes(19.99f, "female"));
        // Raw 20 boosts to 50, the lowest value of the 50-59 band, while 19.99 gives 49.99 and
        // stays below it.
        assertEquals(AiConsts.IFemaleBeautyDes.BEAUTY_50_59, AipFaceHelper.getBeautyDes(20, "female"));
        assertEquals(AiConsts.IFemaleBeautyDes.BEAUTY_60_69, AipFaceHelper.getBeautyDes(30, "female"));
        assertEquals(AiConsts.IFemaleBeautyDes.BEAUTY_60_69, AipFaceHelper.getBeautyDes(44.99f, "female"));
        assertEquals(AiConsts.IFemaleBeautyDes.BEAUTY_70_79, AipFaceHelper.getBeautyDes(45, "female"));
        assertEquals(AiConsts.IFemaleBeautyDes.BEAUTY_80_89, AipFaceHelper.getBeautyDes(60, "female"));
        assertEquals(AiConsts.IFemaleBeautyDes.BEAUTY_90_100, AipFaceHelper.getBeautyDes(75, "female"));
        assertEquals(AiConsts.IManBeautyDes.BEAUTY_0_49, AipFaceHelper.getBeautyDes(19.99f, "male"));
        // A null gender gets the male descriptions.
        assertEquals(AiConsts.IManBeautyDes.BEAUTY_80_89, AipFaceHelper.getBeautyDes(60, null));
        assertEquals(AiConsts.IManBeautyDes.BEAUTY_90_100, AipFaceHelper.getBeautyDes(100, "male"));
        // A negative raw score matches no band and yields an empty string.
        assertEquals("", AipFaceHelper.getBeautyDes(-5, "female"));
    }

    @Test
    public void visitorQuotaCountsRoomRows() throws Exception {
        // Visitor cap 1, free cap 1; no one is logged in here, so the visitor cap applies.
        config(1, 1);
        saveRows(1);
        FaceResultActivity act = open(host, photo);       // 1 row <= 1: allowed
        await(() -> text(act, R.id.beauty).length() > 0);
        // The allowed test stores its own result, so one pre-filled row becomes two.
        assertEquals(2, rows());

        FaceResultActivity refused = open(host, photo);   // 2 rows > 1: refused
        await(() -> text(refused, R.id.alert_tv).length() > 0);
        assertEquals(host.getString(R.string.face_result_error), text(refused, R.id.alert_tv));
        assertEquals(host.getString(R.string.visitor_login_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        // The refused attempt stores nothing.
        assertEquals(2, rows());

        // with no server config the visitor cap is 5
        PreferenceBySys.getInstance().put("SYS_CONFIG_KEY", "");
        // Blanking the stored config drops the caps back to the default of 5; 2 existing rows plus
        // 3 more gives 5, which is still allowed.
        saveRows(3);
        FaceResultActivity fifth = open(host, photo);     // 5 rows <= 5: allowed
        await(() -> text(fifth, R.id.beauty).length() > 0);
        FaceResultActivity sixth = open(host, photo);     // 6 rows: refused
        await(() -> text(sixth, R.id.alert_tv).length() > 0);
        // Five rows plus the one allowed result make 6, and the refused sixth adds none.
        assertEquals(6, rows());
    }

    @Test
    public void loggedInQuotaThenVip() throws Exception {
        XQUser user = TestSupport.login("13800000003");
        // The visitor cap of 5 would allow this, so the refusal below shows that a logged-in user
        // is held to the free cap of 1.
        config(5, 1);
        saveRows(1);
        FaceResultActivity free = open(host, photo);       // 1 row <= 1 free: allowed
        await(() -> text(free, R.id.beauty).length() > 0);
        FaceResultActivity act = open(host, photo);        // 2 rows: refused, VIP page for result 1000
        await(() -> text(act, R.id.alert_tv).length() > 0);
        assertEquals(host.getString(R.string.face_result_error), text(act, R.id.alert_tv));
        ShadowActivity.IntentForResult vipPage = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), vipPage.intent.getComponent().getClassName());
        // The VIP page is opened for a result with request code 1000, and the result handling
        // below depends on that code.
        assertEquals(1000, vipPage.requestCode);
        // A cancelled VIP purchase returns to the result screen, which then shows a dialog asking
        // the user to buy VIP.
        shadowOf(act).receiveResult(vipPage.intent, Activity.RESULT_CANCELED, null);
        assertEquals(host.getString(R.string.ask_buy_vip),
                ((CommonDialog) ShadowDialog.getLatestDialog()).getTipView().getText().toString());

        // an expired VIP record does not help
        giveVip(user, System.currentTimeMillis() - 3 * DAY, System.currentTimeMillis() - DAY);
        // The record ended a day ago, so the gate still refuses and the row count stays at 2.
        FaceResultActivity expired = open(host, photo);
        await(() -> text(expired, R.id.alert_tv).length() > 0);
        assertEquals(2, rows());

        // A record running from yesterday to tomorrow lifts the free cap, so the test runs and
        // stores a third row.
        giveVip(user, System.currentTimeMillis() - DAY, System.currentTimeMillis() + DAY);
        FaceResultActivity vip = open(host, photo);
        await(() -> text(vip, R.id.beauty).length() > 0);
        assertEquals(3, rows());
    }

    /**
     * Stores a config whose only meaningful fields are the two caps.
     */
    private static void config(int visitorCnt, int freeCnt) {
        SysConfig config = new SysConfig();
        config.setAppVersion("1.0.4");
        config.setVisitorBeautyCnt(visitorCnt);
        config.setFreeBeautyCnt(freeCnt);
        SysConfigHelper.saveSysConfig(config);
    }

    private static void saveRows(int n) throws Exception {
        call(() -> {
            for (int i = 0; i < n; i++) {
                FaceRes.FaceBean face = new FaceRes.FaceBean();
                // The raw score plays no part in the quota, which counts rows only.
                face.setBeauty(40);
                DbHelper.saveBeauty(face);
            }
            return null;
        });
    }

    private static void giveVip(XQUser user, long start, long end) {
        Vip vip = new Vip();
        vip.setStartTime(start);
        vip.setEndTime(end);
        TestSupport.save(vip);
        // Both the hasVip flag and the Vip record are set on the local user, and an expired record
        // still carries the flag.
        user.setHasVip("1").setVip(vip);
        LoginUtils.saveUserInfo(user);
    }
}
