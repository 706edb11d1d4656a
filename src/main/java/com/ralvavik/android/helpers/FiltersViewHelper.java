/*
 * Builds a filter panel as a card with sort tabs and a filter list, plus a clickable overlay, both
 * inflated into a parent view. It prepares two filter lists, one for FRIENDS and one for TIME. The
 * tabs switch which list a fresh FiltersAdapter shows, and the cached filter from
 * FiltersCacheStore decides the starting tab. Clicking the overlay calls hide, which shrinks the
 * card away with a circular animation and then refreshes the adapter.
 */
package com.ralvavik.android.helpers;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.material.tabs.TabLayout;
import com.ralvavik.android.R;
import com.ralvavik.android.adapters.FiltersAdapter;
import com.ralvavik.android.data.FiltersCacheStore;
import com.ralvavik.android.models.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Holds only the FRIENDS and TIME lists built in the constructor. setFilters swaps between them by
 * creating a new adapter.
 */
public class FiltersViewHelper implements FiltersAdapter.FilterClickListener {

    @InjectView(R.id.cvFilters)
    public CardView cvFilters;
    @InjectView(R.id.tlSorts)
    TabLayout tlSorts;
    @InjectView(R.id.rvFilters)
    RecyclerView rvFilters;

    List<Filter> friendsFilters, timeFilters;

    public Context context;

    public View overlay;
    public FiltersAdapter adapter;
    public Utils.FeedType feedType;
    public FiltersListener listener;

    public FiltersViewHelper(final Context context, final LayoutInflater inflater, ViewGroup parent, Utils.FeedType feedType, final FiltersListener listener) {
        this.context = context;
        this.feedType = feedType;
        this.listener = listener;

        View contentView = inflater.inflate(R.layout.layout_filters, parent, false);
        overlay = inflater.inflate(R.layout.layout_overlay, parent, false);

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Injection must come before any use of tlSorts or rvFilters, since those fields stay
        // unset until then.
        ButterKnife.inject(this, contentView);

        // The overlay is added first, so the content view, as a later child, is drawn on top of
        // it.
        parent.addView(overlay);
        parent.addView(contentView);

        // Friends filters: the configured values, the last five days and, outside custom feeds, last week.
        List<Filter> friends = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<String> toolbarTitles = new ArrayList<>();
        titles.addAll(Arrays.asList(UIUtils.getStringArray(R.array.friend_filter_titles)));
        values.addAll(Arrays.asList(UIUtils.getStringArray(R.array.friend_filter_values)));
        for (String value : values) {
            // Only the configured values are parsed as integers here, because the date values are
            // appended after this loop. The title and value arrays must have the same length, or
            // the get(i) calls below fail.
            toolbarTitles.add(UIUtils.getQuantityString(R.plurals.filter_hours_pattern, Integer.valueOf(value), new Object[]{value}));
        }
        DateTimeFormatter titleFormatter = DateTimeFormat.forPattern("EE, MM/dd/yy");
        DateTimeFormatter valueFormatter = DateTimeFormat.forPattern("MMddyyyy");
        DateTimeFormatter toolbarFormatter = DateTimeFormat.forPattern("MM/dd/yy");
        // i == 0 keeps the current day, and i from 1 to 4 steps back i days, giving five entries
        // ending four days ago. The same day is printed as a title, a "MMddyyyy" value and a
        // toolbar title.
        for (int i = 0; i < 5; i++) {
            BaseDateTime day = new DateTime();
            if (i != 0) {
                // Go back i days.
                long millis = day.getChronology().days().subtract(day.getMillis(), i);
                // A new DateTime is built only when subtracting actually changed the instant.
                if (millis != day.getMillis()) {
                    day = new DateTime(millis, day.getChronology());
                }
            }
            titles.add(titleFormatter.print(day));
            values.add(valueFormatter.print(day));
            toolbarTitles.add(toolbarFormatter.print(day));
        }
        if (this.feedType != Utils.FeedType.CUSTOM_FEEDS) {
            String lastWeek = UIUtils.getString(R.string.filter_last_week_name);
            titles.add(lastWeek);
            values.add(UIUtils.getString(R.string.filter_last_week_value));
            toolbarTitles.add(lastWeek);
        }
        for (int i = 0; i < titles.size(); i++) {
            friends.add(new Filter(Utils.SortType.FRIENDS, titles.get(i), values.get(i), toolbarTitles.get(i)));
        }
        friendsFilters = friends;

        List<Filter> times = new ArrayList<>();
        String all = UIUtils.getString(R.string.filter_all);
        times.add(new Filter(Utils.SortType.TIME, all, UIUtils.getString(R.string.filter_zero), all));
        // After the "all" entry, one entry is added for each count from 2 to the feed type's
        // maximum. A maximum of 4 gives all, 2, 3, 4, and any maximum below 2 leaves only "all".
        for (int i = 2; i <= this.feedType.getMaxFriendCount(); i++) {
            times.add(new Filter(Utils.SortType.TIME,
                    UIUtils.getFormattedString(R.string.filter_friend_count_title_pattern, new Object[]{i}),
                    Integer.toString(i),
                    UIUtils.getFormattedString(R.string.filter_friend_count_toolbar_pattern, new Object[]{i})));
        }
        timeFilters = times;

        final TabLayout.Tab tab = tlSorts.newTab();
        tab.setText(Utils.SortType.FRIENDS.getTitle());

        final TabLayout.Tab tabTime = tlSorts.newTab();
        tabTime.setText(Utils.SortType.TIME.getTitle());

        tlSorts.addTab(tab);
        tlSorts.addTab(tabTime);

        // The listener is set after both tabs are added, so adding them does not trigger
        // setFilters. The later select() calls do trigger it.
        tlSorts.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                if (t.equals(tab)) {
                    setFilters(friendsFilters);
                } else {
                    setFilters(timeFilters);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {

            }
        });

        Filter f = FiltersCacheStore.getInstance(this.context).loadFilter(this.feedType);
        if (f.getSort() == Utils.SortType.FRIENDS) {
            tab.select();
        } else {
            tabTime.select();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        layoutManager.setAutoMeasureEnabled(true);

        rvFilters.setLayoutManager(layoutManager);
        // The list is set explicitly because selecting a tab that is already selected does not
        // reach onTabSelected. This also runs after the layout manager is in place.
        setFilters(FiltersCacheStore.getInstance(this.context).loadFilter(this.feedType).getSort() == Utils.SortType.FRIENDS ? friendsFilters : timeFilters);
    }

    private void setFilters(List<Filter> filters) {
        // Each call replaces the adapter field, so hide always refreshes whichever adapter is
        // showing.
        adapter = new FiltersAdapter(feedType, filters, this);
        rvFilters.setAdapter(adapter);
    }

    /**
     * Visibility is judged by the card alone, not the overlay.
     */
    public boolean isVisible() {
        return cvFilters.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (isVisible()) {
            // The circle is centred on the card's top-right corner (measured width, 0) and shrinks
            // from the radius SafeParcelWriter.revealRadius returns down to 0 over 600 ms.
            int cx = (int) (float) cvFilters.getMeasuredWidth();
            int cy = (int) 0F;
            Animator anim = ViewAnimationUtils.createCircularReveal(cvFilters, cx, cy, SafeParcelWriter.revealRadius(cvFilters, cx, cy), 0F);
            anim.setInterpolator(new DecelerateInterpolator(2.0F));
            anim.setDuration(600L);
            anim.addListener(new UIUtils.AnimatorCompletion() {
                @Override
                public void onAnimationFinished(Animator animation, boolean endState) {
                    // The card is made invisible only after the animation finishes so that the
                    // shrink stays visible. The overlay, by contrast, is hidden at once below.
                    cvFilters.setVisibility(View.INVISIBLE);
                    adapter.updateTruncated();
                    adapter.notifyDataSetChanged();
                }
            });
            anim.start();
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Declares no methods. The constructor stores it in the listener field.
     */
    public interface FiltersListener {
    }
}
