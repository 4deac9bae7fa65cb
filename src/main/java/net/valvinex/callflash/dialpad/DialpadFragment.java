package net.valvinex.callflash.dialpad;

import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Twelve-key keypad. Each key press is reported with the whole input to the host, which
 * implements {@link Callback} (the activity or a parent fragment).
 */
public class DialpadFragment extends Fragment {
    private static final String EXTRA_REGION_CODE = "EXTRA_REGION_CODE";
    private static final String EXTRA_FORMAT_AS_YOU_TYPE = "EXTRA_FORMAT_AS_YOU_TYPE";
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"*", "0", "#"}
    };

    private final StringBuilder input = new StringBuilder();
    private TextView tvInput;
    private String regionCode;
    private boolean formatAsYouType;

    public interface Callback {
        void ok(String dialerCode, String number);

        void onTextChanged(String inputText, char keyPressed);

        void onCloseButtonClicked();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            regionCode = args.getString(EXTRA_REGION_CODE);
            formatAsYouType = args.getBoolean(EXTRA_FORMAT_AS_YOU_TYPE, false);
        }
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EE1F1F2B"));
        root.setPadding(0, (int) (8 * density), 0, (int) (8 * density));

        LinearLayout top = new LinearLayout(getContext());
        top.setGravity(Gravity.CENTER_VERTICAL);
        tvInput = new TextView(getContext());
        tvInput.setTextColor(Color.WHITE);
        tvInput.setTextSize(26);
        tvInput.setGravity(Gravity.CENTER);
        tvInput.setSingleLine(true);
        top.addView(tvInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(getContext());
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        close.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        close.setOnClickListener(v -> {
            Callback callback = getCallback();
            if (callback != null) callback.onCloseButtonClicked();
        });
        top.addView(close);
        root.addView(top);

        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(getContext());
            for (String key : row) {
                TextView button = new TextView(getContext());
                button.setText(key);
                button.setTextColor(Color.WHITE);
                button.setTextSize(24);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(v -> onKeyPressed(key.charAt(0)));
                line.addView(button, new LinearLayout.LayoutParams(0, (int) (56 * density), 1));
            }
            root.addView(line);
        }
        return root;
    }

    private void onKeyPressed(char key) {
        input.append(key);
        String text = input.toString();
        if (formatAsYouType && !TextUtils.isEmpty(regionCode)) {
            String formatted = PhoneNumberUtils.formatNumber(text, regionCode);
            if (formatted != null) text = formatted;
        }
        tvInput.setText(text);
        Callback callback = getCallback();
        if (callback != null) {
            callback.onTextChanged(input.toString(), key);
        }
    }

    @Nullable
    private Callback getCallback() {
        if (getParentFragment() instanceof Callback) return (Callback) getParentFragment();
        if (getActivity() instanceof Callback) return (Callback) getActivity();
        return null;
    }
}
