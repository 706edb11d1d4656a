/*
 * Assembles the navigation drawer's item list for the current user and bundles it with the
 * drawer's resource ids and a NavDrawerAdapter. The constructor reads User flags and the feeds of
 * HomeScreenManager, then appends headers, sections and items in display order. It copies the list
 * into items and builds the adapter over that array. Which rows appear depends on User.hasFeed,
 * User.hasFofFeed and User.isPublicFeed at construction time, so a new configuration is needed to
 * reflect later changes.
 */
package com.ralvavik.android.ui.navdrawer;

import android.content.Context;
import android.widget.BaseAdapter;

import com.ralvavik.android.R;
import com.ralvavik.android.adapters.NavDrawerAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.models.Feed;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerActivityConfiguration {

  public int mainLayoutId;
  public int[] extraIds;
  public NavDrawerItem[] items;
  public int drawerLayoutId;
  public int navListId;
  public int drawerOpenStringId;
  public int drawerCloseStringId;
  public int drawerShadowResId;
  public BaseAdapter adapter;

  public NavDrawerActivityConfiguration(Context context) {
    List<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

    // ralvavik
    Constants.MenuItem menuItem = Constants.MenuItem.RALVAVIK_HEADER;
    // The header is built by hand because NavMenuHeader has no factory. It reports type 2 and is
    // disabled.
    NavMenuHeader ralvavikHeaderItem = new NavMenuHeader();
    ralvavikHeaderItem.itemId = menuItem.getId();
    ralvavikHeaderItem.title = menuItem.toString();
    navDrawerItems.add(ralvavikHeaderItem);

    // newsletters
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.NEWSLETTERS, true));

    if (User.hasFeed()) {
      // friends + friends of friends
      navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.NEWS_FROM_FRIENDS, true));
      // Friends of friends appears only when the user also has a main feed; hasFofFeed on its own
      // adds nothing.
      if (User.hasFofFeed()) {
        navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.FRIENDS_OF_FRIENDS, true));
      }
    }

    // BON/top news
    boolean userHasFeed = User.hasFeed();
    // Users with a feed get best of Ralvavik and the VIDEOS title. Others get top news and the
    // bon_videos_title string under the same VIDEOS id and icon.
    navDrawerItems.add(NavMenuItem.createFromMenuItem((userHasFeed
        ? Constants.MenuItem.BEST_OF_RALVAVIK
        : Constants.MenuItem.TOP_NEWS), true));
    String videosTitle = userHasFeed ? Constants.MenuItem.VIDEOS.toString() : UIUtils.getString(R.string.bon_videos_title);
    navDrawerItems.add(NavMenuItem.createWithIcon(Constants.MenuItem.VIDEOS.getId(), videosTitle, true,
        Constants.MenuItem.VIDEOS.getIconResId()));

    // up to five home screen feeds
    HomeScreenManager manager = HomeScreenManager.requireInstance();
    // Only the first five home screen feeds are listed, and each uses its list index as item id.
    // With seven feeds, indices 0 to 4 become items with ids 0 to 4, titled by feed name with the
    // ic_feed icon, and feeds 5 and 6 are left out.
    if (manager.feeds.size() > 0) {
      List<Feed> featuredFeeds = manager.feeds;
      for (int i = 0; i < featuredFeeds.size() && i < 5; i++) {
        Feed feed = featuredFeeds.get(i);
        navDrawerItems.add(NavMenuItem.createWithIcon(i, feed.getFeedName(), true,
            R.drawable.ic_feed));
      }
    }
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.DISCOVER_FEEDS, true));

    navDrawerItems.add(NavMenuSection.createFromMenuItem(Constants.MenuItem.RECENT));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.MAY_HAVE_MISSED, false));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.RECENTLY_VIEWED_FEEDS, false));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.RECENTLY_READ, false));

    navDrawerItems.add(NavMenuSection.createFromMenuItem(Constants.MenuItem.MORE_FEEDS));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.FAVORITE_FEEDS, false));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.YOUR_OTHER_FEEDS, false));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.FRIENDS_FEEDS, false));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.FEATURED_FEEDS, false));

    if (User.isPublicFeed()) {
      navDrawerItems.add(NavMenuSection.createFromMenuItem(Constants.MenuItem.CONNECT_WITH_FRIENDS));
      Constants.MenuItem messagesMenuItem = Constants.MenuItem.MESSAGES;
      // Messages is the only NavMenuItemWithBadge (type 3) in the list, built by hand since that
      // class has no factory.
      NavMenuItemWithBadge messagesItem = new NavMenuItemWithBadge();
      messagesItem.itemId = messagesMenuItem.getId();
      messagesItem.title = messagesMenuItem.toString();
      messagesItem.iconResId = messagesMenuItem.getIconResId();
      navDrawerItems.add(messagesItem);
      navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.ADD_SUBSCRIBERS, false));
    }

    navDrawerItems.add(NavMenuSection.createFromMenuItem(Constants.MenuItem.APP));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.SETTINGS, false));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.FEEDBACK, false));
    navDrawerItems.add(NavMenuItem.createFromMenuItem(Constants.MenuItem.LOGOUT, false));

    // toArray fills the presized array and returns it, so items holds the drawer entries in
    // insertion order.
    this.items = new NavDrawerItem[navDrawerItems.size()];
    this.items = navDrawerItems.toArray(this.items);
    this.drawerLayoutId = R.id.drawerLayout;
    this.navListId = R.id.lvNavDrawer;
    this.drawerOpenStringId = R.string.drawer_open;
    this.drawerCloseStringId = R.string.drawer_close;
    this.drawerShadowResId = R.drawable.drawer_shadow;
    // The adapter gets the same array as items, so both share one order. It has to be built after
    // items is filled.
    adapter = new NavDrawerAdapter(context, R.layout.item_navdrawer, this.items);
  }
}
