package com.valvatro.datenote.privacy;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvatro.datenote.R;
import com.valvatro.datenote.constant.Constant;
import com.valvatro.datenote.webview.WebviewActivity;

/**
 * 同意协议勾选框 on the login and register screens: "我已阅读并同意《用户服务协议》《隐私政策》". Each
 * 《》 opens its page; the box starts unticked.
 */
public class PrivacyView extends LinearLayout {

    private CheckBox checkBox;

    public PrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.privacy_view, this);
        checkBox = findViewById(R.id.privacy_cb);
        TextView textView = findViewById(R.id.privacy_tv);
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        appendLink(text, "《用户服务协议》", context.getString(R.string.user_xieyi), Constant.USER_AGREEMENT_URL);
        appendLink(text, "《隐私政策》", context.getString(R.string.yinsi_xieyi), Constant.PRIVACY_URL);
        textView.setText(text);
        // Needed for the link spans to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLink(SpannableStringBuilder text, String link, final String title, final String url) {
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.actionStart(getContext(), title, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.purple_text_color));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 是否已勾选同意
     */
    public boolean isAgreeAgreenment() {
        return checkBox.isChecked();
    }

    /**
     * Shakes the box sideways to show the user what still has to be ticked.
     */
    public void nope() {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        startAnimation(shake);
    }
}
