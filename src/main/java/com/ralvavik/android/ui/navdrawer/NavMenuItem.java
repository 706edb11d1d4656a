/*
 * Enabled drawer row of type 1 with an id, title and icon, built through one of two factories.
 */
package com.ralvavik.android.ui.navdrawer;

import com.ralvavik.android.helpers.Constants;

public class NavMenuItem implements NavDrawerItem {

  public int itemId;
  public String title;
  public int iconResId;

  @Override
  public int getType() {
    // normal item type
    return 1;
  }

  @Override
  public int getId() {
    return itemId;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  /**
   * Copies the id, title and icon from the menu constant.
   */
  public static NavMenuItem createFromMenuItem(Constants.MenuItem menuItem, boolean requiresPremium) {

    NavMenuItem item = new NavMenuItem();
    item.itemId = menuItem.getId();
    item.title = menuItem.toString();
    item.iconResId = menuItem.getIconResId();

    return item;
  }

  /**
   * Takes the id, title and icon as given, for rows not tied to one menu constant, such as home
   * screen feeds whose id is their list index.
   */
  public static NavMenuItem createWithIcon(int itemId, String title, boolean requiresPremium,
      int iconResId) {

    NavMenuItem item = new NavMenuItem();
    item.itemId = itemId;
    item.title = title;
    item.iconResId = iconResId;

    return item;
  }
}
