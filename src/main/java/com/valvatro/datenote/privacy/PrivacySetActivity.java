package com.valvatro.datenote.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatro.base.utils.ToastUtil;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys;

/**
 * 隐私设置: shows whether the user has agreed to the agreement and the policy (the flag the start
 * page's consent dialog writes) and lets them withdraw it. Once withdrawn, the start page asks again
 * at the next start.
 */
public class PrivacySetActivity extends BaseActivity implements View.OnClickListener {

    private TextView stateTv;
    private View withdrawBtn;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, PrivacySetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_set_activity);
        stateTv = findViewById(R.id.privacy_state_tv);
        withdrawBtn = findViewById(R.id.withdraw_btn);
        withdrawBtn.setOnClickListener(this);
        showState();
    }

    private void showState() {
        if (PreferenceBySys.getInstance().getBoolean("PRIVACY_DLG_KEY")) {
            stateTv.setText("已同意。撤回后，下次启动应用时会重新询问。");
            withdrawBtn.setVisibility(View.VISIBLE);
        } else {
            stateTv.setText("已撤回，下次启动应用时会重新询问。");
            withdrawBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        PreferenceBySys.getInstance().put("PRIVACY_DLG_KEY", false);
        showState();
        ToastUtil.s(mContext, "已撤回同意");
    }
}
