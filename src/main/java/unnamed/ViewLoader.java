package unnamed;

import android.view.ViewGroup;

/**
 * Fills the given message center view with content.
 */
public interface ViewLoader {
    /**
     * Called with the container the loader must fill.
     */
    void load(ViewGroup view);
}
