package com.valvatro.base.utils.inputmethod;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Soft keyboard detector for one activity: watches the window's visible frame against the screen
 * height (DisplayUtils.init first) and reports opened/closed changes and the keyboard height.
 */
public class InputMethodMgr implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity activity;
    private final OnKeyboardEventListener listener;
    private boolean keyboardShowing;
    private int keyboardHeight;

    public InputMethodMgr(Activity activity, OnKeyboardEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Starts watching the layout of the activity's window.
     */
    public void detectKeyboard() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        int screenHeight = DisplayUtils.getScreenHeight();
        int heightDiff = screenHeight - r.bottom;
        // a quarter of the screen hidden below the visible frame is taken for a keyboard
        if (heightDiff > screenHeight / 4) {
            if (heightDiff != keyboardHeight) {
                keyboardHeight = heightDiff;
                listener.onSoftKeyBoardHeightMeasured(heightDiff);
            }
            if (!keyboardShowing) {
                keyboardShowing = true;
                listener.onSoftKeyboardOpened();
            }
        } else if (keyboardShowing) {
            keyboardShowing = false;
            listener.onSoftKeyboardClosed();
        }
    }

    public interface OnKeyboardEventListener {
        void onSoftKeyboardOpened();

        void onSoftKeyboardClosed();

        void onSoftKeyBoardHeightMeasured(int height);
    }
}
