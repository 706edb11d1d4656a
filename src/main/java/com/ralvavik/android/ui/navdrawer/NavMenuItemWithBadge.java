/*
 * Enabled drawer row of type 3 with an id, title and icon. It has no factory, so callers set its
 * fields directly.
 */
package com.ralvavik.android.ui.navdrawer;

public class NavMenuItemWithBadge implements NavDrawerItem {

  public int itemId;
  public String title;
  public int iconResId;

  @Override
  public int getType() {
    // item with icon and badge type
    return 3;
  }

  @Override
  public int getId() {
    return itemId;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
