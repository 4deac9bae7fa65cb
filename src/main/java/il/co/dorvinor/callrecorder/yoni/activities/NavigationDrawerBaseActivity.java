package il.co.dorvinor.callrecorder.yoni.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.adapter.MenuItemsAdapter;
import il.co.dorvinor.callrecorder.yoni.config.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens reached from the side drawer. setContentView puts the screen's layout into
 * the drawer and makes the layout's toolbar (id toolbar) the action bar, with the drawer button.
 * Drawer rows: 0 calls, 1 ignore list, 2 cloud backup, 3 settings; getType() names the current
 * screen (0 calls, 1 ignore list, 4 settings, 5 cloud).
 */
public abstract class NavigationDrawerBaseActivity extends MultipleSelectActivity {
    protected static final int DRAWER_CALLS = 0;
    protected static final int DRAWER_IGNORE_LIST = 1;
    protected static final int DRAWER_CLOUD = 2;
    protected static final int DRAWER_SETTINGS = 3;

    protected Toolbar toolbar;
    protected DrawerLayout drawerLayout;

    protected abstract int getType();

    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.y_navigation_drawer, null);
        ViewGroup content = drawerLayout.findViewById(R.id.y_drawer_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(drawerLayout);

        toolbar = findViewById(R.id.toolbar);
        // Titled before it becomes the action bar, the toolbar keeps the title the screen sets
        // on it next; untitled, the activity's label would be put over it.
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.y_drawer_open, R.string.y_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(getString(R.string.y_drawer_calls), R.drawable.y_ic_drawer_calls));
        items.add(new MenuItem(getString(R.string.ignorelist_activity_name), R.drawable.y_ic_drawer_ignore));
        items.add(new MenuItem(getString(R.string.y_drawer_cloud), R.drawable.y_ic_drawer_cloud));
        items.add(new MenuItem(getString(R.string.settings_activity_name), R.drawable.y_ic_drawer_settings));

        // Own icons: the adapter tints the current row's drawable, which drawables of the same
        // resource would share.
        RecyclerView menu = drawerLayout.findViewById(R.id.y_drawer_menu);
        menu.setLayoutManager(new LinearLayoutManager(this));
        menu.setAdapter(new MenuItemsAdapter(this, items, R.layout.settings_item, getDrawerPosition(),
                new MenuItemsAdapter.MenuOperationsListener() {
                    @Override
                    public void onClickItem(int position) {
                        onNavigationDrawerItemClicked(position);
                    }

                    @Override
                    public void onCheckItem(int position, boolean checked) {
                    }

                    @Override
                    public void onSelectItem(int position, int optionPosition) {
                    }
                }));
    }

    private int getDrawerPosition() {
        switch (getType()) {
            case 0: return DRAWER_CALLS;
            case 1: return DRAWER_IGNORE_LIST;
            case 5: return DRAWER_CLOUD;
            case 4: return DRAWER_SETTINGS;
            default: return -1;
        }
    }

    /** Opens the screen of the tapped row unless it is the current one. */
    public void onNavigationDrawerItemClicked(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        if (position == getDrawerPosition()) {
            return;
        }
        Class<?> target = null;
        switch (position) {
            case DRAWER_CALLS:
                target = MainActivity.class;
                break;
            case DRAWER_IGNORE_LIST:
                target = IgnoreListActivity.class;
                break;
            case DRAWER_CLOUD:
                target = CloudActivity.class;
                break;
            case DRAWER_SETTINGS:
                // IgnoreListActivity opens settings itself.
                target = this instanceof IgnoreListActivity ? null : SettingsActivity.class;
                break;
        }
        if (target != null) {
            startActivity(new Intent(this, target));
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }
}
