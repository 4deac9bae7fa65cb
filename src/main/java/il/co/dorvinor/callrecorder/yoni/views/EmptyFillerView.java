/*
 * Layout for an empty state that shows an image, a title and a body text, built by inflating
 * empty_filler_view into itself. Every constructor funnels into init, which looks up the three
 * child views and then applies any XML attributes from the EmptyFillerView styleable. The public
 * setters change the same three parts later.
 */
package il.co.dorvinor.callrecorder.yoni.views;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import il.co.dorvinor.callrecorder.yoni.R;

public class EmptyFillerView extends PercentRelativeLayout {

    private TextView tvTitle, tvContent;
    private ImageView ivEmpty;

    public EmptyFillerView(Context context) {
        super(context);
        init(null);
    }

    public EmptyFillerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmptyFillerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Inits the view from attributes
     */
    private void init(@Nullable AttributeSet attrs) {
        // Inflating with this view as the root attaches the children directly, and it must come
        // before the lookups; otherwise the fields stay null and every setter would fail.
        inflate(getContext(), R.layout.empty_filler_view, this);

        //init views
        tvTitle = findViewById(R.id.tvEmptyTitle);
        tvContent = findViewById(R.id.tvEmptyText);
        ivEmpty = findViewById(R.id.ivEmpty);

        if (attrs != null) {
            // The loop below runs over getIndexCount and getIndex, so only attributes actually set
            // in XML are visited.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyFillerView);
            int indexCount = typedArray.getIndexCount();
            try {
                for (int i = 0; i < indexCount; ++i) {
                    int attr = typedArray.getIndex(i);

                    //styleable indices: 1 - image, 2 - title, 0 - content
                    if (attr == 1) {
                        // The fallback drawable applies only when the attribute is present but
                        // does not resolve to a resource id.
                        int resId = typedArray.getResourceId(attr, R.drawable.ignore_list_empty_filler);
                        setResId(resId);
                    } else if (attr == 2) {
                        // getString can yield null, in which case the TextView shows no text.
                        String title = typedArray.getString(attr);
                        setTitle(title);
                    } else if (attr == 0) {
                        String content = typedArray.getString(attr);
                        setContent(content);
                    }
                }
            } finally {
                // Recycling in finally returns the TypedArray even if a setter throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * Sets the ImageView image by the specified resource id
     */
    public void setResId(int resId){
        ivEmpty.setImageResource(resId);
    }

    /**
     * Sets the title text
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * Sets the content text
     */
    public void setContent(String content){
        tvContent.setText(content);
    }
}
