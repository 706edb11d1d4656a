/*
 * Renders the navigation drawer's rows from an array of NavDrawerItem, picking a layout by each
 * item's getType. Type 1 is an item with icon, 2 a header, 3 an item with a badge, and any other
 * value a section. getView reuses convertView when given and caches its child views in a holder
 * stored as the view's tag, so findViewById runs only when a row is inflated. The ListView hands
 * back only views of the same type, which is why getItemViewType returns the item's type.
 * isEnabled defers to each item, so clickability is decided per item.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.ui.navdrawer.NavDrawerItem;
import com.ralvavik.android.ui.navdrawer.NavMenuHeader;
import com.ralvavik.android.ui.navdrawer.NavMenuItem;
import com.ralvavik.android.ui.navdrawer.NavMenuItemWithBadge;
import com.ralvavik.android.ui.navdrawer.NavMenuSection;

import org.apache.commons.lang3.StringUtils;

public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {
  public LayoutInflater inflater;

  public NavDrawerAdapter(Context context, int textViewResourceId,
      NavDrawerItem[] objects) {
    super(context, textViewResourceId, objects);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).getType();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    NavDrawerItem menuItem = this.getItem(position);
    if (menuItem.getType() == 1) {
      // The holder is set only when a fresh view is inflated; otherwise it is read back from the
      // tag, which relies on convertView having been built for this same type.
      NavMenuItemHolder itemHolder = null;
      NavMenuItem itemMenu = (NavMenuItem) menuItem;

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_navdrawer, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.tvNavMenuItem);
        ImageView icon = (ImageView) convertView.findViewById(R.id.ivNavIcon);

        itemHolder = new NavMenuItemHolder();
        itemHolder.title = title;
        itemHolder.icon = icon;
        convertView.setTag(itemHolder);
      }

      if (itemHolder == null) {
        itemHolder = (NavMenuItemHolder) convertView.getTag();
      }

      itemHolder.title.setText(itemMenu.title);
      // Title and icon are set on every bind because a recycled row still shows the previous
      // item's values.
      itemHolder.icon.setImageDrawable(UIUtils.getDrawable(itemMenu.iconResId));
    } else if (menuItem.getType() == 2) {
      NavMenuHeaderHolder headerHolder = null;
      NavMenuHeader itemMenu = (NavMenuHeader) menuItem;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.navdrawer_header, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.tvNavMenuHeader);

        headerHolder = new NavMenuHeaderHolder();
        headerHolder.title = title;
        convertView.setTag(headerHolder);
      }

      if (headerHolder == null) {
        headerHolder = (NavMenuHeaderHolder) convertView.getTag();
      }

      headerHolder.title.setText(itemMenu.title);

    } else if (menuItem.getType() == 3) {
      NavMenuItemWithBadgeHolder itemHolder = null;
      NavMenuItemWithBadge itemMenu = (NavMenuItemWithBadge) menuItem;

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_navdrawer_with_badge, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.tvNavMenuItem);
        ImageView icon = (ImageView) convertView.findViewById(R.id.ivNavIcon);
        LinearLayout badgeLayout = (LinearLayout) convertView.findViewById(R.id.llBadge);
        TextView badgeCount = (TextView) convertView.findViewById(R.id.tvBadgeCount);

        itemHolder = new NavMenuItemWithBadgeHolder();
        itemHolder.title = title;
        itemHolder.icon = icon;
        itemHolder.badgeLayout = badgeLayout;
        itemHolder.badgeCount = badgeCount;

        convertView.setTag(itemHolder);
      }

      if (itemHolder == null) {
        itemHolder = (NavMenuItemWithBadgeHolder) convertView.getTag();
      }

      itemHolder.title.setText(itemMenu.title);
      itemHolder.icon.setImageDrawable(UIUtils.getDrawable(itemMenu.iconResId));
      // The count comes from SafeParcelWriter, not from itemMenu, so every badge row shows the
      // same count; zero or less hides the badge with GONE so it takes no space.
      if (SafeParcelWriter.badgeCount() > 0) {
        itemHolder.badgeLayout.setVisibility(View.VISIBLE);
        itemHolder.badgeCount.setText(String.valueOf(SafeParcelWriter.badgeCountText()));
      } else {
        itemHolder.badgeLayout.setVisibility(View.GONE);
      }
    } else {
      NavMenuSectionHolder sectionHolder = null;
      NavMenuSection itemMenu = (NavMenuSection) menuItem;

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.navdrawer_section, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.tvNavMenuSection);

        sectionHolder = new NavMenuSectionHolder();
        sectionHolder.title = title;
        convertView.setTag(sectionHolder);
      }

      if (sectionHolder == null) {
        sectionHolder = (NavMenuSectionHolder) convertView.getTag();
      }

      // Hides the separator on the first row. It is set on every bind, including reuse.
      convertView.findViewById(R.id.separator).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

      // isNotBlank treats null, empty and whitespace-only titles as absent; the title is then
      // GONE, and it is made VISIBLE again when the row is reused for a titled section.
      if (StringUtils.isNotBlank(itemMenu.getTitle())) {
        sectionHolder.title.setVisibility(View.VISIBLE);
        sectionHolder.title.setText(itemMenu.getTitle());
      } else {
        sectionHolder.title.setVisibility(View.GONE);
      }
    }

    return convertView;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItem(position).isEnabled();
  }

  @Override
  public int getViewTypeCount() {
    // ListView expects getItemViewType to return values from 0 to 3 for this count, so every
    // item's getType must lie in that range.
    return 4;
  }

  private static class NavMenuItemHolder {
    public TextView title;
    public ImageView icon;
  }

  private class NavMenuSectionHolder {
    public TextView title;
  }

  private static class NavMenuHeaderHolder {
    public TextView title;
  }

  private static class NavMenuItemWithBadgeHolder {
    public TextView title;
    public ImageView icon;
    public TextView badgeCount;
    public LinearLayout badgeLayout;
  }

}
