/*
 * Looks up the holder's icon and title views by id in the item view and assigns them to its
 * fields; unbind later nulls those fields, and it can run only once per binding.
 */
package app.feature.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvavio.callrecorder.smartcallrecorder.R;

public class DrawerMenuAdapter$DrawerMenuItemViewHolder_ViewBinding implements Unbinder {
  private DrawerMenuAdapter.DrawerMenuItemViewHolder target;

  public DrawerMenuAdapter$DrawerMenuItemViewHolder_ViewBinding(
      DrawerMenuAdapter.DrawerMenuItemViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the exception raised if the view is missing or has another
    // type.
    target.ivMenuIcon = Utils.findRequiredViewAsType(source, R.id.iv_menu_icon, "field 'ivMenuIcon'",
        ImageView.class);
    target.tvMenuName = Utils.findRequiredViewAsType(source, R.id.tv_menu_name, "field 'tvMenuName'",
        TextView.class);
  }

  @Override
  public void unbind() {
    DrawerMenuAdapter.DrawerMenuItemViewHolder target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivMenuIcon = null;
    target.tvMenuName = null;
  }
}
