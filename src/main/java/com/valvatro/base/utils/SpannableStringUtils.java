package com.valvatro.base.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

/**
 * Builds a text from appended parts; a span set after append covers the part appended last.
 */
public class SpannableStringUtils {

    public static Builder getBuilder(Context context, CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder ssb = new SpannableStringBuilder();
        /** start of the part appended last */
        private int start;

        private Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            start = ssb.length();
            ssb.append(text);
            return this;
        }

        /**
         * The caller sets LinkMovementMethod on the TextView for the click to fire.
         */
        public Builder setClickSpan(ClickableSpan span) {
            ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return ssb;
        }
    }
}
