/*
 * Shows text that can round its top corners and narrow its width to the widest laid-out line.
 * Attributes are read once during construction. init swaps a plain colour background for a rounded
 * shape of the same colour. onMeasure measures a second time with an exact width when wrapContent
 * is set and the parent has not fixed the width.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvavio.callrecorder.smartcallrecorder.R;

public class CustomTextView extends AppCompatTextView {
    /**
     * When true, onMeasure shrinks the view to its longest text line. Read from styleable index 1,
     * default false.
     */
    public boolean wrapContent;

    /**
     * This constructor skips init, so wrapContent stays false and the background is left
     * untouched.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Index 0 is the corner radius in pixels (default 0) and index 1 the wrap flag. The array
        // is recycled before the background is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, defStyle, 0);
        wrapContent = typedArray.getBoolean(1, false);
        int cornerRadius = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        Drawable background = getBackground();
        // Only a solid ColorDrawable is converted, and only when the radius is positive. Any other
        // background keeps its look.
        if (background instanceof ColorDrawable) {
            if (cornerRadius > 0) {
                // The radii are four x/y pairs running clockwise from top-left, so only the
                // top-left and top-right corners curve. With radius 8 the two bottom corners stay
                // square.
                ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, null, null));
                shape.getPaint().setColor(((ColorDrawable) background).getColor());
                setBackground(shape);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (wrapContent) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // An EXACTLY width means the parent chose the width, and the first measurement is
            // kept.
            if (widthMode != MeasureSpec.EXACTLY) {
                Layout layout = getLayout();
                if (layout != null && layout.getLineCount() != 0) {
                    float textWidth = 0;
                    int lineCount = layout.getLineCount();
                    for (int i = 0; i < lineCount; i++) {
                        // A line's width is its right extent minus its left offset. For lines of
                        // 120 and 90 px, textWidth ends at 120.
                        float newWidth = getLayout().getLineMax(i) - getLayout().getLineLeft(i);
                        if (newWidth > textWidth) {
                            textWidth = newWidth;
                        }
                    }
                    // Adds the total left and right padding, including compound drawables, to the
                    // widest line. For 120 px of text and 16 px on each side this gives 152. A
                    // second pass with that exact width runs only if the first pass measured
                    // something else.
                    int measuredWidth = getTotalPaddingRight() + getTotalPaddingLeft() + (int) textWidth;
                    if (measuredWidth != getMeasuredWidth()) {
                        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                    }
                }
            }
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
