/*
 * Binds MainActivity's views by id after inflation and attaches debounced click listeners to the
 * search and message center buttons, both routed to onViewClicked. The constructor fills the
 * activity's fields, and the findRequired lookups fail if an id is missing. unbind clears those
 * fields and detaches the listeners, and it can run only once.
 */
package app.feature.main;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.valvinex.callflash.R;
import net.valvinex.callrecorder.CallRecorderHistoryView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so that unbind can remove the listener it set.
   */
  private View viewBtSearch;

  private View viewBtMessageCenter;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Only the toolbar id comes from the net.valvinex.callflash R class; the other ids use the
    // app's own R, so the toolbar must exist under that id in the inflated layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerItemContainer = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.drawer_item_container, "field 'drawerItemContainer'", RecyclerView.class);
    target.listMenuDrawer = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.left_drawer, "field 'listMenuDrawer'");
    target.drawerLayout = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.callRecorderHistoryView = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.view_call_recorder_history, "field 'callRecorderHistoryView'", CallRecorderHistoryView.class);
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.bt_search, "method 'onViewClicked'");
    viewBtSearch = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.bt_message_center, "method 'onViewClicked'");
    viewBtMessageCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerItemContainer = null;
    target.listMenuDrawer = null;
    target.drawerLayout = null;
    target.callRecorderHistoryView = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes that capture target.
    viewBtSearch.setOnClickListener(null);
    viewBtSearch = null;
    viewBtMessageCenter.setOnClickListener(null);
    viewBtMessageCenter = null;
  }
}
