/*
 * Ties the button's alpha to its checked state: each setChecked call first lets the superclass
 * store the state, then sets full opacity when checked and 0.4 alpha when unchecked.
 */
package com.solronex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 快捷开关里的开关按钮：打开时不透明，关闭时半透明
 */
public class LucencyToggleButton extends ToggleButton {

    private static final float ALPHA_ON = 1f;
    private static final float ALPHA_OFF = 0.4f;

    public LucencyToggleButton(Context context) {
        super(context);
    }

    public LucencyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setAlpha(checked ? ALPHA_ON : ALPHA_OFF);
    }
}
