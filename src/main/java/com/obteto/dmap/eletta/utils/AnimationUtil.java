package com.obteto.dmap.eletta.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationUtil {

    /** A side-to-side shake of the view, one second long; the caller sets the repeats and starts it. */
    public static ObjectAnimator nopeAnimation(View view) {
        float delta = 10 * view.getResources().getDisplayMetrics().density;
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.90f, delta),
                Keyframe.ofFloat(1f, 0));
        return ObjectAnimator.ofPropertyValuesHolder(view, holder).setDuration(1000);
    }

    /** Slides the view horizontally from its place by offX pixels. */
    public static ObjectAnimator transByOff(View view, int offX, long duration) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, offX).setDuration(duration);
    }
}
