/*
 * Lets a caller pin a VideoView's size: setFixedVideoSize stores a width and height, sizes the
 * surface to them and asks for a new layout, and onMeasure then reports that size instead of
 * measuring.
 */
package com.lanbetec.photovideohide.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures to the size last given to setFixedVideoSize; the player's zoom uses it.
 */
public class CustomVideoView extends VideoView {

    private int fixedWidth;
    private int fixedHeight;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedVideoSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both fields start at 0, so until both are set above zero the VideoView measures as
        // usual.
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
