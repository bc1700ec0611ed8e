package com.valvatro.base.utils.inputmethod;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Workaround for Android bug 5497 (adjustResize ignored in full-screen windows): while the
 * keyboard shows, the content view is cut to the visible frame. Changes between open and closed
 * are reported to the listener.
 */
public class AndroidBug5497Workaround {

    private final View child;
    private final InputMethodMgr.OnKeyboardEventListener listener;
    private int visibleBottomPrevious;
    private boolean keyboardShowing;

    public static void assistActivity(Activity activity, InputMethodMgr.OnKeyboardEventListener listener) {
        new AndroidBug5497Workaround(activity, listener);
    }

    private AndroidBug5497Workaround(Activity activity, InputMethodMgr.OnKeyboardEventListener listener) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.child = content.getChildAt(0);
        this.listener = listener;
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChild);
    }

    private void possiblyResizeChild() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        if (r.bottom == visibleBottomPrevious) {
            return;
        }
        visibleBottomPrevious = r.bottom;
        int fullHeight = child.getRootView().getHeight();
        int keyboardHeight = fullHeight - r.bottom;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        boolean open = keyboardHeight > fullHeight / 4;
        if (open) {
            int[] loc = new int[2];
            ((View) child.getParent()).getLocationOnScreen(loc);
            params.height = r.bottom - loc[1];
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        child.requestLayout();
        if (open) {
            listener.onSoftKeyBoardHeightMeasured(keyboardHeight);
        }
        if (open != keyboardShowing) {
            keyboardShowing = open;
            if (open) {
                listener.onSoftKeyboardOpened();
            } else {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
