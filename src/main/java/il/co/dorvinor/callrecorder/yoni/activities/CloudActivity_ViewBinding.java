/*
 * Connects CloudActivity's fields to views in its layout and registers listeners that forward
 * events to its annotated handlers. It also resolves the bound colors, drawables and strings from
 * resources. unbind reverses the view side: it nulls the view fields and detaches the four
 * listeners, and the resource fields are left set. A second unbind throws.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

import il.co.dorvinor.callrecorder.yoni.R;

public class CloudActivity_ViewBinding implements Unbinder {
  private CloudActivity target;

  /**
   * These keep the views that received listeners, so unbind can detach them later.
   */
  private View view2131296681;

  private View view2131296341;

  private View view2131296324;

  private View view2131296342;

  @UiThread
  public CloudActivity_ViewBinding(CloudActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudActivity_ViewBinding(final CloudActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.switch_cloud, "field 'switchCloudSync' and method 'onSyncChanged'");
    target.switchCloudSync = Utils.castView(view, R.id.switch_cloud, "field 'switchCloudSync'", SwitchButton.class);
    view2131296681 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSyncChanged(p1);
      }
    });
    target.switchWifi = Utils.findRequiredViewAsType(source, R.id.switch_wifi, "field 'switchWifi'", SwitchButton.class);
    target.progressSync = Utils.findRequiredViewAsType(source, R.id.progress_sync, "field 'progressSync'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_sync, "field 'btnSync' and method 'onSyncClicked'");
    target.btnSync = view;
    view2131296341 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncClicked();
      }
    });
    target.textSync = Utils.findRequiredViewAsType(source, R.id.text_sync, "field 'textSync'", TextView.class);
    target.stateSync = Utils.findRequiredViewAsType(source, R.id.text_sync_state, "field 'stateSync'", TextView.class);
    target.imageSync = Utils.findRequiredViewAsType(source, R.id.icon_sync, "field 'imageSync'", ImageView.class);
    target.cloudType = Utils.findRequiredViewAsType(source, R.id.subtext_cloud, "field 'cloudType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cloud, "method 'onCloudStorageClicked'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudStorageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wifi, "method 'onWifiChanged'");
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiChanged();
      }
    });

    // Colors, drawables and strings are resolved with the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.colorDisabled = ContextCompat.getColor(context, R.color.offBack);
    target.colorEnabled = ContextCompat.getColor(context, R.color.grayText);
    target.icEnabled = ContextCompat.getDrawable(context, R.drawable.ic_sync);
    target.icDisabled = ContextCompat.getDrawable(context, R.drawable.ic_sync_disabled);
    target.syncIdle = res.getString(R.string.synchronize);
    target.syncedSuccess = res.getString(R.string.sync_state_synced);
    target.syncedNot = res.getString(R.string.sync_state_not_synced);
    target.syncRunning = res.getString(R.string.synchronization);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudActivity target = this.target;
    // Guards against a second unbind, because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchCloudSync = null;
    target.switchWifi = null;
    target.progressSync = null;
    target.btnSync = null;
    target.textSync = null;
    target.stateSync = null;
    target.imageSync = null;
    target.cloudType = null;

    ((CompoundButton) view2131296681).setOnCheckedChangeListener(null);
    view2131296681 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
  }
}
