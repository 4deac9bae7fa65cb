/*
 * Feeds a ViewPager with fragments and tab titles taken from the two lists handed to it. The page
 * count comes from the titles alone, so the fragment list must be at least as long as the titles.
 * The adapter also records whichever fragment the pager last made primary.
 */
package net.valvinex.callrecorder.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles;
    private final List<Fragment> fragments;
    private Fragment currentFragment;

    public SimpleFragmentPagerAdapter(FragmentManager fm, String[] tabTitles, List<Fragment> fragments) {
        // With this behaviour only the visible page's fragment reaches the resumed state, and the
        // others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitles = tabTitles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields a blank Fragment for each page, so the pager does not fail
        // when titles exist but fragments do not.
        if (fragments == null || fragments.isEmpty())
            return new Fragment();
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return tabTitles != null ? tabTitles.length : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // This is a reference comparison, so the field changes only when the pager switches to a
        // different fragment object.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    private Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
