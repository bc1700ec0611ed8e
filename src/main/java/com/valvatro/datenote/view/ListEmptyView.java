/*
 * Self-inflating panel with a description text and an action text that starts fully hidden. setTip
 * and setOpTip reveal and fill one text each, reset hides everything again, and a tap anywhere on
 * the panel is forwarded to the listener given to setListener.
 */
package com.valvatro.datenote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.datenote.R;

public class ListEmptyView extends RelativeLayout {
    private TextView desTipTv;
    private IClickListener mListener;
    private TextView opTipTv;

    public interface IClickListener {
        void onClick();
    }

    public ListEmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.list_empty_view, this);
        this.desTipTv = findViewById(R.id.des_tv);
        this.opTipTv = findViewById(R.id.optip_tv);
        // reset needs both text views, so it runs only after they are looked up.
        reset();
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Taps before setListener, or after it is given null, do nothing.
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public void setListener(IClickListener listener) {
        this.mListener = listener;
    }

    public void setTip(String tip) {
        // This shows only the text; the container stays hidden after reset until made visible
        // separately.
        this.desTipTv.setVisibility(View.VISIBLE);
        this.desTipTv.setText(tip);
    }

    /**
     * Like setTip, this leaves the panel's own visibility unchanged.
     */
    public void setOpTip(String tip) {
        this.opTipTv.setVisibility(View.VISIBLE);
        this.opTipTv.setText(tip);
    }

    /**
     * Hides the container and both tips.
     */
    public void reset() {
        setVisibility(View.GONE);
        this.desTipTv.setVisibility(View.GONE);
        this.opTipTv.setVisibility(View.GONE);
    }
}
