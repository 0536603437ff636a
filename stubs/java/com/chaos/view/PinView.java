package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the outside PIN entry view (its only published build needs AndroidX, which is not
 * served here): a plain EditText that takes the OTP digits. The cursor animation is not drawn.
 */
public class PinView extends EditText {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEnable(boolean enable) {
    }
}
