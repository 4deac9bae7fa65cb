package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class ResourceUtils {
    /**
     * Returns -1 when the lookup throws; -1 is also opaque white, so callers can't tell a failure
     * from white.
     */
    public static int getColor(Context context, int id) {
        try {
            return ContextCompat.getColor(context, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * getIdentifier returns 0 for an unknown name, and -1 only when it throws, so callers must
     * treat both as a miss.
     */
    private static int getResourceId(Context context, String name, String type) {
        try {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Finds a styleable array by field name through reflection on the app's R$styleable. A
     * defStyleAttr is passed only when i is positive. Returns null when the name is missing or
     * anything fails, so callers must recycle only a non-null result.
     */
    public static TypedArray obtainStyleable(Context context, String str, AttributeSet attributeSet, int i) {
        try {
            for (Field field : Class.forName(context.getPackageName() + ".R$styleable").getFields()) {
                if (field.getName().equals(str)) {
                    int[] ints = (int[]) field.get(null);
                    if (i > 0) {
                        return context.obtainStyledAttributes(attributeSet, ints, i, 0);
                    }
                    return context.obtainStyledAttributes(attributeSet, ints);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static float getDimension(Context context, int id) {
        try {
            return context.getResources().getDimension(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // -1.0f marks a missing dimension, but only a NotFoundException is caught; any other
        // exception still propagates.
        return -1.0f;
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getColorByName(Context context, String name) {
        return getColor(context, getColorId(context, name));
    }

    public static float getDimensionByName(Context context, String name) {
        return getDimension(context, getDimenId(context, name));
    }
}
