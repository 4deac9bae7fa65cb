/*
 * Shows one onboarding or splash page as a Fragment. newInstance packs the page into the
 * arguments, plus an animation duration for splash pages; onCreate unpacks them. onCreateView then
 * inflates a layout found by name, binds the icon, title and description views by id name, and
 * fills them. A splash page then animates the icon and description and, once the duration has
 * passed, tells the host through Listener to start auto sliding and continue. The host Activity
 * must implement Listener, since onAttach casts the context to it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import net.valvinex.support.ui.TextConfig;

public class SplashEvents extends Fragment {

    private OnboardingPage item;
    private Listener listener;
    private int animDuration;
    /**
     * Held as plain Views, and each setup step checks the type, so a layout that lacks a view, or
     * uses another view type, just skips that part.
     */
    private View iconView;
    private View titleView;
    private View descView;


    /**
     * No duration is stored here, so onCreate falls back to 3000 ms.
     */
    static SplashEvents newInstance(OnboardingPage item) {
        SplashEvents fragment = new SplashEvents();
        fragment.setArguments(item.toBundle());
        return fragment;
    }

    static SplashEvents newInstance(OnboardingPage item, int animDuration) {
        SplashEvents fragment = new SplashEvents();
        Bundle bundle = item.toBundle();
        // Added beside the page keys from toBundle; a value at or below 0 later becomes 3000.
        bundle.putInt("anim_duration", animDuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromBundle overwrites every field, so any page kept from earlier is fully replaced.
        if (null == item) {
            item = new OnboardingPage();
        }
        Bundle bundle = getArguments();
        // Without arguments the page stays blank and not a splash page, and animDuration stays 0,
        // so no animation runs.
        if (null == bundle) {
            return;
        }
        item.fromBundle(bundle);
        // A missing key, 0 or -5 all end up as 3000 ms.
        animDuration = bundle.getInt("anim_duration", 3000);
        if (animDuration <= 0) {
            animDuration = 3000;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement Listener fails here with ClassCastException.
        listener = (Listener) context;
    }

    @Override
    public void onDestroyView() {
        // Only splash pages set animations, so other pages have nothing to clear.
        if (Objects.nonNull(item) && item.isSplash()) {
            clearAnimations();
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Without a page or a context, no view is made and the fragment shows nothing.
        if (Objects.isNull(item) || Objects.isNull(context)) {
            return null;
        }
        boolean splash = item.isSplash();
        // bindViews must run before the setup methods, which read the view fields. The animation
        // starts last so that it targets the filled views.
        View view = inflateLayout(inflater, splash);
        bindViews(view);
        setupIcon(context, splash);
        setupTitle(context);
        setupDescription(context);
        if (splash) {
            startAnimation();
        }
        return view;
    }

    private View inflateLayout(LayoutInflater inflater, boolean splash) {
        Context context = getContext();
        int layout;
        if (splash) {
            layout = LayoutUtils.getSplashLayout(context);
        } else {
            layout = LayoutUtils.getOnboardingLayout(context);
        }
        // A layout name with no match gives id 0, which inflate rejects with
        // Resources.NotFoundException. No root is passed, so the view is returned unattached for
        // the pager to add.
        return inflater.inflate(layout, null);
    }

    private void bindViews(View view) {
        Context context = getContext();
        if (Objects.isNull(context)) {
            return;
        }
        // When no view matches an id, its field is null and the matching setup method skips it.
        iconView = view.findViewById(ResourceUtils3.getIdRes(context, "obs_iv_icon"));
        titleView = view.findViewById(ResourceUtils3.getIdRes(context, "obs_tv_title"));
        descView = view.findViewById(ResourceUtils3.getIdRes(context, "obs_tv_description"));
    }

    private void setupIcon(Context context, boolean splash) {
        if (!(iconView instanceof ImageView)) {
            return;
        }
        int resId = item.getIcon();
        // A splash page with no icon resource shows the app's own icon, which is null if the
        // package lookup fails.
        if (splash && resId <= 0) {
            Drawable icon = getAppIcon(context);
            ((ImageView) iconView).setImageDrawable(icon);
        } else {
            ((ImageView) iconView).setImageResource(resId);
        }
    }

    private void setupTitle(Context context) {
        if (!(titleView instanceof TextView)) {
            return;
        }
        int resId = item.getTitleRes();
        // A resource id above 0 takes precedence over the literal title; with titleRes 0, the
        // literal text is used.
        String title = resId <= 0 ? item.getTitle() : getString(resId);
        // An empty title hides the view and skips all styling.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            return;
        } else {
            // From API 24 the flagged Html.fromHtml overload is used; older versions take the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) titleView).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT
                        | Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
            } else {
                //noinspection deprecation
                ((TextView) titleView).setText(Html.fromHtml(title));
            }
        }
        // A TextConfig replaces all four defaults at once. Afterwards a color or size at or below
        // 0 falls back to the library resource, while gravity and allCaps are used as given. For
        // example, a config with color 0, size 0 and left gravity keeps left gravity but gets the
        // default color and size.
        TextConfig textConfig = item.getTitleConfig();
        int color = ResourceUtils3.getColorRes(context, "obs_title");
        int size = ResourceUtils3.getDimenRes(context, "obs_onboarding_textsize_title");
        int gravity = Gravity.CENTER;
        boolean isAllCaps = false;
        if (Objects.nonNull(textConfig)) {
            color = textConfig.getTextColor();
            size = textConfig.getTextSize();
            gravity = textConfig.getGravity();
            isAllCaps = textConfig.isAllCaps();
        }
        color = color <= 0 ? ResourceUtils3.getColorRes(context, "obs_title") : color;
        // Both values are resource ids. Color goes through ContextCompat.getColor, and size goes
        // through getDimension, which yields pixels, hence COMPLEX_UNIT_PX.
        size = size <= 0 ? ResourceUtils3.getDimenRes(context, "obs_onboarding_textsize_title") : size;
        ((TextView) titleView).setTextColor(ContextCompat.getColor(context, color));
        ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(size));
        ((TextView) titleView).setGravity(gravity);
        ((TextView) titleView).setAllCaps(isAllCaps);
    }

    private void setupDescription(Context context) {
        if (!(descView instanceof TextView)) {
            return;
        }
        // Follows the same rules as setupTitle, using the obs_desc color and the description size
        // resources.
        int resId = item.getDescriptionRes();
        String desc = resId <= 0 ? item.getDescription() : getString(resId);
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) descView).setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT
                        | Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
            } else {
                //noinspection deprecation
                ((TextView) descView).setText(Html.fromHtml(desc));
            }
        }
        TextConfig textConfig = item.getDescConfig();
        int color = ResourceUtils3.getColorRes(context, "obs_desc");
        int size = ResourceUtils3.getDimenRes(context, "obs_onboarding_textsize_desc");
        int gravity = Gravity.CENTER;
        boolean allCaps = false;
        if (Objects.nonNull(textConfig)) {
            color = textConfig.getTextColor();
            size = textConfig.getTextSize();
            gravity = textConfig.getGravity();
            allCaps = textConfig.isAllCaps();
        }
        color = color <= 0 ? ResourceUtils3.getColorRes(context, "obs_desc") : color;
        size = size <= 0 ? ResourceUtils3.getDimenRes(context, "obs_onboarding_textsize_desc") : size;
        ((TextView) descView).setTextColor(ContextCompat.getColor(context, color));
        ((TextView) descView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(size));
        ((TextView) descView).setGravity(gravity);
        ((TextView) descView).setAllCaps(allCaps);
    }

    private void startAnimation() {
        Log.i("ObSplashFragment", "startAnimation: ");
        // listener comes from onAttach, which the fragment lifecycle runs before onCreateView.
        if (null == listener) {
            throw new NullPointerException("SplashAnimationListener is null");
        }
        Context context = getContext();
        if (Objects.isNull(context)) {
            return;
        }
        // An animation name that resolves to 0 makes loadAnimation throw
        // Resources.NotFoundException.
        Animation alphaAnim = AnimationUtils.loadAnimation(context, ResourceUtils3.getAnimRes(context, "obs_alpha"));
        Animation translateAnim = AnimationUtils.loadAnimation(context, ResourceUtils3.getAnimRes(context, "obs_translate"));
        // The page duration overrides the durations set in the animation resources, so both
        // animations run for animDuration.
        alphaAnim.setDuration(animDuration);
        translateAnim.setDuration(animDuration);

        alphaAnim.reset();
        translateAnim.reset();
        // setAnimation waits for the view to be drawn before starting; the title gets no
        // animation.
        if (Objects.nonNull(iconView)) iconView.setAnimation(alphaAnim);
        if (Objects.nonNull(descView)) descView.setAnimation(translateAnim);
        // Waits animDuration in 100 ms steps off the UI thread, then finishes on the UI thread,
        // unless the page was removed meanwhile (the user left, or the activity was recreated and
        // its new page runs its own wait). An interrupt is logged and counting goes on. Steps
        // round up, so 250 ms waits 300 ms.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // This Thread has no Runnable target, so super.run returns at once.
                super.run();
                int interval = 0;
                int timeWaiting = 100;
                while (interval < animDuration) {
                    try {
                        sleep(timeWaiting);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    interval += timeWaiting;
                }
                ((Activity) Objects.requireNonNull(context)).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // Animations are cleared first, and then the host hears startAutoSlide
                        // before onReadyToContinue.
                        clearAnimations();
                        listener.startAutoSlide();
                        listener.onReadyToContinue();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException.
     */
    private Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        try {
            drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * The null checks cover views missing from the layout; onDestroyView also calls this for
     * splash pages.
     */
    private void clearAnimations() {
        if (Objects.nonNull(iconView)) iconView.clearAnimation();
        if (Objects.nonNull(descView)) descView.clearAnimation();
    }

    /**
     * Implemented by the host Activity; both calls arrive on the UI thread once a splash page's
     * wait ends.
     */
    public interface Listener {
        void startAutoSlide();

        void onReadyToContinue();
    }
}
