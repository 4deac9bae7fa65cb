package com.rentarix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The AppMixActivity dialog that explains why the permissions are needed: the positive button asks
 * again (or opens the settings), the negative one gives up. Its layout and views are looked up by
 * name in the host package, as AppMixActivity does.
 */
public class PermissionDialog extends Dialog {

    private PermissionDialogListener listener;
    private TextView message;
    private TextView positive;

    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(id("appmix_dialog_permission", "layout"));
        setCancelable(false);
        message = findViewById(id("appmix_dl_message", "id"));
        positive = findViewById(id("appmix_dl_positive", "id"));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(PermissionDialog.this);
                }
            }
        });
        findViewById(id("appmix_dl_negative", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(PermissionDialog.this);
                }
            }
        });
    }

    private int id(String name, String type) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public PermissionDialog setListener(PermissionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public PermissionDialog setPositiveButtonText(String text) {
        positive.setText(text);
        return this;
    }
}
