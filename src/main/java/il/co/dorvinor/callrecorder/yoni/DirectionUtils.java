package il.co.dorvinor.callrecorder.yoni;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class DirectionUtils {

    /**
     * Whether the current language is written right to left.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
