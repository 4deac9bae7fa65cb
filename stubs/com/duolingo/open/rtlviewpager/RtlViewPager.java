/* Stand-in for rtl-viewpager (com.duolingo.open.rtlviewpager), which is not served here. */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager usable where the app expects the RTL-aware pager. This stand-in does not reverse
 * the page order in right-to-left layouts: pages run left to right in every locale.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
