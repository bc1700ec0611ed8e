/*
 * A base FragmentActivity that owns one progress dialog, created in onCreate, and hides the soft
 * keyboard each time the activity pauses. showDlg and showNoCancelableDlg differ only in the
 * cancelable flag. Both do nothing while the activity is finishing or while the dialog is already
 * showing. dismissDlg cancels the dialog unless the activity is already destroyed. $ is a
 * cast-free shortcut over findViewById.
 */
package com.valvatro.datenote.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.valvatro.base.view.CommonPorgressDlg;

/**
 * 描述：基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Null until onCreate runs. showDlg, showNoCancelableDlg and dismissDlg read it without a null
     * check, so they must only be called after onCreate.
     */
    public BaseActivity mContext;
    protected CommonPorgressDlg mDlg;//通用进度条样式对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run after mContext is set, because the dialog is built with it; a subclass can
        // override initPorgressDlg to supply a different dialog.
        initPorgressDlg();
    }

    /**
     * 注册eventBus总线
     */
    protected void registerEventBus() {
    }

    /**
     * 初始化对话框
     */
    protected void initPorgressDlg() {
        mDlg = new CommonPorgressDlg(mContext, "正在请求中…");
    }

    /**
     * 显示进度条对话框
     */
    public void showDlg() {
        if (mContext.isFinishing()) {
            return;
        }
        // A dialog that is already showing keeps its current flag, so calling showDlg while a
        // non-cancelable dialog is up leaves it non-cancelable.
        if (mDlg == null || mDlg.isShowing()) {
            return;
        }
        // Resets the flag that showNoCancelableDlg may have left false.
        mDlg.setCancelable(true);
        mDlg.show();
    }

    public void showNoCancelableDlg() {
        if (mContext.isFinishing()) {
            return;
        }
        if (mDlg == null || mDlg.isShowing()) {
            return;
        }
        // This flag stays on mDlg until showDlg sets it back.
        mDlg.setCancelable(false);
        mDlg.show();
    }

    /**
     * 隐藏进度条对话框
     */
    public void dismissDlg() {
        // Any exception from cancel is printed and swallowed. Once destroyed, the dialog's window
        // is already gone and it is not cancelled here.
        try {
            // This checks isDestroyed, not isFinishing, so a finishing but not yet destroyed
            // activity still cancels its dialog.
            if (mContext.isDestroyed()) {
                return;
            }
            if (mDlg != null) {
                mDlg.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询当前activity状态
     */
    private boolean isActivityRunning() {
        return mContext != null && !mContext.isFinishing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 隐藏软键盘
        hideKeyBoard();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyBoard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @SuppressWarnings("unchecked")
	protected <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    protected boolean isShowInternalMessage() {
        return true;
    }
}
