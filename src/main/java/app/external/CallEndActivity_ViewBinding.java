/*
 * ButterKnife binding for CallEndActivity: the constructor finds each required view in the
 * inflated layout and stores it in the activity's fields. It attaches click listeners that forward
 * to showDialogRename, actionListen and close. unbind reverses this and may run only once per
 * binding.
 */
package app.external;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevel.nativead.MatrixNativeAdView;
import com.dorvavio.callrecorder.smartcallrecorder.R;

public class CallEndActivity_ViewBinding implements Unbinder {
  public CallEndActivity target;

  /**
   * The three clicked views are kept only so that unbind can remove their listeners.
   */
  public View editNameView;

  public View listenView;

  public View closeView;

  @UiThread
  public CallEndActivity_ViewBinding(final CallEndActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in its message, when
    // the id is missing from the layout or the view has the wrong type.
    target.tvContactPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvContactPhoneNumber'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.btEditName = Utils.findRequiredView(source, R.id.bt_edit_name, "field 'btEditName'");
    target.matrixNativeAdView = Utils.findRequiredViewAsType(source, R.id.view_ad, "field 'matrixNativeAdView'", MatrixNativeAdView.class);
    view = Utils.findRequiredView(source, R.id.action_edit_name, "method 'showDialogRename'");
    editNameView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // current one, so a double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDialogRename();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_listen, "method 'actionListen'");
    listenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionListen();
      }
    });
    view = Utils.findRequiredView(source, R.id.dl_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallEndActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContactPhoneNumber = null;
    target.tvContactName = null;
    target.btEditName = null;
    target.matrixNativeAdView = null;

    editNameView.setOnClickListener(null);
    editNameView = null;
    listenView.setOnClickListener(null);
    listenView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
