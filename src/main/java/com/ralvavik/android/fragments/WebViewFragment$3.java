package com.ralvavik.android.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Lightning-bolt flash: the icon grows from 0.1 to 2.5 times its size over 550 ms and fades out
 * from 150 ms to 650 ms, then it is hidden.
 */
public class WebViewFragment$3
implements Runnable {
    public final WebViewFragment fragment;

    public WebViewFragment$3(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    @Override
    public void run() {
        if (this.fragment.ivLightningBolt == null) {
            return;
        }
        // The scale starts at 0.1, matching the animators' first values, so the icon does not jump.
        this.fragment.ivLightningBolt.setVisibility(View.VISIBLE);
        this.fragment.ivLightningBolt.setScaleY(0.1f);
        this.fragment.ivLightningBolt.setScaleX(0.1f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.fragment.ivLightningBolt, "alpha", new float[]{1.0f, 0.0f});
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(150);
        objectAnimator.setInterpolator(WebViewFragment.interpolator);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.fragment.ivLightningBolt, "scaleY", new float[]{0.1f, 2.5f});
        objectAnimator2.setDuration(550);
        objectAnimator2.setInterpolator(WebViewFragment.interpolator);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this.fragment.ivLightningBolt, "scaleX", new float[]{0.1f, 2.5f});
        objectAnimator3.setDuration(550);
        objectAnimator3.setInterpolator(WebViewFragment.interpolator);
        animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2, objectAnimator3});
        animatorSet.addListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animator) {
                // onDestroyView may have reset the views before the animation ends.
                if (WebViewFragment$3.this.fragment.ivLightningBolt != null) {
                    WebViewFragment$3.this.fragment.ivLightningBolt.setVisibility(View.GONE);
                }
            }
        });
        animatorSet.start();
    }


}
