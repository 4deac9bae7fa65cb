package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for the campaign rotation strategies; the rotation state for each placement is stored in
 * AlviTiaCache.
 */
public abstract class AdDispatcher {

    private final String tag = "AdDispatcher";

    protected List<Campaign> ads;
    protected AlviTiaCache storage;
    protected String placement;

    /**
     * Weak reference so that a cached dispatcher does not keep an activity alive; once it is
     * cleared, the install checks throw.
     */
    private WeakReference<Context> contextRef;

    public AdDispatcher(Context c) {
        contextRef = new WeakReference<>(c);
        storage = new AlviTiaCache(contextRef.get());
        // ads is always null at this point, so the log shows "null".
        Log.i(tag, "AdDispatcher: " + ads);
    }

    public abstract Campaign nextAd();

    /**
     * Set the {@code AdDispatcher} placement name
     *
     * @param placement {@link String} name of the cross promotion placement.
     * @return This instance with placement name set.
     */
    public AdDispatcher setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    protected boolean isNotInstalled(Campaign campaign) {
        return !AdUtils.isPackageInstalled(contextRef.get().getPackageManager(), campaign.getId());
    }

    public abstract void reset();

    /**
     * Must only be called after ads is loaded, because a null list throws here.
     */
    protected boolean anyNotInstalled() {
        List<String> ids = new ArrayList<>();
        for (Campaign campaign : ads) {
            ids.add(campaign.getId());
        }
        return AdUtils.anyPackageMissing(contextRef.get().getPackageManager(), ids);
    }

}
