/*
 * Slides a view into sight with the slide_up animation or out of sight with slide_down, loading
 * each animation from the given context.
 */
package com.lanbetec.photovideohide;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows and hides the album chooser panel with a slide.
 */
public class AnimationHelper {

    public static void SlideUp(View view, Context context) {
        // Visibility is set before the animation starts, so the view is laid out and drawn while
        // it slides in.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
    }

    public static void SlideDown(View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
        view.setVisibility(View.GONE);
    }
}
