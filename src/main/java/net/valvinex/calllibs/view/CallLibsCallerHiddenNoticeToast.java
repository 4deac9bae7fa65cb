/*
 * Builds a short toast from a custom layout, pinned to the top edge with no offset, once at
 * construction. Each show() call then displays that same toast.
 */
package net.valvinex.calllibs.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import net.valvinex.calllibs.R;

public class CallLibsCallerHiddenNoticeToast {

    private Toast toast;

    public CallLibsCallerHiddenNoticeToast(final Context context) {
        View layout = View.inflate(context, R.layout.callibs_view_dialer_hidden_notice, null);
        layout.setOnClickListener(view -> Toast.makeText(context, "test", Toast.LENGTH_SHORT).show());

        toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
    }

    public void show() {
        toast.show();
    }
}
