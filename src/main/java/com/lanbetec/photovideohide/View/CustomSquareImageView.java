/*
 * Makes an image view square: it measures normally, then overrides the measured height with the
 * measured width.
 */
package com.lanbetec.photovideohide.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A grid cell's picture: its height follows its width.
 */
public class CustomSquareImageView extends ImageView {

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A cell measured 200 px wide ends up 200 px tall, whatever the picture's own height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
