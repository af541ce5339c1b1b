/*
 * Makes a frame layout square by measuring it with the width spec in both places, so an exact
 * width spec of 120 px also gives a height of 120 px.
 */
package com.lanbetec.photovideohide.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A grid cell: its height follows its width.
 */
public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
