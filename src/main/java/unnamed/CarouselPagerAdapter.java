/*
 * Feeds one CarouselFragment per photo link to a ViewPager and passes each page the shared click
 * listener.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public final class CarouselPagerAdapter extends FragmentPagerAdapter {

    private CarouselFragment.ClickListener listener;
    private List<String> photoLinks;

    public CarouselPagerAdapter(FragmentManager fm, List<String> photoLinks) {
        super(fm);
        this.photoLinks = photoLinks;
    }

    public final void setListener(CarouselFragment.ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return photoLinks.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // The listener is read when a page is created, so set it before the pager asks for pages.
        // FragmentPagerAdapter reuses fragments it has already created and does not call getItem
        // for them again.
        return CarouselFragment.newInstance(photoLinks.get(position)).setListener(listener);
    }

}
