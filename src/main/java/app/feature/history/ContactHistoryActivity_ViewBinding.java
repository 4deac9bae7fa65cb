/*
 * Binds the activity's toolbar field to the view with id toolbar and clears it again on unbind. A
 * second unbind throws IllegalStateException.
 */
package app.feature.history;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import valvinex.exitad.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactHistoryActivity_ViewBinding implements Unbinder {
  public ContactHistoryActivity target;

  @UiThread
  public ContactHistoryActivity_ViewBinding(ContactHistoryActivity target, View source) {
    this.target = target;

    // Throws if source lacks the id or the view found is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
