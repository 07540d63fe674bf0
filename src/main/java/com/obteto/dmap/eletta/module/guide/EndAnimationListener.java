package com.obteto.dmap.eletta.module.guide;

import android.animation.Animator;

/**
 * An AnimatorListener for callers that want only the end of an animation.
 */
public abstract class EndAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
