/*
 * Looks up resources of the host app by name at run time instead of through compiled R constants.
 * Each lookup asks Resources.getIdentifier for a name and type in the context's package, and the
 * value helpers turn that id into a string, drawable or color. getTypeArray reaches the generated
 * styleable arrays by reflection so a view's XML attributes can be read.
 */
package net.valvinex.support.ui.rate.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must treat
     * 0 as not found.
     */
    public static int getStringRes(Context c, String strVar) {
        return c.getResources().getIdentifier(strVar, "string", c.getPackageName());
    }

    /**
     * An unknown name yields id 0, and getString then throws Resources.NotFoundException rather
     * than returning null.
     */
    public static String getStringFromRes(Context c, String strVar) {
        return c.getString(getStringRes(c, strVar));
    }

    public static int getIdRes(Context c, String idVar) {
        return c.getResources().getIdentifier(idVar, "id", c.getPackageName());
    }

    public static int getLayoutRes(Context c, String layout) {
        return c.getResources().getIdentifier(layout, "layout", c.getPackageName());
    }

    public static int getDrawableRes(Context c, String drawable) {
        return c.getResources().getIdentifier(drawable, "drawable", c.getPackageName());
    }

    public static Drawable getDrawableFromRes(Context context, String drawableName) {
        return ContextCompat.getDrawable(context, getDrawableRes(context, drawableName));
    }

    public static int getDimenRes(Context c, String dimen) {
        return c.getResources().getIdentifier(dimen, "dimen", c.getPackageName());
    }

    public static int getColorRes(Context c, String color) {
        return c.getResources().getIdentifier(color, "color", c.getPackageName());
    }

    public static int getColorFromRes(Context context, String colorVar) {
        return ContextCompat.getColor(context, getColorRes(context, colorVar));
    }

    /**
     * Scans the public fields of the package's R$styleable class for one called name and uses its
     * int[] of attribute ids. A positive defStyleAttr is passed along with defStyleRes 0;
     * otherwise only the XML attributes are read. It returns null when no field matches or
     * anything throws, so callers must check for null and recycle a returned TypedArray.
     */
    public static TypedArray getTypeArray(Context context, String name, AttributeSet attrs, int defStyleAttr) {
        try {
            Class myclasss = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] fields = myclasss.getFields();
            for (Field fld : fields) {
                if (fld.getName().equals(name)) {
                    int[] values = (int[]) fld.get(null);
                    if (defStyleAttr > 0) {
                        return context.obtainStyledAttributes(
                                attrs, values, defStyleAttr, 0
                        );
                    } else {
                        return context.obtainStyledAttributes(attrs, values);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static TypedArray getTypeArray(Context context, String name, AttributeSet attrs) {
        return getTypeArray(context, name, attrs, 0);
    }

}
