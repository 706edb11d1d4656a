package com.ralvavik.android.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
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
        Fragment fragment;
        // Reuses the fragment already recorded for this position. A new one is built only when the
        // list is too short or destroyItem cleared the slot.
        if (mFragments.size() <= position || (fragment = mFragments.get(position)) == null) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            fragment = getItem(position);
            if (mSavedState.size() > position) {
                Fragment.SavedState savedState = mSavedState.get(position);
                if (savedState != null) {
                    fragment.setInitialSavedState(savedState);
                }
            }
            // Pads with nulls so set(position) below stays in bounds.
            while (mFragments.size() <= position) {
                mFragments.add(null);
            }
            // Kept hidden until the pager makes it the primary item.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            mFragments.set(position, fragment);
            // 1 is the "add" operation
            ((BackStackRecord) mCurTransaction).doAddOp(container.getId(), fragment, null, 1);
        }

        // Recorded on both paths, including when an existing fragment is reused.
        activeFragments.put(position, fragment);

        return fragment;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        activeFragments.remove(position);
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // Only an added fragment has state to save. Otherwise the slot stays null and the next
        // instantiate starts without saved state.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        mFragments.set(position, null);
        mCurTransaction.remove(fragment);
    }
}
