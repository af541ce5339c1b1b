// Stand-in for Google Mobile Ads, which no registry serves: loads no ad, reports none loaded,
// calls no listener.
// An empty view a layout can hold; it shows nothing and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Requests nothing. */
    public void loadAd(AdRequest request) {
    }
}
