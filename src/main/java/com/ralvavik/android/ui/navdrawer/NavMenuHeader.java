/*
 * Disabled drawer row of type 2 with a title and id; the caller sets its fields directly.
 */
package com.ralvavik.android.ui.navdrawer;

public class NavMenuHeader implements NavDrawerItem {

  public int itemId;
  public String title;

  @Override
  public int getType() {
    // header item type
    return 2;
  }

  @Override
  public int getId() {
    return itemId;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }
}
