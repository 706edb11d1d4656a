package com.ralvavik.android.fragments;

import android.animation.Animator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralvavik.android.helpers.UIUtils;

public class LoginFragment$6 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LoginFragment fragment;
    public final View rootView;

    public LoginFragment$6(LoginFragment loginFragment, View view) {
        this.fragment = loginFragment;
        this.rootView = view;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the slide runs once, since global layout fires again on later layout
        // passes.
        this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Start the logo lower down, then slide it back into its laid-out place
        this.fragment.ivRalvavikLogo.setTranslationY(this.rootView.getMeasuredHeight() / 2 - UIUtils.dpToPx(this.fragment.getActivity(), 40.0f) - this.fragment.ivRalvavikLogo.getHeight() / 2);
        // The offset uses integer halves: root 1600px, 40dp as 120px, logo 200px gives 800-120-100
        // = 580px. It animates back to 0.
        this.fragment.ivRalvavikLogo.animate().translationY(0.0f).setListener(new UIUtils.AnimatorCompletion() {
            @Override
            public void onAnimationFinished(Animator animator, boolean isCanceled) {
                // The fade runs whether the slide finished or was cancelled.
                LoginFragment$6.this.fragment.llLoginContainer.animate().alpha(1.0f);
                LoginFragment$6.this.fragment.btnSkip.animate().alpha(1.0f);
            }
        });
    }
}
