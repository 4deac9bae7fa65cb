/* Stand-in for androidx.percentlayout (PercentRelativeLayout), which is not served here. */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout. This stand-in does not read the percent attributes
 * (layout_widthPercent, layout_heightPercent, layout_marginPercent, ...): children are sized by
 * their ordinary layout_width/layout_height, so layouts must give those usable values.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
