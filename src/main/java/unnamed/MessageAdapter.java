package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valvinex.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored messages, newest first; unread ones have a bold title and a dot.
 */
public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private final Context context;
    private final List<Message> messages = new ArrayList<>();
    private Listener listener;

    public MessageAdapter(Context context) {
        this.context = context;
        messages.addAll(MessageDatabase.getInstance().getAllMessages());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void reload() {
        messages.clear();
        messages.addAll(MessageDatabase.getInstance().getAllMessages());
        notifyDataSetChanged();
        notifyListener();
    }

    public void markAllRead() {
        MessageDatabase db = MessageDatabase.getInstance();
        for (Message message : messages) {
            if (!message.isRead()) {
                message.setRead(true);
                db.markRead(message);
            }
        }
        notifyDataSetChanged();
    }

    public void deleteAll() {
        MessageDatabase.getInstance().deleteAll();
        messages.clear();
        notifyDataSetChanged();
        notifyListener();
    }

    /**
     * Deletes the swiped message at position from the store and the list.
     */
    public void remove(int position, View itemView) {
        if (position < 0 || position >= messages.size()) return;
        MessageDatabase.getInstance().deleteMessage(messages.get(position));
        messages.remove(position);
        notifyItemRemoved(position);
        notifyListener();
    }

    private void notifyListener() {
        if (listener == null) return;
        if (messages.isEmpty()) {
            listener.onEmpty();
        } else {
            listener.onNotEmpty();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.msc_item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Message message = messages.get(position);

        if (TextUtils.isEmpty(message.getIcon())) {
            holder.icon.setImageDrawable(MessageActions.getAppIcon(context));
        } else {
            MessageCenter.getInstance(context).getImageLoader().loadIcon(holder.icon, message.getIcon());
        }

        holder.title.setText(message.getTitle());
        holder.title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.body.setText(message.getBody());
        holder.time.setText(DateUtils.getRelativeTimeSpanString(message.getTime()));
        holder.unread.setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
        holder.label.setVisibility(message.isShowLabel() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActions.onMessageOpened(context, message);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView body;
        final TextView time;
        final TextView label;
        final View unread;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.msc_item_icon);
            title = itemView.findViewById(R.id.msc_item_title);
            body = itemView.findViewById(R.id.msc_item_body);
            time = itemView.findViewById(R.id.msc_item_time);
            label = itemView.findViewById(R.id.msc_item_label);
            unread = itemView.findViewById(R.id.msc_item_unread);
        }
    }

    public interface Listener {
        void onEmpty();

        void onNotEmpty();
    }
}
