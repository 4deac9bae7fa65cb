/*
 * Supplies one SplashEvents fragment per OnboardingPage, in list order, and getCount follows the
 * list's current size. Splash pages also receive the animation duration.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class OnboardingAdapter extends FragmentPagerAdapter {

    private final List<OnboardingPage> items;
    private final int animDuration;

    public OnboardingAdapter(FragmentManager fm, List<OnboardingPage> items, int animDuration) {
        super(fm);
        this.items = items;
        this.animDuration = animDuration;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only splash pages carry animDuration. The other pages fall back to the 3000 ms default
        // in SplashEvents and never use it, since only splash pages animate.
        if (items.get(position).isSplash()) {
            return SplashEvents.newInstance(items.get(position), animDuration);
        }
        return SplashEvents.newInstance(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
