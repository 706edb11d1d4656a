package com.ralvavik.android.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Fragment state pager adapter that keeps a reference to each fragment it has instantiated,
 * so the fragments currently held by the pager can be looked up by position.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keyed by pager position. Holds a fragment only from instantiateItem until destroyItem for
     * that position.
     */
    public SparseArray<Fragment> activeFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Register the fragment when the item is instantiated
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager adapter reuses the fragment already recorded for this position, or builds and
        // adds a new one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // Recorded on both paths, including when an existing fragment is reused.
        activeFragments.put(position, fragment);

        return fragment;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        activeFragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
