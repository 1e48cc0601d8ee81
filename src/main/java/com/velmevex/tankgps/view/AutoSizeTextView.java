/*
 * Keeps the text on one line and lets the support library scale its size uniformly, with the
 * default limits and step, so long text shrinks to fit the width instead of wrapping.
 */
package com.velmevex.tankgps.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A one-line text that shrinks its size to fit its width.
 */
public class AutoSizeTextView extends AppCompatTextView {

    public AutoSizeTextView(Context context) {
        this(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
