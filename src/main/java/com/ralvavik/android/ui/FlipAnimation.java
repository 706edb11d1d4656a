/*
 * Flips a pair of views around their vertical center line, hiding the front view and showing the
 * back view halfway through. initialize sets the pivot and creates the Camera that
 * applyTransformation uses, so it must run before the first frame.
 */
package com.ralvavik.android.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    public View frontView;
    public View backView;
    public float pivotX;
    public float pivotY;
    public boolean forward = true;
    public Camera camera;

    public FlipAnimation(View frontView, View backView, int duration) {
        this.frontView = frontView;
        this.backView = backView;
        setDuration(duration);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is 180 times progress, and past halfway 180 is subtracted. So t=0.25 gives 45,
        // t=0.5 jumps to -90, t=0.75 gives -45 and t=1 ends at 0, with the view swap at the
        // edge-on point.
        final double radians = Math.PI * interpolatedTime;
        float degrees = (float) (180.0 * radians / Math.PI);

        if (interpolatedTime >= 0.5f) {
            degrees -= 180.f;
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }

        if (forward) {
            degrees = -degrees;
        }

        final Matrix matrix = t.getMatrix();

        camera.save();
        // Depth grows with the absolute angle and peaks at 180 when the card is edge-on.
        camera.translate(0.0f, 0.0f, Math.abs(degrees) * 2);
        camera.getMatrix(matrix);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);

        camera.restore();

        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
