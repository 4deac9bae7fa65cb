/*
 * Makes the window full screen, then in onCreate inflates the layout id returned by onLayout and
 * hands setup to initViews, in that order.
 */
package net.valvinex.callflash.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CfBaseActivity extends AppCompatActivity {

    public abstract int onLayout();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so it is already in
        // place when content is attached.
        injectFlagConfigs();
        super.onCreate(savedInstanceState);
        setContentView(onLayout());
        initViews(savedInstanceState);
    }

    protected void injectFlagConfigs() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
