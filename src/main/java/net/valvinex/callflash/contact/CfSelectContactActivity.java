/*
 * Lets the user pick contacts for the theme passed in the intent extra "theme_bean" and stores the
 * choice. All device contacts feed CfSelectContactAdapter, which is also told which contacts
 * already have this theme and filters rows using the search view's text. Saving writes the
 * selected ids with the theme to the contact-theme store. Leaving by save, toolbar back or system
 * back may first open an ad screen, if enough time has passed since the stored request time and
 * the device is online. turnOffSearchMode records whether the search view has been closed, which
 * decides how back behaves.
 */
package net.valvinex.callflash.contact;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.valvinex.callflash.CfEngine;
import net.valvinex.callflash.R;
import net.valvinex.callflash.ads.CfSaveContactAdActivity;
import net.valvinex.callflash.helper.CfConsts;
import net.valvinex.calllibs.base.CallLibsBaseActivity;
import net.valvinex.calllibs.data.CallLibsContactBean;
import net.valvinex.calllibs.data.CallLibsContactThemeDatabase;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.helper.CallLibsContactManager;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;

public class CfSelectContactActivity extends CallLibsBaseActivity implements View.OnClickListener, CfConsts {
    RecyclerView rvContact;
    TextView tvToolbarTitle;
    ImageView ivPreview;
    Toolbar myToolbar;
    TextView tvNoResultMessage;

    private boolean turnOffSearchMode;
    /**
     * May be null if the extra is missing; the preview is then skipped, but the null is still
     * passed to getAllByTheme and insertOrUpdate.
     */
    private CallLibsThemesItem theme;
    private SearchView searchView;
    private CfSelectContactAdapter selectContactAdapter;

    private void bindViews() {
        findViewById(R.id.bt_save).setOnClickListener(this);
        ivPreview = findViewById(R.id.iv_preview);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        rvContact = findViewById(R.id.rv_contact);
        myToolbar = findViewById(R.id.my_toolbar);
        tvNoResultMessage = findViewById(R.id.tv_no_contact);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        bindViews();
        setSupportActionBar(myToolbar);
        tvToolbarTitle.setText(R.string.cf_select_contact_title);
        theme = (CallLibsThemesItem) getIntent().getSerializableExtra("theme_bean");
        if (theme != null) {
            Glide.with(this)
                    .load(theme.getThumb())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(ivPreview);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvContact.setLayoutManager(layoutManager);
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle taps.
        rvContact.setOnTouchListener((v, event) -> {
            CallLibsUtils.hideKeyboard(CfSelectContactActivity.this);
            return false;
        });

        List<CallLibsContactBean> allContacts = CallLibsContactManager.getAllContact(this);
        selectContactAdapter = new CfSelectContactAdapter(allContacts);
        // Tells the adapter which contacts are already stored with this theme.
        selectContactAdapter.setListContactAdded(CallLibsUtils.getListContactAdded(this,
                new CallLibsContactThemeDatabase(this).getAllByTheme(theme)));
        selectContactAdapter.setSearchResultListener(new CfSelectContactAdapter.OnSearchResultListener() {
            @Override
            public void onNoResult() {
                tvNoResultMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHasResult() {
                tvNoResultMessage.setVisibility(View.GONE);
            }
        });
        rvContact.setAdapter(selectContactAdapter);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.cf_select_contact_ic_back);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calllibs_menu_search_contact, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search view is set up only if the search service is available; the menu is shown
        // either way.
        if (searchManager != null) {
            initSearchView(menu, searchManager);
        }
        return true;
    }

    private void initSearchView(Menu menu, SearchManager searchManager) {
        final MenuItem searchMenu = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenu.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        // Integer.MAX_VALUE lets the expanded search view use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (selectContactAdapter != null) {
                    selectContactAdapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text marks search as active again, so back collapses it instead of
                // finishing; empty text leaves the flag as it was.
                if (!TextUtils.isEmpty(newText)) {
                    turnOffSearchMode = false;
                }
                if (selectContactAdapter != null) {
                    selectContactAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        // Closing the search view sets the flag; returning false lets the view close normally.
        searchView.setOnCloseListener(() -> {
            turnOffSearchMode = true;
            return false;
        });
    }

    private void turnOffSearchMode() {
        turnOffSearchMode = true;
        if (searchView != null)
            searchView.onActionViewCollapsed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // The search item is consumed here; its action view expands on its own.
            return true;
        }
        if (id == android.R.id.home) {//back action
            openNativeAdSaveContact();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int onLayout() {
        return R.layout.calllibs_activity_select_contact;
    }

    @Override
    public void onBackPressed() {
        // Once search has been closed, back finishes with no ad check; while search is expanded,
        // it only collapses; otherwise the ad check runs before finishing.
        if (turnOffSearchMode)
            finish();
        else if (searchView != null && !searchView.isIconified())
            turnOffSearchMode();
        else {
            openNativeAdSaveContact();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_save) {
            // Search is collapsed before the selection is read.
            turnOffSearchMode();
            List<String> listContactSelected = selectContactAdapter.getListContactIdSelected();
            // With nothing selected, a toast is shown and the screen stays open.
            if (listContactSelected.isEmpty()) {
                CallLibsUtils.showToast(this, R.string.cf_select_contact_empty);
                return;
            } else {
                new CallLibsContactThemeDatabase(this).insertOrUpdate(listContactSelected, theme);
                CallLibsUtils.showToast(this, R.string.cf_select_contact_save_data_completed);
            }
            openNativeAdSaveContact();
            finish();
        }
    }

    private void openNativeAdSaveContact() {
        // The stored request time is only read here. The cache limit is a seconds string from
        // CfEngine; "60", for example, becomes 60000 ms, and parseLong throws on text that is not
        // a number.
        long now = System.currentTimeMillis();
        long then = CallLibsPreferencesUtil.get().getTimeRequestSaveContact();
        long timeCache = TimeUnit.SECONDS.toMillis(Long.parseLong(CfEngine.get().getTimeCacheRequestNativeSaveContact()));
        Log.i("appdev", "openNativeAdSaveContact: " + CallLibsUtils.isConnected(this));
        // The ad screen opens only when more than the limit has passed since the stored time and
        // the device is connected.
        if ((now - then) > timeCache && CallLibsUtils.isConnected(this)) {
            Intent intent = new Intent(this, CfSaveContactAdActivity.class);
            startActivity(intent);
        }
    }
}
