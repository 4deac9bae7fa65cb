/*
 * Binds the settings screen's views to fields of a SettingActivity and routes clicks on its rows
 * to that activity's single onViewClicked method, then undoes both on request. The constructor
 * looks up every view by id under the given root. It stores the toolbar, switches, text views and
 * plain views straight into the activity, and for each clickable row it attaches a debouncing
 * listener and keeps the row view in a field of this class. unbind later uses those kept row views
 * to detach the listeners and clears the activity's fields, so it must follow the constructor and
 * run only once.
 */
package app.feature.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import valvinex.exitad.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public SettingActivity target;

  /**
   * Same view as the activity's tvChangePassword, kept here so unbind can still remove its
   * listener after the activity field is cleared. Every view field below exists for the same
   * reason: unbind needs a handle on each view that was given a listener.
   */
  public View viewChangePassword;

  public View viewRecordFrom;

  public View viewExcludedNumbers;

  public View viewAppLock;

  public View viewShowNotification;

  public View viewLanguage;

  public View viewAutoDeleteRecord;

  public View viewStoreLocation;

  public View viewNoAds;

  public View viewVideoRecorder;

  public View viewShowRecordFinish;

  public View viewChangeFileFormat;

  public View viewChangeBitrate;

  /**
   * Touches views, so it must run on the main thread. Every lookup is required, so if the layout
   * under source lacks one of these ids, or a typed lookup finds a view of another class, the
   * library throws and the fields assigned before that point stay set.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view before it is stored and given its listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvRecordFromSummary = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.record_from_summary, "field 'tvRecordFromSummary'", TextView.class);
    target.tvLanguageSummary = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.language_summary, "field 'tvLanguageSummary'", TextView.class);
    target.tvChangePass = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.title_change_pass, "field 'tvChangePass'", TextView.class);
    target.swAppLock = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.switch_app_lock, "field 'swAppLock'", SwitchCompat.class);
    target.swNotificationEnable = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.switch_show_notification, "field 'swNotificationEnable'", SwitchCompat.class);
    target.swDialogEnd = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.switch_show_record_finish, "field 'swDialogEnd'", SwitchCompat.class);
    // One lookup serves both as the activity's tvChangePassword field and as a click target, so
    // the same view is assigned twice below.
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.change_password, "field 'tvChangePassword' and method 'onViewClicked'");
    target.tvChangePassword = view;
    viewChangePassword = view;
    // The debouncing listener drops a repeat click that arrives before the previous click has
    // settled, so a quick double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All rows share this one handler, and the clicked view is passed on so the activity can
        // tell the rows apart by it.
        target.onViewClicked(v);
      }
    });
    target.tvAutoDelete = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.summary_auto_delete, "field 'tvAutoDelete'", TextView.class);
    target.tvPathStore = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.summary_path_store, "field 'tvPathStore'", TextView.class);
    target.tvSummaryExcludeNumber = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.text_summary_excluded_number, "field 'tvSummaryExcludeNumber'", TextView.class);
    // llFilters and llPro are bound as plain View with no type check, so any view class in the
    // layout is accepted.
    target.llFilters = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.ll_filters, "field 'llFilters'");
    target.llPro = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.ll_pro, "field 'llPro'");
    target.tvChangeBitrate = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.tv_bitrate, "field 'tvChangeBitrate'", TextView.class);
    target.tvFileFormat = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.tv_file_format, "field 'tvFileFormat'", TextView.class);
    // From here on, the rows are bound only for clicks and the activity gets no field for them, so
    // this class's view fields are the only references kept to them.
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.record_from, "method 'onViewClicked'");
    viewRecordFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.excluded_numbers, "method 'onViewClicked'");
    viewExcludedNumbers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.app_lock, "method 'onViewClicked'");
    viewAppLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.show_notification, "method 'onViewClicked'");
    viewShowNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.language, "method 'onViewClicked'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.auto_delete_record, "method 'onViewClicked'");
    viewAutoDeleteRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.store_location, "method 'onViewClicked'");
    viewStoreLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.no_ads, "method 'onViewClicked'");
    viewNoAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.video_recorder, "method 'onViewClicked'");
    viewVideoRecorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.show_record_finish, "method 'onViewClicked'");
    viewShowRecordFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.change_file_format, "method 'onViewClicked'");
    viewChangeFileFormat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last clickable row. Adding a row means adding a field, a lookup with its listener here, and
    // a matching clear in unbind, or the listener outlives the binding.
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.change_bitrate, "method 'onViewClicked'");
    viewChangeBitrate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before any clearing means a repeated call fails at the check above, even
    // if the clearing below throws partway through.
    this.target = null;

    // Clearing the activity's view fields stops it from holding onto the view hierarchy after
    // unbind.
    target.toolbar = null;
    target.tvRecordFromSummary = null;
    target.tvLanguageSummary = null;
    target.tvChangePass = null;
    target.swAppLock = null;
    target.swNotificationEnable = null;
    target.swDialogEnd = null;
    target.tvChangePassword = null;
    target.tvAutoDelete = null;
    target.tvPathStore = null;
    target.tvSummaryExcludeNumber = null;
    target.llFilters = null;
    target.llPro = null;
    target.tvChangeBitrate = null;
    target.tvFileFormat = null;

    // Each listener captured the activity as its target, so removing the listener breaks that
    // link; the row field is then nulled as well.
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewRecordFrom.setOnClickListener(null);
    viewRecordFrom = null;
    viewExcludedNumbers.setOnClickListener(null);
    viewExcludedNumbers = null;
    viewAppLock.setOnClickListener(null);
    viewAppLock = null;
    viewShowNotification.setOnClickListener(null);
    viewShowNotification = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewAutoDeleteRecord.setOnClickListener(null);
    viewAutoDeleteRecord = null;
    viewStoreLocation.setOnClickListener(null);
    viewStoreLocation = null;
    viewNoAds.setOnClickListener(null);
    viewNoAds = null;
    viewVideoRecorder.setOnClickListener(null);
    viewVideoRecorder = null;
    viewShowRecordFinish.setOnClickListener(null);
    viewShowRecordFinish = null;
    viewChangeFileFormat.setOnClickListener(null);
    viewChangeFileFormat = null;
    viewChangeBitrate.setOnClickListener(null);
    viewChangeBitrate = null;
  }
}
