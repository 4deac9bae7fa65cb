/*
 * Connects ExcludedNumberActivity to its layout. The constructor finds each required view in
 * source, assigns it to the activity's field, and routes FAB clicks through a debouncing listener
 * to onViewClicked. unbind nulls those fields and detaches the listener.
 */
package app.feature.excludednumber;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import valvinex.exitad.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds views and the FAB click for ExcludedNumberActivity. The toolbar id comes from
 * valvinex.exitad.R, and the other ids come from the app's R.
 */
public class ExcludedNumberActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null to detect a second call.
   */
  public ExcludedNumberActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  public View btnActionView;

  @UiThread
  public ExcludedNumberActivity_ViewBinding(final ExcludedNumberActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.btn_action, "field 'btAction' and method 'onViewClicked'");
    target.btAction = Utils.castView(view, com.dorvavio.callrecorder.smartcallrecorder.R.id.btn_action, "field 'btAction'", FloatingActionButton.class);
    btnActionView = view;
    // The debouncing listener passes the click on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvView = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.recycler_view, "field 'rvView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.edSearch = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.edit_search, "field 'edSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExcludedNumberActivity target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btAction = null;
    target.rvView = null;
    target.progressBar = null;
    target.edSearch = null;

    // Detaching the listener stops further clicks reaching the unbound activity.
    btnActionView.setOnClickListener(null);
    btnActionView = null;
  }
}
