package com.valvatro.base.utils.inputmethod;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类. The View methods accept null and then do nothing.
 */
public class InputMethodUtils {

    /**
     * Hides the keyboard of the activity's focused view (or its window).
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(View view) {
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleSoftInput(View view) {
        if (view != null) {
            imm(view).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void updateSoftInputMethod(Activity activity, int softInputMode) {
        activity.getWindow().setSoftInputMode(softInputMode);
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
