/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier. This lets the library reach layouts, views, strings, dimens, colors,
 * anims and styles by name. Each lookup returns 0 when nothing matches.
 */
package unnamed;

import android.content.Context;

public class ResourceUtils3 {
    public static int getIdRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Unlike the others, this also resolves the text. An unknown name gives id 0, and getString
     * then throws Resources.NotFoundException.
     */
    public static String getStringByName(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name,
                "string", context.getPackageName()));
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    static int getLayoutRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getDimenRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getColorRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }


    static int getAnimRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getStyleRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
