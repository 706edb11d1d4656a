package com.ralvavik.android.fragments;

import android.view.View;

public class ShareBarFragment$7 implements View.OnClickListener {
    public final ShareBarFragment fragment;

    public ShareBarFragment$7(ShareBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // listener is set in onAttach, so this click only works on an attached fragment.
        ShareBarFragment.getListener(fragment).onShare();
    }
}
