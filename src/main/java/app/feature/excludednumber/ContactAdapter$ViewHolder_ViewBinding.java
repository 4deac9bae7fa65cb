/*
 * Binds the eight views of a contact row to the fields of ContactAdapter.ViewHolder, and later
 * releases them. The constructor looks up each view by its id in the row's source view and stores
 * it on the holder. unbind clears the same fields, and it can run only once per binding.
 */
package app.feature.excludednumber;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvavio.callrecorder.smartcallrecorder.R;

public class ContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ContactAdapter.ViewHolder target;

  @UiThread
  public ContactAdapter$ViewHolder_ViewBinding(ContactAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view has another type, so a
    // layout change shows up while binding rather than as a null later on.
    target.tvPeopleName = Utils.findRequiredViewAsType(source, R.id.text_people_name, "field 'tvPeopleName'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.itemContact = Utils.findRequiredView(source, R.id.item_contact, "field 'itemContact'");
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.ic_profile, "field 'ivProfile'", ImageView.class);
    target.ivPeople = Utils.findRequiredViewAsType(source, R.id.ic_people, "field 'ivPeople'", ImageView.class);
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.icon_container, "field 'viewContainer'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'ivBack'", RelativeLayout.class);
    target.viewIconFront = Utils.findRequiredViewAsType(source, R.id.icon_front, "field 'viewIconFront'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference marks this binding as used up, so a second unbind call hits
    // the check above and throws.
    this.target = null;

    target.tvPeopleName = null;
    target.tvPhoneNumber = null;
    target.itemContact = null;
    target.ivProfile = null;
    target.ivPeople = null;
    target.viewContainer = null;
    target.ivBack = null;
    target.viewIconFront = null;
  }
}
