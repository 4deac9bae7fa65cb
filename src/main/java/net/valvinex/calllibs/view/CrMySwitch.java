/*
 * A SwitchCompat that sets the library's switch selector drawable as its background after
 * construction, replacing any background given in XML.
 */
package net.valvinex.calllibs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import net.valvinex.calllibs.R;

public class CrMySwitch extends SwitchCompat {
    public CrMySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundResource(R.drawable.cl_selector_switch);
    }
}
