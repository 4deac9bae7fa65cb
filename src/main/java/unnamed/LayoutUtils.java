/*
 * Resolves the splash library's activity, splash-page and onboarding-page layouts by name in the
 * app's package; each returns 0 when no layout of that name exists.
 */
package unnamed;

import android.content.Context;

/**
 * Containing all resource layout files
 */
public class LayoutUtils {


    public static int getActivityLayout(Context context) {
        return ResourceUtils3.getLayoutRes(context, "obs_activity_obsplash_style_1");
    }

    static int getSplashLayout(Context context) {
        return ResourceUtils3.getLayoutRes(context, "obs_fragment_splash_style_1");
    }

    static int getOnboardingLayout(Context context) {
        return ResourceUtils3.getLayoutRes(context, "obs_fragment_onboarding_style_1");
    }


}
