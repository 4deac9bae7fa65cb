/*
 * A VideoView whose measurement can ignore the size of the video it plays.
 */
package net.valvinex.calllibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CallLibsFullscreenVideoView extends VideoView {
    private boolean isFull = true;

    public CallLibsFullscreenVideoView(Context context) {
        super(context);
    }

    public CallLibsFullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLibsFullscreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isFull) {
            // getDefaultSize returns the offered size for exact and at-most specs, so the view
            // fills whatever space its parent offers instead of keeping the video's aspect ratio.
            // An unspecified spec measures as 0.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
