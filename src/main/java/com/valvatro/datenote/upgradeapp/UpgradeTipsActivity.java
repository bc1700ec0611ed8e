/*
 * Shows a dialog-sized update prompt whose title and tips come from the SysConfig extra. Confirm
 * opens UpgradeDownloadingActivity and cancel closes the prompt. For a forced upgrade the cancel
 * button is hidden, and confirm leaves this prompt open underneath the download screen. The back
 * key is swallowed, so the buttons are the only way out.
 */
package com.valvatro.datenote.upgradeapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.valvatro.base.utils.Utils;
import com.valvatro.base.view.CommonDialog;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.utils.Util;

public class UpgradeTipsActivity extends BaseActivity implements View.OnClickListener {
    SysConfig sysConfig;
    private static final String UPG_INFO_KEY = "UPG_INFO_KEY";
    TextView tvTitle;
    TextView tvTips;
    TextView tvConfirm;
    TextView tvCancel;

    /**
     * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void startActivity(SysConfig upgradeInfo) {
        Intent intent = new Intent(App.getInstance(), UpgradeTipsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UPG_INFO_KEY, upgradeInfo);
        App.getInstance().startActivity(intent);
    }

    @Override
    protected boolean isShowInternalMessage() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_tips_act);
        initView();
        init();
        screenAdapter();
        setFinishOnTouchOutside(false);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void init() {
        // Without a SysConfig the prompt falls back to a fixed title and empty tips, and the
        // cancel button keeps its layout visibility.
        sysConfig = (SysConfig) getIntent().getSerializableExtra(UPG_INFO_KEY);
        if (sysConfig != null) {
            tvTitle.setText(sysConfig.getAppUpgradeTitle());
            tvTips.setText(sysConfig.getAppUpgradeTip());
            if (sysConfig.isForceUpgrade()) {
                tvCancel.setVisibility(View.GONE);
            } else {
                tvCancel.setVisibility(View.VISIBLE);
            }
        } else {
            tvTitle.setText("新版本升级");
            tvTips.setText("");
        }
        // Lets tip text longer than the view scroll inside the TextView.
        tvTips.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void screenAdapter() {
        // The width is the screen width minus Util.dip2px(mContext, 90f), matching the download
        // screen.
        int width = ScreenUtils.getScreenWidth(mContext) - Util.dip2px(mContext,
                90f);
        WindowManager.LayoutParams p = getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = width;

        getWindow().setAttributes(p);

    }

    private void onUpdateBtnClick() {
        // A missing SysConfig cannot be downloaded, so an error dialog shows the support phone
        // string instead.
        if (sysConfig != null) {
            UpgradeDownloadingActivity.startActivity(sysConfig);
            // For a forced upgrade the prompt stays open behind the download screen instead of
            // finishing.
            if (!sysConfig.isForceUpgrade()) {
                finish();
            }
        } else {
            CommonDialog commonDialog = new CommonDialog(mContext, "升级发生错误，请联系客服" + mContext.getString(R.string.kefu_phone), null);
            commonDialog.show();
        }
    }

    private void onCloseClick() {
        // A forced upgrade kills the app process rather than letting the user continue without
        // upgrading.
        if (sysConfig != null && sysConfig.isForceUpgrade()) {
            Utils.killAppProcess(mContext);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Confirm is ignored whenever Util.isFastDoubleClick() returns true, so rapid taps
                // start only one download screen.
                if (!Util.isFastDoubleClick()) {
                    onUpdateBtnClick();
                }
                break;

            case R.id.tv_cancel:
                onCloseClick();
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the prompt can only be left through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
