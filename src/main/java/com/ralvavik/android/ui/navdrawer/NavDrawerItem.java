/*
 * Common contract for drawer rows: a type code, an id and whether the row is enabled.
 */
package com.ralvavik.android.ui.navdrawer;

public interface NavDrawerItem {

  public int getType();

  public int getId();

  public boolean isEnabled();
}
