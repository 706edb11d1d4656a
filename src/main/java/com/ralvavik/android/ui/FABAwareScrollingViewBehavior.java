/*
 * Coordinator behavior for a scrolling view that keeps the app bar scrolling behavior and also
 * hides floating action buttons while content scrolls down. It shows them again when the content
 * scrolls back. layoutDependsOn makes each FloatingActionButton a dependency, which is how
 * onNestedScroll finds them later through getDependencies. onStartNestedScroll limits all this to
 * vertical scrolls.
 */
package com.ralvavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class FABAwareScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FABAwareScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any FloatingActionButton in the same CoordinatorLayout qualifies, so several buttons are
        // hidden and shown together.
        return dependency instanceof AppBarLayout || dependency instanceof FloatingActionButton;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The sign of the consumed vertical scroll decides the call. Positive calls hide() and
        // negative calls show() on every FloatingActionButton among the dependencies. Zero calls
        // neither.
        if (dyConsumed > 0) {
            List<View> dependencies = coordinatorLayout.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton)
                    ((FloatingActionButton) view).hide();
            }
        } else if (dyConsumed < 0) {
            List<View> dependencies = coordinatorLayout.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton)
                    ((FloatingActionButton) view).show();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Exact equality means a nested scroll reporting both axes is refused, and then no
        // onNestedScroll calls arrive for it.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
