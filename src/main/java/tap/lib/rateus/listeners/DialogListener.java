package tap.lib.rateus.listeners;

/**
 * What the rate-us dialog reports: the star picked (0 to 4), the feedback text, the Play Store
 * button, or a cancel.
 */
public interface DialogListener {
    void onRatingClicked(int ratingValue);

    void onFeedback(String feedback);

    void onGooglePlayClicked();

    void onCancelled();
}
