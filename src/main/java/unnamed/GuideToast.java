/*
 * Shows a looping animated demonstration in a full-screen toast: a list scrolls, a finger image
 * slides over a switch, the switch and its status text flip to on, then everything fades and
 * starts again. The constructor inflates the layout, and bindViews fills its texts and icons from
 * GuideConfig, falling back to the app label and icon. showGuide starts the animation through
 * playAnimation and then posts a fresh Toast carrying the same root view to the main thread. The
 * end listener of the shared animatorSet resets the views and restarts it while looping is true.
 * Detaching the root view clears that flag and ends the set, which stops the loop.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appplatform.runtimepermission.R;

public final class GuideToast extends Toast {

    private final int toastDuration = 2000;
    private final ViewGroup rootView;
    private View contentLayout;
    private View listLayout;
    private View lastItem1;
    private View lastItem2;
    private View lastItem3;
    private View lastItem4;
    private ImageView toggleView;
    private ImageView fingerView;
    private ImageView appIconView;
    private TextView titleView;
    private TextView descView;
    private TextView statusView;
    private TextView appNameView;
    /**
     * Replaced on each playAnimation call; the end listener restarts whichever set this field
     * holds at the moment it fires.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private boolean scrollable = true;
    /**
     * True while the guide should keep repeating; it is cleared before every end() call, so the
     * end listener still resets the views but does not restart.
     */
    private boolean looping;
    private GuideConfig config;

    /**
     * config is stored before bindViews runs because bindViews reads it through the field, not
     * through a parameter.
     */
    public GuideToast(Context context, GuideConfig config) {
        super(context);
        this.config = config;
        rootView = (ViewGroup) ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rtp_dialog_guide_special_setting, null);
        bindViews(context, rootView);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            // Fires once the toast removes the view; clearing looping first means end() runs the
            // reset listener without starting another cycle.
            @Override
            public void onViewDetachedFromWindow(View v) {
                looping = false;
                animatorSet.end();
            }
        });
    }

    private void bindViews(Context context, ViewGroup rootView) {
        contentLayout = rootView.findViewById(R.id.layout_content);
        listLayout = rootView.findViewById(R.id.layout_list);
        lastItem1 = rootView.findViewById(R.id.last_item_1);
        lastItem2 = rootView.findViewById(R.id.last_item_2);
        lastItem3 = rootView.findViewById(R.id.last_item_3);
        lastItem4 = rootView.findViewById(R.id.last_item_4);
        toggleView = rootView.findViewById(R.id.iv_toggle);
        fingerView = rootView.findViewById(R.id.iv_finger);
        appIconView = rootView.findViewById(R.id.app_icon);
        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_des);
        statusView = rootView.findViewById(R.id.tv_status);
        appNameView = rootView.findViewById(R.id.tv_app_name);
        scrollable = config.isScrollable();
        if (config.getBackgroundRes() != null) {
            contentLayout.setBackgroundResource(config.getBackgroundRes());
        }
        if (config.getTitleColor() != null) {
            titleView.setTextColor(config.getTitleColor());
        }
        if (config.getDescriptionColor() != null) {
            descView.setTextColor(config.getDescriptionColor());
        }
        // An empty configured name falls back to the application label, which then also feeds the
        // title and the scroll message below.
        String appName = config.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = getAppLabel(context);
        }
        appNameView.setText(appName);
        titleView.setText(TextUtils.isEmpty(config.getTitle()) ? appName : config.getTitle());
        // Without a configured description, the scroll message is formatted with the app name,
        // while the non-scroll message takes no argument.
        if (!TextUtils.isEmpty(config.getDescription())) {
            descView.setText(config.getDescription());
        } else {
            String descMessage;
            Resources resources = context.getResources();
            if (config.isScrollable()) {
                descMessage = resources.getString(R.string.rtp_guide_message_scroll, appName);
            } else {
                descMessage = resources.getString(R.string.rtp_guide_message_unscroll);
            }
            descView.setText(descMessage);
        }
        // Icon precedence: resource id, then the configured Drawable, then the installed app icon;
        // if all of these are missing the layout's own background stays.
        if (config.getIconRes() != null) {
            appIconView.setBackgroundResource(config.getIconRes());
        } else if (config.getIcon() != null) {
            appIconView.setBackground(config.getIcon());
        } else {
            Drawable appIcon = getAppIcon(context);
            if (appIcon != null) {
                appIconView.setBackground(appIcon);
            }
        }
    }

    private void playAnimation(Context context, ViewGroup rootView) {
        // Ending the previous set while looping is false runs its reset listener, so the
        // translations read next are the rest position rather than a mid-animation one, and the
        // old set does not restart itself.
        looping = false;
        animatorSet.end();
        animatorSet = new AnimatorSet();
        looping = true;
        final float startX = fingerView.getTranslationX();
        final float startY = fingerView.getTranslationY();
        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        // Scrolling mode: the list rises by getListTravel while the finger moves to
        // getFingerTravel, both over 1000 ms; afterwards the four last items fade out in 200 ms.
        if (scrollable) {
            animatorSet1.play(ObjectAnimator.ofFloat(
                    listLayout, "translationY", 0f, -getListTravel(context))
                    .setDuration(1000)).with(
                    ObjectAnimator.ofFloat(fingerView, "translationY", startY,
                            getFingerTravel(context)).setDuration(1000));
            animatorSet2.play(ObjectAnimator.ofFloat(lastItem1, "alpha", 1, 0).setDuration(200)).with(
                    ObjectAnimator.ofFloat(lastItem2, "alpha", 1, 0).setDuration(200)).with(
                    ObjectAnimator.ofFloat(lastItem3, "alpha", 1, 0).setDuration(200)).with(
                    ObjectAnimator.ofFloat(lastItem4, "alpha", 1, 0).setDuration(200));
        } else {
            // Non-scrolling mode hides all first and last items and animates the finger alone.
            rootView.findViewById(R.id.first_item_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.first_item_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.first_item_3).setVisibility(View.GONE);
            rootView.findViewById(R.id.first_item_4).setVisibility(View.GONE);
            lastItem1.setVisibility(View.GONE);
            lastItem2.setVisibility(View.GONE);
            lastItem3.setVisibility(View.GONE);
            lastItem4.setVisibility(View.GONE);
            animatorSet1.play(ObjectAnimator.ofFloat(fingerView, "translationY", startY, getFingerTravel(context)).setDuration(1000));
        }
        AnimatorSet animatorSet3 = new AnimatorSet();
        // The finger ends at 22 dp in px minus startX; with startX 0 and density 2, distance is
        // -44, so it slides from 0 to +44 px.
        float distance = startX - toPx(context, 22);
        ObjectAnimator animator = ObjectAnimator.ofFloat(fingerView, "translationX", startX, -distance).setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator(.5f));
        animatorSet3.play(animator);
        animatorSet3.setStartDelay(250);
        // When the slide ends, the switch image and status text flip to on; exceptions here are
        // printed instead of escaping the animation callback.
        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    toggleView.setBackgroundResource(R.drawable.rtp_guide_ic_switch_on);
                    statusView.setText(R.string.rtp_guide_switch_on);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AnimatorSet animatorSet4 = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(listLayout, "alpha", 1f, 0f).setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fingerView, "alpha", 1f, 0f).setDuration(500);
        animatorSet4.play(animator1).with(animator2);
        // The list and finger fade over 500 ms after a 2000 ms delay, so the switched-on state
        // stays visible for a while.
        animatorSet4.setStartDelay(2000);
        // Each before() is tied to animatorSet1, so the later sets all start together when it ends
        // and are staggered only by their own start delays; with scrolling, items fade 1000–1200
        // ms, the finger slides 1250–1750 ms and the final fade runs 3000–3500 ms.
        if (scrollable) {
            animatorSet.play(animatorSet1).before(animatorSet2).before(animatorSet3).before(animatorSet4);
        } else {
            animatorSet.play(animatorSet1).before(animatorSet3).before(animatorSet4);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reset the views and loop the guide animation
                lastItem1.setAlpha(scrollable ? 1 : 0);
                lastItem2.setAlpha(scrollable ? 1 : 0);
                lastItem3.setAlpha(scrollable ? 1 : 0);
                lastItem4.setAlpha(scrollable ? 1 : 0);
                fingerView.clearAnimation();
                fingerView.setTranslationX(startX);
                fingerView.setTranslationY(startY);
                fingerView.setAlpha(1);
                listLayout.clearAnimation();
                listLayout.setAlpha(1);
                toggleView.setBackgroundResource(R.drawable.rtp_guide_ic_switch_off);
                statusView.setText(R.string.rtp_guide_switch_off);
                // Restart only while the guide is still on screen.
                if (looping) {
                    animatorSet.start();
                }
            }
        });
        animatorSet.start();
    }

    public void showGuide(final Context context) {
        // The animation starts on the caller's thread before any toast exists; the view reaches a
        // window only when the posted runnable shows it.
        playAnimation(context, rootView);
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A separate Toast instance displays rootView; FILL gravity stretches it over
                    // the screen and LENGTH_LONG sets how long it stays, after which the view
                    // detaches and the loop stops.
                    Toast toast = new Toast(context);
                    toast.setGravity(Gravity.FILL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(rootView);
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string if the lookup throws, which leaves the title and app name blank
     * unless they are configured.
     */
    private String getAppLabel(Context context) {
        try {
            return context.getApplicationContext().getPackageManager().getApplicationLabel(context.getApplicationContext().getApplicationInfo()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null on failure, which bindViews treats as having no icon.
     */
    private Drawable getAppIcon(Context context) {
        Drawable icon = null;
        try {
            icon = context.getApplicationContext().getPackageManager().getApplicationIcon(context.getApplicationContext().getApplicationInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Negative translationY target of 164 dp minus 32 dp in px, measured from the layout position
     * rather than from startY; at density 2 that is -(328 - 64) = -264 px.
     */
    private long getFingerTravel(Context context) {
        return -(toPx(context, 164) - toPx(context, 32));
    }

    /**
     * Distance the list scrolls up; it is negated as the end translationY, e.g. -512 px at density
     * 2.
     */
    private int getListTravel(Context context) {
        return toPx(context, 256);
    }

    /**
     * Rounds density times dp to the nearest pixel: 22 dp at density 2.625 gives 57.75 + 0.5 =
     * 58.25, truncated to 58. If the resource lookup throws, it returns dp unscaled.
     */
    private int toPx(Context context, int dp) {
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (density * dp + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            return dp;
        }
    }

}
