package com.obteto.dmap.eletta.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows a value with its units, e.g. "7小时30分": the whole text in the colour, every occurrence of
 * a unit at the given size (pixels) while the numbers keep the TextView's size. Without units the
 * whole text takes the size.
 */
public class SpanUtil {

    public static void showDefault(String text, String key1, String key2, TextView textView, int color, int size) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (key1 == null && key2 == null) {
            span.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (String key : new String[]{key1, key2}) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                span.setSpan(new AbsoluteSizeSpan(size), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(span);
    }
}
