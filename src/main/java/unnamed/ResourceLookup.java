/*
 * Resolves the host app's resources by name at run time through Resources.getIdentifier. It also
 * looks up the two placeholder drawables passed to the image loader and reads styleable attribute
 * arrays by reflection.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class ResourceLookup {

    public static int getIdRes(Context c, String idVar) {
        return c.getResources().getIdentifier(idVar, "id", c.getPackageName());
    }

    public static int getDrawableRes(Context c, String drawable) {
        return c.getResources().getIdentifier(drawable, "drawable", c.getPackageName());
    }

    /**
     * Both placeholder lookups return 0 when the drawable is not packaged in the app.
     */
    public static int getPlaceholderBanner(Context c) {
        return getDrawableRes(c, "cp_vector_placeholder_banner");
    }

    public static int getPlaceholderIcon(Context c) {
        return getDrawableRes(c, "cp_vector_placeholder_icon");
    }

    public static int getLayoutRes(Context c, String layout) {
        return c.getResources().getIdentifier(layout, "layout", c.getPackageName());
    }

    public static int getColorRes(Context c, String color) {
        return c.getResources().getIdentifier(color, "color", c.getPackageName());
    }

    public static int getDimenRes(Context c, String dimen) {
        return c.getResources().getIdentifier(dimen, "dimen", c.getPackageName());
    }

    /**
     * An unknown name gives id 0, on which getString throws Resources.NotFoundException.
     */
    public static String getStringFromRes(Context c, String strVar) {
        return c.getString(c.getResources().getIdentifier(strVar, "string", c.getPackageName()));
    }

    /**
     * Finds the R$styleable field of this name by reflection and reads its attribute ids from
     * attrs, adding defStyleAttr only when it is positive. Returns null when no field matches or
     * any error is thrown.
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

}
