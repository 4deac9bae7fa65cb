/*
 * Builds an AlertDialog that shows a message's icon or banner, title, body and an optional action
 * button. The button appears only when the message has a link, or when the body contains a URL
 * that becomes its link. Tapping it dismisses the dialog and hands the message to
 * MessageActions.handleMessageClick.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import valvinex.message.R;

import java.util.List;

public final class MessageDetailDialog {

    private AlertDialog dialog;

    public MessageDetailDialog(final Context context, final Message message) {
        View view = createView(context, message);
        dialog = new AlertDialog.Builder(context).setView(view).create();
    }

    private View createView(final Context context, final Message message) {
        View view = LayoutInflater.from(context).inflate(R.layout.msc_dialog_message_detail, null);

        final TextView title = view.findViewById(R.id.msc_dialog_title);
        final TextView body = view.findViewById(R.id.msc_dialog_body);
        ImageView icon = view.findViewById(R.id.msc_dialog_icon);
        final TextView cta = view.findViewById(R.id.msc_dialog_cta);
        ImageView banner = view.findViewById(R.id.msc_dialog_banner);

        MessageImageLoader imageLoader = MessageCenter.getInstance(context).getImageLoader();

        // Without an icon URL the app's own icon is shown; a banner, when present, replaces the
        // icon entirely.
        if (TextUtils.isEmpty(message.getIcon())) {
            icon.setImageDrawable(MessageActions.getAppIcon(context));
        } else {
            imageLoader.loadIcon(icon, message.getIcon());
        }

        if (TextUtils.isEmpty(message.getBanner())) {
            banner.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            imageLoader.loadBanner(banner, message.getBanner());
        }

        title.setText(message.getTitle());

        String bodyText = message.getBody();
        // Lets clickable link spans in the body respond to taps.
        body.setMovementMethod(LinkMovementMethod.getInstance());
        body.setText(bodyText);

        final List<String> urls = MessageActions.extractUrls(bodyText);

        final String btnText = message.getButton();
        String link = message.getDeepLink();
        // Fall back to the first URL found in the body when no link is set
        if (TextUtils.isEmpty(link) && !urls.isEmpty()) {
            link = urls.get(0);
            // Written back to the message so handleMessageClick, which reads getDeepLink, acts on
            // the same URL.
            message.setDeepLink(link);
        }

        if (TextUtils.isEmpty(link)) {
            cta.setVisibility(View.GONE);
        } else {
            // An empty button text uses the default label resource.
            cta.setText(TextUtils.isEmpty(btnText) ? context.getString(R.string.msc_detail_dialog_cta_default) : btnText);
            cta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageTracker tracker = MessageCenter.getInstance(context).getTracker();
                    if (null != tracker)
                        tracker.trackDismiss("MSC_DIALOG_BUTTON_CLICK");

                    // Dismissed before routing, since handleMessageClick may finish the current
                    // activity or start another.
                    dismiss();
                    MessageActions.handleMessageClick(context, message);
                }
            });
        }

        return view;
    }

    /**
     * show and dismiss tolerate a null dialog, and dismiss also skips a dialog that is already
     * hidden.
     */
    public final void show() {
        if (null != dialog)
            dialog.show();
    }

    public final void dismiss() {
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }
}
