package net.valvinex.support.ui.rate;

/**
 * Button clicks of a {@link RateView}.
 */
public interface RateViewListener {

    void onPositiveClick();

    default void onNegativeClick() {
    }
}
