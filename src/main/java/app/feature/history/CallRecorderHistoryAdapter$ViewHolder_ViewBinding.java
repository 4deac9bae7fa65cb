/*
 * Wires a call-history row's child views into the adapter's ViewHolder fields and later clears
 * them. The constructor finds each view by id in the inflated row and stores it on the holder.
 * unbind drops every reference and can run only once per binding.
 */
package app.feature.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CallRecorderHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  public CallRecorderHistoryAdapter.ViewHolder target;

  /**
   * Each Utils.findRequiredViewAsType call throws if source lacks the id or the view is not of the
   * given class. The quoted field name goes into that error message.
   */
  @UiThread
  public CallRecorderHistoryAdapter$ViewHolder_ViewBinding(
      CallRecorderHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvPeopleName = Utils.findRequiredViewAsType(source, R.id.text_people_name, "field 'tvPeopleName'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.tvCallAt = Utils.findRequiredViewAsType(source, R.id.text_call_at, "field 'tvCallAt'", TextView.class);
    target.tvCallDuration = Utils.findRequiredViewAsType(source, R.id.text_duration, "field 'tvCallDuration'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'tvNote'", TextView.class);
    target.ivCallType = Utils.findRequiredViewAsType(source, R.id.ic_call_type, "field 'ivCallType'", ImageView.class);
    target.ivPeople = Utils.findRequiredViewAsType(source, R.id.ic_people, "field 'ivPeople'", ImageView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ic_profile, "field 'ivProfile'", CircleImageView.class);
    // btMore and viewCall are kept as plain View, so only their presence is checked, not their
    // type.
    target.btMore = Utils.findRequiredView(source, R.id.btn_more, "field 'btMore'");
    target.viewCall = Utils.findRequiredView(source, R.id.item_call, "field 'viewCall'");
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.icon_container, "field 'viewContainer'", RelativeLayout.class);
    target.viewBack = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'viewBack'", RelativeLayout.class);
    target.viewFront = Utils.findRequiredViewAsType(source, R.id.icon_front, "field 'viewFront'", RelativeLayout.class);
    target.tvNew = Utils.findRequiredViewAsType(source, R.id.text_new, "field 'tvNew'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because the first call already nulled target.
   */
  @Override
  @CallSuper
  public void unbind() {
    CallRecorderHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops pointing at the holder even though the
    // holder's own fields are reset afterwards.
    this.target = null;

    target.tvPeopleName = null;
    target.tvPhoneNumber = null;
    target.tvCallAt = null;
    target.tvCallDuration = null;
    target.tvNote = null;
    target.ivCallType = null;
    target.ivPeople = null;
    target.ivProfile = null;
    target.btMore = null;
    target.viewCall = null;
    target.viewContainer = null;
    target.viewBack = null;
    target.viewFront = null;
    target.tvNew = null;
  }
}
