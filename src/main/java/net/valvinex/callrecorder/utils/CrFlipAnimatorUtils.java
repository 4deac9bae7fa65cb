/*
 * Runs a card flip between two views, using four animators inflated from XML on every call. Both
 * pairings are built, but only one starts. With isNextView true, nextView plays left-in while
 * currentView plays right-out. Otherwise nextView plays left-out while currentView plays right-in.
 */
package net.valvinex.callrecorder.utils;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import net.valvinex.callrecorder.R;

public class CrFlipAnimatorUtils {
    public static void flip(Context context, View nextView, View currentView, boolean isNextView) {
        // Animators are loaded fresh each call, so separate flips never share animator instances.
        AnimatorSet leftIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.cr_animator_card_flip_left_in);
        AnimatorSet rightOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.cr_animator_card_flip_right_out);
        AnimatorSet leftOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.cr_animator_card_flip_left_out);
        AnimatorSet rightIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.cr_animator_card_flip_right_in);

        AnimatorSet rightFlip = new AnimatorSet();
        AnimatorSet leftFlip = new AnimatorSet();

        leftIn.setTarget(nextView);
        rightOut.setTarget(currentView);
        rightFlip.playTogether(leftIn, rightOut);

        leftOut.setTarget(nextView);
        rightIn.setTarget(currentView);
        leftFlip.playTogether(rightIn, leftOut);

        if (isNextView) {
            rightFlip.start();
        } else {
            leftFlip.start();
        }
    }
}
