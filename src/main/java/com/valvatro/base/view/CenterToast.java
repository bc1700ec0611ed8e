/*
 * Shows a short text toast built from the toast_view layout, centered by default, with a timer
 * option that re-shows it every second to keep it up longer. On API 25, each toast has its
 * internal handler swapped through reflection for a wrapper that prints exceptions thrown during
 * message dispatch instead of letting them propagate. The static block looks up the reflected
 * fields once, and createToast applies the hook to each new instance.
 */
package com.valvatro.base.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatro.base.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义Toast 实现显示在中间位置
 */
public class CenterToast {
    private Toast toast;
    private int time;
    private static Field mFieldTN;
    private static Field mFieldTNHandler;

    static {
        if(Build.VERSION.SDK_INT == 25){
            try {
                mFieldTN = Toast.class.getDeclaredField("mTN");
                mFieldTN.setAccessible(true);
                mFieldTNHandler = mFieldTN.getType().getDeclaredField("mHandler");
                mFieldTNHandler.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class FiexHandler extends Handler {
        private Handler impl;

        FiexHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The base dispatchMessage routes messages that have no callback here, so the wrapped
         * handler still does the real work.
         */
        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }

    private Toast createToast(Context context){
        Toast toast = new Toast(context);
        if(Build.VERSION.SDK_INT == 25) {
            hook(toast);
        }
        return toast;
    }

    public CenterToast(Context context, String msg) {
        // An empty message builds no toast, so show, setGravity and setDuration need a non-empty
        // msg here.
        if (TextUtils.isEmpty(msg)) {
            return;
        }


        View view = LayoutInflater.from(context).inflate(R.layout.toast_view,null);
        TextView txt = view.findViewById(R.id.toast_text);
        txt.setText(msg);
        if (toast != null) {
            toast.cancel();
        }
        toast = createToast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }


    public void setGravity(int gravity,int xOffset,int yOffset){
        toast.setGravity(gravity,xOffset,yOffset);
    }

    public CenterToast setDuration(int duration) {
        toast.setDuration(duration);
        return this;
    }


    private Timer timer;

    /**
     * @param time 单位ms
     */
    public void setLongTime(int time) {
        this.time = time;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick shows the toast while at least a full second remains. For example,
                // 3500 shows it at 0, 1000 and 2000 ms (leaving 2500, 1500 and 500), and at 3000
                // ms the remaining 500 ends it.
                if ((CenterToast.this.time - 1000) >= 0) {
                    show();
                    CenterToast.this.time -= 1000;
                } else {
                    // This cancel is the TimerTask's own, not the toast's; timer.cancel then stops
                    // any further ticks.
                    cancel();
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    public void show() {
        toast.show();
    }

    /**
     * hook toast的handler
     */
    private static void hook(Toast toast) {
        try {
            // If the static lookup failed, the fields are null and the resulting exception lands
            // in the catch, leaving the toast unhooked.
            Object tn = mFieldTN.get(toast);
            Handler preHandler = (Handler) mFieldTNHandler.get(tn);
            mFieldTNHandler.set(tn, new FiexHandler(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
