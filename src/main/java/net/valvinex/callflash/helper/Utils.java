/*
 * Detects optional modules at runtime by class lookup and fades views in. Each fadeInAnimation
 * overload sets every view transparent and unclickable, then animates it to full opacity over 700
 * ms after the given delay. Only the first view's animation reports start and end to the listener,
 * and each view becomes clickable again when its own fade ends. The two overloads differ only in
 * the listener type they accept.
 */
package net.valvinex.callflash.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import net.valvinex.callflash.ads.CfSaveContactAdActivity;
import net.valvinex.callflash.ads.CfViewThemeAdActivity;

public class Utils {
    /**
     * Looks up the Firebase Storage class reflectively, so no compile-time dependency is needed; a
     * missing class leaves clazz null and yields false.
     */
    public static boolean isFirebaseIntegrated() {
        Class clazz = null;
        try {
            clazz = Class.forName("com.google.firebase.storage.FirebaseStorage");
        } catch (ClassNotFoundException ignore) {
        }
        return clazz != null;
    }

    /**
     * Uses the same lookup for the wallet module; reaching the assignment means the class was
     * found.
     */
    public static boolean isWalletEnable() {
        boolean isEnable = false;
        try {
            Class.forName("net.valvinex.callflash.wallet.CfWallet");
            isEnable = true;
        } catch (ClassNotFoundException ignore) {
        }
        return isEnable;
    }

    public static void fadeInAnimation(
            long delay,
            CfViewThemeAdActivity.OnAnimationFadeEnd listener,
            View... views) {
        try {
            for (int index = 0; index < views.length; index++) {
                views[index].setAlpha(0f);
                views[index].setClickable(false);
                // The listener runs later, so it captures a final copy of the loop index to pick
                // its view and to test for the first view.
                final int viewIndex = index;

                views[index]
                        .animate()
                        .setStartDelay(delay)
                        .setDuration(700)
                        .alpha(1f)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Only index 0 notifies, so the listener hears one start
                                        // and one end for the whole group. All views share the
                                        // same delay and duration, so their fades run together.
                                        if (listener != null && viewIndex == 0) {
                                            listener.onAnimationFadeStart();
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (listener != null && viewIndex == 0) {
                                            listener.onAnimationFadeEnd();
                                        }
                                        // A view stays unclickable until its own fade has ended.
                                        if (animation != null) {
                                            views[viewIndex].setClickable(true);
                                        }
                                    }
                                });
            }
        } catch (Exception e) {
            // A null entry in views throws here and the exception is only printed; views earlier
            // in the array keep their already started animations.
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the overload above for the save-contact screen's listener type.
     */
    public static void fadeInAnimation(
            long delay,
            CfSaveContactAdActivity.OnAnimationFadeEnd listener,
            View... views) {
        try {
            for (int index = 0; index < views.length; index++) {
                views[index].setAlpha(0f);
                views[index].setClickable(false);
                final int viewIndex = index;

                views[index]
                        .animate()
                        .setStartDelay(delay)
                        .setDuration(700)
                        .alpha(1f)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (listener != null && viewIndex == 0) {
                                            listener.onAnimationFadeStart();
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (listener != null && viewIndex == 0) {
                                            listener.onAnimationFadeEnd();
                                        }
                                        if (animation != null) {
                                            views[viewIndex].setClickable(true);
                                        }
                                    }
                                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
