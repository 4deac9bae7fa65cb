/*
 * Lists other call-recorder apps, each with a name and an icon that Glide loads from a remote
 * address built from the app's package name. The last row hides its separator line. Unlike the
 * other adapters here, setList swaps in the given list reference instead of copying into the
 * current one.
 */
package il.co.dorvinor.callrecorder.yoni.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.model.OtherCallRecorder;

import java.util.List;

/**
 * Adapter for other ACR apps
 */
public class OtherAcrsAdapter extends RecyclerView.Adapter<OtherAcrsAdapter.OtherAcrsViewHolder> {

    /**
     * Each app's package name is appended to this prefix to form its icon request.
     */
    final private static String APP_ICON_BASE_URL = "https://icons.example/icon.php?package=";

    private Context context;
    private List<OtherCallRecorder> otherAcrs;

    public OtherAcrsAdapter(Context context, List<OtherCallRecorder> otherAcrs) {
        this.context = context;
        this.otherAcrs = otherAcrs;
    }

    @Override
    public OtherAcrsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherAcrsViewHolder(LayoutInflater.from(context).inflate(R.layout.other_acr_row, parent, false));
    }

    @Override
    public void onBindViewHolder(OtherAcrsViewHolder holder, int position) {
        OtherCallRecorder otherCallRecorder = otherAcrs.get(position);
        // Glide loads the icon asynchronously into the row's image view, tied to the adapter's
        // context.
        Glide.with(context).load(APP_ICON_BASE_URL + otherCallRecorder.getPacakgeName()).into(holder.ivAppIcon);
        holder.tvAppName.setText(otherCallRecorder.getName());

        // Only the final row hides its separator, so the list does not end with a dividing line.
        if (position == otherAcrs.size() - 1)
            holder.separator.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return otherAcrs == null ? 0 : otherAcrs.size();
    }

    public void setList(List<OtherCallRecorder> otherAcrs) {
        // The list is replaced by reference, so later changes made by the caller to the passed
        // list show up after the next redraw.
        this.otherAcrs = otherAcrs;
        notifyDataSetChanged();
    }

    public class OtherAcrsViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAppIcon;
        private TextView tvAppName;
        private View separator;

        public OtherAcrsViewHolder(View itemView) {
            super(itemView);

            tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            separator = itemView.findViewById(R.id.separator);
        }
    }
}
