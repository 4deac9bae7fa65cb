/*
 * Supplies a ViewPager with a fixed set of tab pages. The page count and titles come from the
 * title array, and each page's fragment is taken from the list at the same index. setPrimaryItem
 * records in currentFragment whichever fragment the pager makes current.
 */
package net.valvinex.callrecorder.feature.main;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CrSimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles;
    private Fragment currentFragment;
    private final List<Fragment> fragments;

    CrSimpleFragmentPagerAdapter(FragmentManager fm, String[] tabTitles, List<Fragment> fragments) {
        // With this behavior only the visible page reaches RESUMED; the other fragments stop at
        // STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitles = tabTitles;
        this.fragments = fragments;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return tabTitles != null ? tabTitles.length : 0;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // The count follows tabTitles, so the list needs at least as many fragments as there are
        // titles or get throws; a null or empty list yields a blank Fragment instead.
        return fragments != null && !fragments.isEmpty() ? fragments.get(position) : new Fragment();
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Get the current fragment
     */
    private Fragment getCurrentFragment() {
        return currentFragment;
    }
}
