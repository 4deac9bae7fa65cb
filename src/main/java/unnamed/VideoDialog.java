/*
 * Shows a video message as a tappable card with its title and thumbnail in a borderless dialog. A
 * tap anywhere on the card records a tracker view event, closes the dialog and opens the message's
 * link through MessageActions.openUrl.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import valvinex.message.R;

import java.util.Objects;

public final class VideoDialog {

    private AlertDialog dialog;

    public VideoDialog(final Context context, final Message message) {
        View view = createView(context, message);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        // The transparent window background leaves only the inflated layout visible;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createView(final Context context, final Message message) {
        //inflate the new view
        View view = LayoutInflater.from(context).inflate(R.layout.msc_dialog_message_video, null);

        TextView title = view.findViewById(R.id.msc_video_title);
        ImageView thumbnails = view.findViewById(R.id.msc_video_thumbnails);

        //set the banners
        if (TextUtils.isEmpty(message.getBanner())) {
            // Without a banner the thumbnail is a plain default color; with one, loading is
            // skipped if no image loader is configured.
            thumbnails.setBackgroundColor(ContextCompat.getColor(context, R.color.msc_video_dialog_banner_default));
        } else {
            MessageImageLoader imageLoader = MessageCenter.getInstance(context).getImageLoader();
            if (null != imageLoader)
                imageLoader.loadBanner(thumbnails, message.getBanner());
        }

        title.setText(message.getTitle());

        // The link is read once here, so later changes to the message do not affect the click.
        final String link = message.getDeepLink();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageTracker tracker = MessageCenter.getInstance(context).getTracker();
                if (null != tracker)
                    tracker.trackView("MSC_VIDEO_CLICK");

                dismiss();
                // openUrl opens the message center instead when the link is blank.
                MessageActions.openUrl(context, link);
            }
        });
        return view;
    }

    public final void show() {
        if (null != dialog)
            dialog.show();
    }

    public final void dismiss() {
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }
}
