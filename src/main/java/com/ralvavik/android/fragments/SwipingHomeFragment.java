/*
 * Hosts a swipeable pager of home screens whose list comes from the shared HomeScreenManager
 * instance. onCreate reads the start position and the discover flag, rebuilds the manager's fixed
 * screens and registers this fragment as its listener. onCreateView binds the pager and calls
 * reloadScreens, which copies the manager's screens into a local list, installs a fresh pager
 * adapter and moves to the saved or last page. Page changes are logged, retitle the activity and
 * are reported to the host, which must implement HomeFragmentListener. The page callbacks and the
 * reload, remove and refresh methods all share the screens list and pagerPosition.
 */
package com.ralvavik.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.adapters.HomeScreenPagerAdapter;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.HomeScreen;
import com.ralvavik.android.ui.CustomDurationScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SwipingHomeFragment extends Fragment implements HomeScreenManager.HomeScreenListener {

    public static final String TAG = "SwipingHomeFragment";

    /**
     * Callbacks the host activity must implement. TAG names the interface in the error that
     * onAttach throws.
     */
    public interface HomeFragmentListener {
        String TAG = createTag();

        static String createTag() {
            return "HomeFragmentListener";
        }
        void onScreenSelected(int pos, Utils.FeedType feedType);
        void onScreensChanged();
    }

    @InjectView(R.id.vpScreens) public ViewPager vpScreens;

    public List<HomeScreen> screens;
    public HomeScreenPagerAdapter pagerAdapter;
    public HomeFragmentListener listener;

    public int pagerPosition;
    public boolean showDiscover;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only to child fragments that are YourInfoFragment instances.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof YourInfoFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails at attach time if the host lacks HomeFragmentListener, because later code calls
        // listener without a null check.
        if (activity instanceof HomeFragmentListener) {
            listener = (HomeFragmentListener) activity;
        } else {
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement " + HomeFragmentListener.TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments, or without a pagerPosition key, the pager starts at index 1. Without
        // arguments, showDiscover is false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();

            if (bundle.containsKey("pagerPosition")) {
                this.pagerPosition = bundle.getInt("pagerPosition");
            } else {
                this.pagerPosition = 1;
            }

            this.showDiscover = bundle.getBoolean("showDiscover");
        } else {
            this.pagerPosition = 1;
            this.showDiscover = false;
        }

        this.screens = new ArrayList<>();

        HomeScreenManager.requireInstance().buildFixedScreens();
        // Registers this fragment as the shared manager's listener. onDestroy clears it again.
        HomeScreenManager.requireInstance().listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_swiping_home, container, false);
        ButterKnife.inject(this, view);

        vpScreens.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) { }

            @Override
            public void onPageSelected(int i) {
                // Logs and retitles first, then tells the host, then stores the index so that
                // later reloads return to this page.
                logSwipedScreen(i);
                listener.onScreenSelected(i, screens.get(i).getFeedType());
                pagerPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Once a scroll settles, a default-duration scroller replaces the 800 ms one that
                // scrollToPage installs.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    setScrollDuration(null);
                }
            }
        });

        reloadScreens(showDiscover);

        return view;
    }

    @Override
    public void onDestroy() {
        HomeScreenManager.requireInstance().listener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void reloadScreens(boolean showDiscover) {
        screens.clear();
        screens.addAll(HomeScreenManager.requireInstance().getAllScreens());

        updatePagerAdapter();

        // Worked example: with 5 screens and pagerPosition 2, page 2 is shown and logged. With
        // pagerPosition 7, or when showDiscover is true, the last page (index 4) is shown instead.
        // The parameter shadows the field of the same name.
        if (pagerPosition < screens.size() && !showDiscover) {
            vpScreens.setCurrentItem(pagerPosition);
            logSwipedScreen(pagerPosition);
        } else {
            vpScreens.setCurrentItem(screens.size() - 1);
        }
    }

    /**
     * Sets only pagerPosition, so onCreate reads showDiscover as false.
     */
    public static SwipingHomeFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pagerPosition", position);
        SwipingHomeFragment f = new SwipingHomeFragment();
        f.setArguments(bundle);
        return f;
    }

    public void refreshScreens(boolean showDiscover) {
        // Reloads first, then reports the changed list and the screen at pagerPosition, so the
        // host sees the post-reload state.
        reloadScreens(showDiscover);
        listener.onScreensChanged();
        listener.onScreenSelected(pagerPosition, screens.get(pagerPosition).getFeedType());
    }

    public final void updatePagerAdapter() {
        // Skipped while the fragment has no activity. Each call builds a new adapter over the
        // shared screens list.
        if (getActivity() != null) {
            pagerAdapter = new HomeScreenPagerAdapter(this.getChildFragmentManager(), screens);
            vpScreens.setAdapter(pagerAdapter);
        }
    }

    public void scrollToPage(int whichPage) {
        // The longer duration must be installed before the smooth move starts. The page-change
        // listener restores the default once scrolling goes idle.
        setScrollDuration(800);
        vpScreens.setCurrentItem(whichPage, true);
    }

    public final void logSwipedScreen(int position) {
        String name = "";

        HomeScreen screen = screens.get(position);

        // Feed screens log "friends" for the FRIENDS feed and otherwise the feed type's title. All
        // other screens log their own title.
        if (screen.getFragment() instanceof SharedLinksRecyclerViewFragment) {
            name = screen.getFeedType() == Utils.FeedType.FRIENDS ? "friends" : screen.getFeedType().getTitle();
        } else {
            name = screen.getTitle();
        }

        Logger.getInstance().logFormatted("Swiped to %s (home)", name);
        if(getActivity() !=null)
        getActivity().setTitle(screen.getTitle());
    }

    // Swaps the pager's private scroller (field "mScroller") to change the scroll animation duration
    public final void setScrollDuration(Integer durationInMillis) {
        try {
            Field mScroller;
            // A missing or inaccessible field is only logged, and the pager keeps its current
            // scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            if( durationInMillis  != null) {
                CustomDurationScroller scroller = new CustomDurationScroller(getContext(), durationInMillis);
                mScroller.set(vpScreens, scroller);
            }
            else {
                CustomDurationScroller scroller = new CustomDurationScroller(getContext());
                mScroller.set(vpScreens, scroller);
            }

        }
        catch (NoSuchFieldException e) {
            Logger.getInstance().logException(e);
        }
        catch (IllegalAccessException e) {
            Logger.getInstance().logException(e);
        }
    }

    public void removeScreen(int position) {
        // Out-of-range positions are ignored. Only the local list shrinks, not the manager's, and
        // after the adapter is rebuilt the pager returns to pagerPosition.
        if(position < screens.size()) {
            screens.remove(position);
            updatePagerAdapter();
            vpScreens.setCurrentItem(pagerPosition);
        }
    }


    public void resetScreens() {
        // The order matters: the manager's lists are emptied and the fixed screens rebuilt before
        // reloadScreens copies them. Favorite feeds are requested only after the pager already
        // shows the fixed screens.
        HomeScreenManager.requireInstance().fixedScreens.clear();
        HomeScreenManager.requireInstance().feedScreens.clear();
        HomeScreenManager.requireInstance().feeds.clear();
        HomeScreenManager.requireInstance().buildFixedScreens();
        reloadScreens(false);
        HomeScreenManager.requireInstance().loadFavoriteFeeds();
    }
}
