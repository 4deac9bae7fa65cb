/*
 * A SwitchCompat that uses the cr_selector_switch drawable as its background.
 */
package net.valvinex.callrecorder.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import net.valvinex.callrecorder.R;

public class CrMySwitch extends SwitchCompat {

    /**
     * Only the XML-inflation constructor is defined, so the switch is built from a layout.
     */
    public CrMySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    private void initBackground() {
        int layoutBg = R.drawable.cr_selector_switch;
        this.setBackgroundResource(layoutBg);
    }
}
