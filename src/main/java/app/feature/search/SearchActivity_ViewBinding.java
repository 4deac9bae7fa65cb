/*
 * Binds SearchActivity's toolbar and searchView fields to views found under the given root view,
 * and unbind sets them back to null. findRequiredViewAsType fails if a view is missing or has
 * another type. A second unbind call throws IllegalStateException.
 */
package app.feature.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import valvinex.exitad.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, com.dorvavio.callrecorder.smartcallrecorder.R.id.search,
        "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields is what makes a repeated unbind hit the
    // check above.
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
  }
}
