/*
 * Base for screens with a navigation drawer: a subclass supplies layout ids, list adapter, items
 * and extra menu ids through createConfiguration, and receives each chosen item through
 * onNavigate. onCreate must run first, since it sets the content view, finds the drawer and list,
 * builds the toggle and injects the toolbar views that every other handler uses. The drawer opens
 * and closes from the menu icon, its badge, the toggle and keyCode 82, and Back closes an open
 * drawer first. While resumed, a local broadcast rebuilds the configuration and refreshes the
 * badge.
 */
package com.ralvavik.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.Constants;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.ui.navdrawer.NavDrawerActivityConfiguration;

public abstract class AbstractNavDrawerActivity extends BaseActivity {
    /**
     * Replaced in onCreate and on every onScreensChanged; its ids, adapter, items and extraIds are
     * read by the rest of the class.
     */
    public NavDrawerActivityConfiguration configuration;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public ActionBarDrawerToggle drawerToggle;

    @InjectView(R.id.ivMenuIcon)
    public ImageView ivMenuIcon;
    @InjectView(R.id.llMenuIconBadge)
    public LinearLayout llMenuIconBadge;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;
    @InjectView(R.id.tvMenuIconBadgeCount)
    public TextView tvMenuIconBadgeCount;
    @InjectView(R.id.tvTitle)
    public TextView tvTitle;

    /**
     * Added to a position in setDrawerItemChecked to get the list row; 1 by default.
     */
    public int itemOffset = 1;

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the refresh while the toolbar views are not bound, that is before
            // ButterKnife.inject or after a reset.
            if (toolbar != null) {
                onScreensChanged();
                updateMenuIconBadge();
            }
        }
    };

    static {
        AbstractNavDrawerActivity.class.getSimpleName();
    }

    public abstract NavDrawerActivityConfiguration createConfiguration();

    public abstract void onNavigate(Constants.MenuItem menuItem, int position);

    public void closeDrawer() {
        // Closes only when open, so calling it with the drawer already shut does nothing.
        if (this.drawerLayout.isDrawerOpen(this.drawerList)) {
            this.drawerLayout.closeDrawer(this.drawerList);
        }
    }

    public void initDrawerGravity() {
        this.drawerLayout.setDrawerShadow(this.configuration.drawerShadowResId, GravityCompat.START);
    }

    public final void updateMenuIconBadge() {
        // A positive count shows the badge with its text; zero or less hides it.
        if (SafeParcelWriter.badgeCount() > 0) {
            llMenuIconBadge.setVisibility(View.VISIBLE);
            tvMenuIconBadgeCount.setText(SafeParcelWriter.badgeCountText());
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            llMenuIconBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reaches the default handling only when drawerLayout.isDrawerOpen(drawerList) is false.
        if (this.drawerLayout.isDrawerOpen(this.drawerList)) {
            this.drawerLayout.closeDrawer(this.drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ActionBarDrawerToggle toggle = this.drawerToggle;
        // Passes the new configuration on so the toggle can refresh its indicator.
        toggle.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration must exist before setContentView, since the layout id and every id
        // after it come from it.
        this.configuration = createConfiguration();

        // Goes through BaseActivity.setContentView(int), which inflates the base layout first and
        // puts this layout inside its frame.
        setContentView(this.configuration.mainLayoutId);

        this.drawerLayout = (DrawerLayout) findViewById(this.configuration.drawerLayoutId);
        this.drawerList = (ListView) findViewById(this.configuration.navListId);
        this.drawerList.setDivider(null);
        this.drawerList.setAdapter(this.configuration.adapter);
        // A tap on row n calls selectDrawerItem(n) through DrawerItemClickListener.
        this.drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Row 1 starts checked; setDrawerItemChecked(0) also lands on row 1 through itemOffset.
        this.drawerList.setItemChecked(1, true);

        initDrawerGravity();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Opening the drawer logs a checkpoint and invalidates the options menu, so
        // onPrepareOptionsMenu runs again and hides the extraIds items.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.configuration.drawerOpenStringId, this.configuration.drawerCloseStringId) {
            @Override
            public void onDrawerOpened(View view) {
                Logger.getInstance().logCheckpoint("Selected menu button");
                AbstractNavDrawerActivity.this.invalidateOptionsMenu();
            }
        };

        // The toggle listens to the drawer, so its state follows drags as well as taps.
        this.drawerLayout.setDrawerListener(this.drawerToggle);

        // Views can be bound only now, after setContentView has inflated them; setTitle, the badge
        // methods and the click listeners below depend on these fields.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        updateMenuIconBadge();

        // Shared by the menu icon and its badge: an open drawer is closed, a closed one opened.
        View.OnClickListener clickH = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(drawerList)) {
                    drawerLayout.closeDrawer(drawerList);
                } else {
                    drawerLayout.openDrawer(drawerList);
                }
            }
        };

        ivMenuIcon.setOnClickListener(clickH);
        llMenuIconBadge.setOnClickListener(clickH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 82 toggles the drawer the same way and returns true, so the event goes no
        // further; other keys reach the superclass.
        if (keyCode == 82) {
            if (this.drawerLayout.isDrawerOpen(this.drawerList)) {
                this.drawerLayout.closeDrawer(this.drawerList);
            } else {
                this.drawerLayout.openDrawer(this.drawerList);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toggle consumes home-button taps, which open or close the drawer; other items go to
        // the superclass.
        if (this.drawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so badge broadcasts are handled only while this
        // activity is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.updateReceiver);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after restored state is applied, so the indicator matches whether the
        // drawer is open.
        this.drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A null extraIds hides nothing; each listed id must exist in the menu, since findItem's
        // result is used directly.
        if (this.configuration.extraIds != null) {
            boolean drawerOpen = this.drawerLayout.isDrawerOpen(this.drawerList);
            int[] menuIds = this.configuration.extraIds;
            for (int menuItemId : menuIds) {
                // Extra items are hidden while drawerLayout.isDrawerOpen(drawerList) is true.
                menu.findItem(menuItemId).setVisible(!drawerOpen);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the drawer items before listening, so changes made while paused show up.
        onScreensChanged();
        // Senders must broadcast this exact action string through LocalBroadcastManager to reach
        // updateReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.updateReceiver, new IntentFilter("com.ralvavik.android.action.UDPATE_INBOX_BADGE"));
    }



    public void onScreensChanged() {
        // A fresh configuration replaces the old one and its adapter goes on the list, so items
        // and their positions can change between calls.
        this.configuration = createConfiguration();
        this.drawerList.setAdapter(this.configuration.adapter);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(getString(titleId));
    }


    public void selectItemById(Constants.MenuItem menuItem) {
        // Compares ids and keeps scanning after a match, so duplicate ids select each matching
        // position in turn; no match does nothing.
        for (int i = 0; i < this.configuration.items.length; i++) {
            if (this.configuration.items[i].getId() == menuItem.getId()) {
                selectDrawerItem(i);
            }
        }
    }
    public void setDrawerItemChecked(int position) {
        // Example: position 2 checks list row 3.
        drawerList.setItemChecked(position + itemOffset, true);
    }

    public void selectDrawerItem(int position) {
        // Maps the item at position back to a Constants.MenuItem by its id before navigating.
        Constants.MenuItem selectedItem = Constants.MenuItem.fromId(this.configuration.items[position].getId());
        onNavigate(selectedItem, position);
        // The row stays checked only when isHighlighted is true; otherwise it is unchecked.
        this.drawerList.setItemChecked(position, selectedItem.isHighlighted());
        // Swiping-screen items leave the drawer open; all others close it.
        if (!selectedItem.isSwipingScreen()) {
            closeDrawer();
        }
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        private DrawerItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AbstractNavDrawerActivity.this.selectDrawerItem(position);
        }
    }
}
