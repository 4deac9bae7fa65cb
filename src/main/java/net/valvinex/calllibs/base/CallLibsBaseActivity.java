/*
 * Template base activity: onCreate applies window flags, then sets the layout a subclass names and
 * hands view setup to that subclass, so subclasses supply only the layout and initViews.
 */
package net.valvinex.calllibs.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class CallLibsBaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so an override can adjust the window
        // before any content is attached.
        injectFlagConfigs();
        super.onCreate(savedInstanceState);
        setContentView(onLayout());
        initViews(savedInstanceState);
    }

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    public abstract @LayoutRes
    int onLayout();

    /**
     * By default the activity is fullscreen; override to change or drop the flags.
     */
    protected void injectFlagConfigs() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
