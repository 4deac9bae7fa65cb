/*
 * Shows a list of SectionItem entries as drawer rows in a RecyclerView, each with an icon and a
 * title. onCreateViewHolder inflates a row and wraps it in a holder whose views ButterKnife binds,
 * and onBindViewHolder passes the item at that position to the holder to fill the views and attach
 * a click handler. A click reports the item's getMarginTop() value to the listener held at click
 * time, so setListener may be called before or after rows are bound.
 */
package app.feature.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import java.util.List;

import unnamed.SectionItem;

public class DrawerMenuAdapter extends RecyclerView.Adapter {

  private final List<SectionItem> items;
  private OnMenuItemClickListener listener;

  public DrawerMenuAdapter(List<SectionItem> items) {
    this.items = items;
  }

  public DrawerMenuAdapter setListener(OnMenuItemClickListener listener) {
    this.listener = listener;
    return this;
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    // With a null parent the XML root's layout params are dropped, so full-width, wrap-height
    // params are set explicitly below.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_drawer_menu, null);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    view.setLayoutParams(lp);
    return new DrawerMenuItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    DrawerMenuItemViewHolder menu = ((DrawerMenuItemViewHolder) holder);
    menu.bind(items.get(position));
  }

  @Override public int getItemCount() {
    // A null list is treated as empty.
    return items != null ? items.size() : 0;
  }

  class DrawerMenuItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_menu_icon) ImageView ivMenuIcon;
    @BindView(R.id.tv_menu_name) TextView tvMenuName;

    DrawerMenuItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    void bind(SectionItem item) {
      ivMenuIcon.setImageResource(item.getMarginBottom());
      tvMenuName.setText(item.getTitle());
      // The handler is replaced on every bind, so a recycled row reports its current item rather
      // than an earlier one.
      itemView.setOnClickListener(view -> onItemClicked(item, view));
    }

    private void onItemClicked(SectionItem item, View view) {
      if (listener != null) {
        listener.onMenuItemClicked(item.getMarginTop());
      }
    }
  }

  public interface OnMenuItemClickListener {
    void onMenuItemClicked(int menuID);
  }
}
