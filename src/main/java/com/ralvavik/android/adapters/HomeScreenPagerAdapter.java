/*
 * Backs a fragment pager with one fragment per HomeScreen, taken from each item once in the
 * constructor, so page count and order follow the given list and getItem returns the same stored
 * instance every time.
 */
package com.ralvavik.android.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvavik.android.models.HomeScreen;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenPagerAdapter extends SmartFragmentStatePagerAdapter {

  public List<Fragment> fragments = new ArrayList<Fragment>();

  public HomeScreenPagerAdapter(FragmentManager fragmentManager, List<HomeScreen> items) {
    super(fragmentManager);

    for (final HomeScreen item : items) {
      fragments.add(item.getFragment());
    }
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }
}
