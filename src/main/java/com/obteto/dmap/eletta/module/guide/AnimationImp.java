package com.obteto.dmap.eletta.module.guide;

import android.animation.Animator;

/**
 * The animators of one guide step, so that the step can cancel them together.
 */
public class AnimationImp {
    public Animator animator1;

    void cancelAll() {
        if (animator1 != null) {
            animator1.cancel();
        }
    }
}
