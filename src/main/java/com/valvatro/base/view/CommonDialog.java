/*
 * Builds a modal dialog from common_dlg_layout with an optional title, a tip, confirm, cancel and
 * close buttons, and a checkbox row. Every outcome reports the checkbox state to one
 * IDialogListener. The three buttons dismiss the dialog and then call the listener, while the
 * cancel and dismiss listeners set in the constructor forward system cancels and every dismissal.
 * Setters return the dialog so calls can be chained before show, which does nothing for a
 * finishing activity.
 */
package com.valvatro.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvatro.base.R;
import com.valvatro.base.utils.Utils;

/**
 * 一般对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;

    protected TextView tipTv;

    protected ImageButton closeBtn;
    protected TextView titleTv;

    protected TextView cancelBtn;

    protected TextView confirmBtn;

    protected View rootView;

    protected IDialogListener mListener;

    protected View grayDivider;

    protected View checkLL;
    protected CheckBox checkBox;

    public CommonDialog(Context context) {
        this(context, null);
    }

    public CommonDialog(Context context, IDialogListener listener) {
        this(context, "", listener);
    }

    public CommonDialog(Context context, String tip, IDialogListener listener) {
        this(context, "", tip, listener);
    }

    /**
     * The view is inflated here, before onCreate, so the setters work right after construction. An
     * empty title, which is the default through the shorter constructors, hides the title view.
     */
    public CommonDialog(Context context, String title, String tip, IDialogListener listener) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        mListener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.common_dlg_layout, null);
        initView(rootView);
        tipTv.setText(tip);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        // Passes 0.89 to Utils.per2px and uses the result as the window width in pixels.
        screenAdapter(0.89f);
    }

    private void screenAdapter(float percent) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Utils.per2px(mContext, percent);
        getWindow().setAttributes(params);
    }

    private void initView(View v) {
        cancelBtn = v.findViewById(R.id.cancel_btn);
        confirmBtn = v.findViewById(R.id.confirm_btn);
        grayDivider = v.findViewById(R.id.btn_divider);
        closeBtn = v.findViewById(R.id.close_btn);
        titleTv = v.findViewById(R.id.title);
        tipTv = v.findViewById(R.id.tip);
        checkLL = v.findViewById(R.id.check_ll);
        checkBox = v.findViewById(R.id.check_box);
    }

    private void initListener() {
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // A Dialog cancel covers the back press as well as an outside touch when those are
        // enabled. A cancel also dismisses, so this call is followed by onDialogDismiss.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(null != mListener) {
                    mListener.onTouchOutSideCancel(checkBox.isChecked());
                }
            }
        });
        // Runs on every dismissal, including the button taps below, so the listener gets
        // onDialogDismiss in addition to the button callback.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != mListener) {
                    mListener.onDialogDismiss(checkBox.isChecked());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses first and then reports the checkbox state as it is at the tap.
        if (v.getId() == R.id.confirm_btn) {
            dismiss();
            if(null != mListener) {
                mListener.onConfirmBtnClick(checkBox.isChecked());
            }
        } else if (v.getId() == R.id.cancel_btn) {
            dismiss();
            if(null != mListener) {
                mListener.onCancelBtnClick(checkBox.isChecked(),false);
            }
        } else if (v.getId() == R.id.close_btn) {
            dismiss();
            if(null != mListener) {
                mListener.onCancelBtnClick(checkBox.isChecked(),true);
            }
        }
    }

    /**
     * Replaces the listener for every callback, including the cancel and dismiss listeners,
     * because they read this field when they fire.
     */
    public CommonDialog setListener(IDialogListener lis) {
        mListener = lis;
        return this;
    }



    public CommonDialog setCanceledOnTouchOutsideEx(boolean touchOutsideCanceled) {
        setCanceledOnTouchOutside(touchOutsideCanceled);
        return this;
    }

    public CommonDialog setTipGravity(int otherGravity) {
        tipTv.setGravity(otherGravity);
        return this;
    }

    public CommonDialog setConfirmBtn(String str) {
        confirmBtn.setText(str);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public CommonDialog setCloseImgShow(int showStatus) {
        closeBtn.setVisibility(showStatus);
        return this;
    }

    public CommonDialog setCancleBtn(String str) {
        cancelBtn.setText(str);
        return this;
    }

    public CommonDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * This only makes the row visible; the checkbox state reaches the listener whether or not the
     * row is shown.
     */
    public CommonDialog setCheckLayoutVisible() {
        checkLL.setVisibility(View.VISIBLE);
        return this;
    }

    public boolean getCheckBoxStatus() {
        return checkBox.isChecked();
    }

    public interface IDialogListener {
        void onCancelBtnClick(boolean isCheck, boolean isCloseBtnClick);

        void onConfirmBtnClick(boolean isCheck);

        void onDialogDismiss(boolean isCheck);

        void onTouchOutSideCancel(boolean isCheck);

    }

    public CommonDialog setIsCancelBtnShow(boolean show) {
        if (show) {
            cancelBtn.setVisibility(View.VISIBLE);
            grayDivider.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
            grayDivider.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog setTip(String tip) {
        tipTv.setText(tip);
        return this;
    }

    @Override
    public void show() {
        // A finishing activity gets no dialog, and any exception from the framework show is
        // printed instead of reaching the caller.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }

        try{
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public TextView getTipView() {
        return tipTv;
    }

    /**
     * A no-op implementation, so callers can subclass it and override only the callbacks they
     * need.
     */
    public static class SimpleDialogListener implements IDialogListener {

        @Override
        public void onCancelBtnClick(boolean isCheck, boolean isCloseBtnClick) {

        }

        @Override
        public void onConfirmBtnClick(boolean isCheck) {

        }

        @Override
        public void onDialogDismiss(boolean isCheck) {

        }

        @Override
        public void onTouchOutSideCancel(boolean isCheck) {

        }
    }
}
