/*
 * Button whose background fill colour can be set from the buttonColor XML attribute or at run
 * time. init reads the attribute once during construction and passes it to setRoundedButtonColor,
 * which recolours the existing background in place.
 */
package il.co.dorvinor.callrecorder.yoni.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import il.co.dorvinor.callrecorder.yoni.R;

public class RoundedButton extends AppCompatButton {

    public RoundedButton(Context context) {
        super(context);
        init(null);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Inits the view from attributes
     */
    private void init(@Nullable AttributeSet attrs) {
        // With no attributes, such as after the one-argument constructor, the background colour is
        // left as it is.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedButtonAttrs);
            int indexCount = typedArray.getIndexCount();
            try {
                for (int i = 0; i < indexCount; ++i) {
                    int attr = typedArray.getIndex(i);

                    if (attr == R.styleable.RoundedButtonAttrs_buttonColor) {
                        // The accent-colour fallback is used only when the attribute is present
                        // but yields no colour, because attributes that are absent are never
                        // visited by the index loop.
                        int color = typedArray.getColor(attr, ContextCompat.getColor(getContext(), R.color.colorAccent));
                        setRoundedButtonColor(color);
                    }
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Sets the color for the button (rounded)
     */
    public void setRoundedButtonColor(int color){
        // The background must already be a GradientDrawable, such as a shape drawable set in the
        // layout or style. Any other type throws ClassCastException here, and a null background
        // throws NullPointerException on the next line.
        GradientDrawable drawable = (GradientDrawable)getBackground();
        drawable.setColor(color);
    }
}
