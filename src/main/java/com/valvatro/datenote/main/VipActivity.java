/*
 * Shows the VIP page: original prices drawn struck through, the user's avatar and name, and a
 * badge and text for not VIP, active VIP or expired VIP. The three-argument actionStart opens it
 * for a result and can pass a title and tip that appear as a one-button dialog, and finish always
 * reports RESULT_OK.
 */
package com.valvatro.datenote.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.base.view.CommonDialog;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.Vip;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.utils.GlideUtil;

public class VipActivity extends BaseActivity {

    /**
     * Request code used by the result-returning actionStart; callers compare onActivityResult
     * against it.
     */
    public static final int REQUESR_CODE = 1000;
    private static final String PASS_DLG_TIP = "PASS_DLG_TIP";
    private static final String PASS_DLG_TITLE = "PASS_DLG_TITLE";

    private ImageView headImg;
    private ImageView vipIcon;
    private TextView nameTv;
    private TextView vipDes;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Activity activity, String title, String dlgTip) {
        Intent intent = new Intent(activity, VipActivity.class);
        intent.putExtra(PASS_DLG_TIP, dlgTip);
        intent.putExtra(PASS_DLG_TITLE, title);
        activity.startActivityForResult(intent, REQUESR_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_layout);

        // setFlags replaces the paint's whole flag set, so strike-through is the only flag left on
        // these three views.
        TextView yearTv = findViewById(R.id.year_original_pay);
        yearTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView threeMonthTv = findViewById(R.id.three_month_original_pay);
        threeMonthTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView oneMonthTv = findViewById(R.id.one_month_original_pay);
        oneMonthTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        headImg = findViewById(R.id.head_img);
        vipIcon = findViewById(R.id.vip_icon);
        nameTv = findViewById(R.id.name_tv);
        vipDes = findViewById(R.id.vip_des);

        // parse intent
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(PASS_DLG_TITLE);
            String tip = intent.getStringExtra(PASS_DLG_TIP);
            // The dialog appears only for a non-empty tip; the title may be null, there is no
            // cancel button and no listener.
            if (!TextUtils.isEmpty(tip)) {
                CommonDialog dlg = new CommonDialog(mContext, title, tip, null);
                dlg.setIsCancelBtnShow(false).setConfirmBtn("好的").show();
            }
        }

        initUserInfo();
    }

    private void initUserInfo() {
        XQUser user = LoginUtils.getUser();
        // With no logged-in user the header keeps its layout defaults.
        if (user != null) {
            GlideUtil.loadUserIcon(mContext, headImg, user.getHeadImg());
            nameTv.setText(user.getWrapName());
            // isVip chooses the badge, and the Vip object's isInVip splits active from expired; a
            // missing Vip object counts as expired.
            if (user.isVip()) {
                vipIcon.setImageResource(R.mipmap.vip_icon);
                Vip vip = user.getVip();
                if (vip != null && vip.isInVip()) {
                    vipDes.setText(getString(R.string.vip_act_user_vip));
                } else {
                    vipDes.setText(getString(R.string.vip_act_user_vip_expirerd));
                }
            } else {
                vipIcon.setImageResource(R.mipmap.no_vip_icon);
                vipDes.setText(getString(R.string.vip_act_user_not_vip));
            }
        }
    }

    /**
     * Sets RESULT_OK on each finish, so a caller using REQUESR_CODE gets OK even after a plain
     * back press, which finishes through this method.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
