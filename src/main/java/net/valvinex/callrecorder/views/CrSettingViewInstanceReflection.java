/*
 * Holds one CrSettingView and exposes it to a host through a small set of calls. getSettingView
 * must be called before onResume, because it runs onCreate, which inflates the view; the view is
 * returned inside a full-width FrameLayout.
 */
package net.valvinex.callrecorder.views;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.valvinex.calllibs.helper.CallLibsLogUtils;

public class CrSettingViewInstanceReflection {
    private final CrSettingView crSettingView;

    public CrSettingViewInstanceReflection(Context context) {
        CallLibsLogUtils.showMethodName();
        crSettingView = new CrSettingView(context);
    }

    public void onResume() {
        CallLibsLogUtils.showMethodName();
        crSettingView.onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        crSettingView.onActivityResult(requestCode, resultCode, data);
    }

    public FrameLayout getSettingView(Context context) {
        CallLibsLogUtils.showMethodName();
        // Inflates and binds the inner view; the view is added to the wrapper only after that.
        crSettingView.onCreate(context);
        crSettingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(crSettingView);
        return frameLayout;
    }
}
