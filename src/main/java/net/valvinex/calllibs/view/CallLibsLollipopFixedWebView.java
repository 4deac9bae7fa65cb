/*
 * A WebView whose constructors swap in a different context on API 21 and 22 and pass any other
 * context through unchanged.
 */
package net.valvinex.calllibs.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CallLibsLollipopFixedWebView extends WebView {

    public CallLibsLollipopFixedWebView(Context context) {
        // The context is replaced through a static call inside super(...), because no statement
        // may run before the superclass constructor. Each constructor does the same.
        super(getFixedContext(context));
    }

    public CallLibsLollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public CallLibsLollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    // On API 21 and 22 the WebView gets a context created with a fresh configuration.
    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
