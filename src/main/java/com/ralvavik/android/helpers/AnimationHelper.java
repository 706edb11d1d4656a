/*
 * Static factories for view animations: a shared-element transition bundle, a flip between two
 * views, expand and collapse by height, a circular reveal in or out from a point on the top edge,
 * and a fade-out that hides an image. Every factory returns its animation without starting it,
 * except fadeOutAndHide, which starts its own. Expand and collapse derive their duration from the
 * view's height in density-independent pixels, so taller views animate for longer.
 */
package com.ralvavik.android.helpers;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvavik.android.R;
import com.ralvavik.android.ui.FlipAnimation;

import java.util.Arrays;
import java.util.Collections;

public class AnimationHelper {

    /**
     * Below API 21 this returns null, which callers get in place of an options bundle. The int is
     * a string resource id that is resolved into the transition name.
     */
    public static Bundle makeTransitionBundle(Activity activity, View view, int i) {
        if (Build.VERSION.SDK_INT >= 21) {
            return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, UIUtils.getString(i)).toBundle();
        } else {
            return null;
        }
    }

    /**
     * The flip lasts 250 ms. If the first view is GONE, the flip runs backward with front and back
     * swapped, so it always turns away from the side that is currently shown.
     */
    public static Animation createFlipAnimation(View view, View view2) {
        FlipAnimation flipAnimation = new FlipAnimation(view, view2, 250);
        if (view.getVisibility() == View.GONE) {
            flipAnimation.forward = false;
            view = flipAnimation.backView;
            flipAnimation.backView = flipAnimation.frontView;
            flipAnimation.frontView = view;
        }
        return flipAnimation;
    }

    public static Animation createExpandAnimation(final View view) {
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int height = view.getMeasuredHeight();
        // The height starts at 1 pixel and the view is made visible before the animation grows it.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            protected final void applyTransformation(float f, Transformation transformation) {
                // For example, a measured height of 300 gives 150 px at f = 0.5. At the end the
                // height becomes WRAP_CONTENT, so the view can resize itself later instead of
                // staying fixed at 300.
                view.getLayoutParams().height = f == 1.0f ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) ((float) height * f);
                view.requestLayout();
            }

            public final boolean willChangeBounds() {
                return true;
            }
        };
        // The duration in ms equals the height in dp. For example, 300 px at density 2.0 gives 150
        // ms.
        animation.setDuration((long) ((int) (((float) height) / view.getContext().getResources().getDisplayMetrics().density)));
        return animation;
    }

    public static Animation createCollapseAnimation(final View view) {
        // This uses the last measured height, so the view must already have been laid out. A
        // height of 0 gives a zero-length animation.
        final int height = view.getMeasuredHeight();
        Animation animation = new Animation() {
            protected final void applyTransformation(float f, Transformation transformation) {
                // At the end the view is set to GONE rather than given height 0.
                // createExpandAnimation resets the height when it shows the view again.
                if (f == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    // For example, with a height of 200 and f = 0.25, the height becomes 200 - 50
                    // = 150.
                    view.getLayoutParams().height = height - ((int) (((float) height) * f));
                    view.requestLayout();
                }
            }

            public final boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((long) ((int) (((float) height) / view.getContext().getResources().getDisplayMetrics().density)));
        return animation;
    }

    @TargetApi(value = 21)
    public static Animator createCircularRevealIn(View view, float x) {
        // The reveal is centred at x on the view's top edge (y = 0) and grows from radius 0 to the
        // distance of the farthest corner.
        Animator animator = ViewAnimationUtils.createCircularReveal(view, (int) x, 0, 0.0f, computeRevealRadius(view, (int) x));
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.setDuration(600L);
        return animator;
    }

    @TargetApi(value = 21)
    public static Animator createCircularRevealOut(View view, float x) {
        Animator animator = ViewAnimationUtils.createCircularReveal(view, (int) x, 0, (float) computeRevealRadius(view, (int) x), 0.0F);
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.setDuration(600L);
        return animator;
    }

    /**
     * The touch point is offset by the view's left and top, so those offsets cancel and the result
     * depends only on width, height and i. Example: a view 100 wide and 50 tall with i = 30 has
     * corner distances 30, 70, 58 and 86, so the radius is 86.
     */
    private static int computeRevealRadius(View view, int i) {
        int touchX = view.getLeft() + i;
        int touchY = view.getTop() + 0;
        int[] distances = new int[]{(int) Math.hypot((double) (touchX - view.getLeft()), (double) (touchY - view.getTop())), (int) Math.hypot((double) (view.getRight() - touchX), (double) (touchY - view.getTop())), (int) Math.hypot((double) (touchX - view.getLeft()), (double) (view.getBottom() - touchY)), (int) Math.hypot((double) (view.getRight() - touchX), (double) (view.getBottom() - touchY))};
        return Collections.max(Arrays.asList(new Integer[]{Integer.valueOf(distances[0]), Integer.valueOf(distances[1]), Integer.valueOf(distances[2]), Integer.valueOf(distances[3])})).intValue();
    }

    public static void fadeOutAndHide(Activity activity, final ImageView imageView) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        animation.setAnimationListener(new UIUtils.AnimationCompletion() {
            @Override
            public final void onAnimationFinished(Animation a) {
                // The image is set to GONE once the listener reports the fade finished, so the
                // view stays hidden after the animation ends.
                imageView.setVisibility(View.GONE);
            }
        });
        imageView.startAnimation(animation);
    }
}
