/*
 * A right-to-left-aware ViewPager whose swiping can be switched off with lock and switched back on
 * with unlock. While locked, both touch handlers return false, so the pager neither intercepts nor
 * consumes touches and its pages still receive them.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duolingo.open.rtlviewpager.RtlViewPager;

public class LockableViewPager extends RtlViewPager {
    private boolean lock = false;

    public void lock() {
        lock = true;
    }

    public void unlock() {
        lock = false;
    }

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lock) return false;
        // Any exception thrown by the superclass's touch handling is swallowed and reported as
        // handled by returning true.
        try {
            return super.onTouchEvent(ev);
        }catch (Exception ex){
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lock) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        }catch (Exception ex){
            return true;
        }
    }
}
