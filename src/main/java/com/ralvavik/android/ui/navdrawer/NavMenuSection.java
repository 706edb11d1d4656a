/*
 * Disabled drawer row of type 0 carrying an id and a title, used to head a group of rows.
 */
package com.ralvavik.android.ui.navdrawer;

import com.ralvavik.android.helpers.Constants;

public class NavMenuSection implements NavDrawerItem {

  public int itemId;
  public String title;

  @Override
  public int getType() {
    // section item type
    return 0;
  }

  @Override
  public int getId() {
    return itemId;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Takes the id and title from the menu constant but sets no icon, unlike
   * NavMenuItem.createFromMenuItem.
   */
  public static NavMenuSection createFromMenuItem(Constants.MenuItem menuItem) {

    NavMenuSection item = new NavMenuSection();
    item.itemId = menuItem.getId();
    item.title = menuItem.toString();

    return item;
  }
}
