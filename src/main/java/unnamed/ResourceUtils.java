/*
 * Looks up resources by name in two ways. The Context-based methods ask Resources.getIdentifier in
 * the app's own package and return -1 if the call throws, while a name that simply does not exist
 * gives 0. The Class-based methods read static int fields of the library's R classes by reflection
 * and rethrow any failure unchanged. obtainStyleable and isResourceValid report failure as null
 * and false instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

import net.valvinex.common.internal.consent.R;

public final class ResourceUtils {
    /**
     * Returns -1 when ContextCompat throws, for example for an unknown id.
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
     * defStyleAttr is passed only when it is positive. Returns null when the name is missing or
     * anything fails, so callers must recycle only a non-null result.
     */
    public static TypedArray obtainStyleable(Context context, String name, AttributeSet attributeSet, int defStyleAttr) {
        try {
            // The R class is located from the package name, so this finds only a styleable
            // declared under that package's R class.
            for (Field field : Class.forName(context.getPackageName() + ".R$styleable").getFields()) {
                if (field.getName().equals(name)) {
                    // Styleable fields are static, so the field is read with a null receiver.
                    int[] ints = (int[]) field.get(null);
                    if (defStyleAttr > 0) {
                        return context.obtainStyledAttributes(attributeSet, ints, defStyleAttr, 0);
                    }
                    return context.obtainStyledAttributes(attributeSet, ints);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only NotFoundException is caught, which gives -1.0f; other exceptions propagate.
     */
    public static float getDimension(Context context, int id) {
        try {
            return context.getResources().getDimension(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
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

    /**
     * Goes from name to id to value: an unknown name gives id 0, and getColor then yields -1
     * through its catch.
     */
    public static int getColorByName(Context context, String name) {
        return getColor(context, getColorId(context, name));
    }

    public static float getDimensionByName(Context context, String name) {
        return getDimension(context, getDimenId(context, name));
    }

	/**
	 * Reads the named public static int field of resClass. The throw before sneakyThrow is only
	 * there for the compiler, since sneakyThrow itself always throws; a missing name therefore
	 * surfaces as a NoSuchFieldException even though none is declared.
	 */
	public static int getResourceId(Class<?> resClass, String name) {
		try {
			Field field = resClass.getField(name);
			if (!field.isAccessible())
				field.setAccessible(true);
			return field.getInt(null);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * These variants resolve against the library's R classes, not the app package used by the
	 * Context-based methods.
	 */
	public static int getLayoutId(String layoutName) {
		return getResourceId(R.layout.class, layoutName);
	}

	public static int getViewId(String viewName) {
		return getResourceId(R.id.class, viewName);
	}

	public static int getStringId(String stringName) {
		return getResourceId(R.string.class, stringName);
	}

	public static int getColorId(String colorName) {
		return getResourceId(R.color.class, colorName);
	}

	public static boolean isResourceValid(Context context, int resId) {
		try {
			// getResourceName throws NotFoundException for an unknown id, and that case is
			// reported as false.
			String res = context.getResources().getResourceName(resId);
			if (res == null)
				return false;
			return true;
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	// Rethrows the throwable unchanged without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
