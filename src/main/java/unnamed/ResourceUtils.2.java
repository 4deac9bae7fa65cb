package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

import net.valvinex.common.internal.consent.R;

public final class ResourceUtils {

	/**
	 * Reads a static int field from a generated R class; a missing name rethrows
	 * NoSuchFieldException unchecked.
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

	/**
	 * Returns false for ids that do not resolve to a resource, such as -1.
	 */
	public static boolean isResourceValid(Context context, int resId) {
		try {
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
		// The unchecked cast lets a checked exception leave without a throws clause; the return
		// type only lets callers write throw.
		throw (T) throwable;
	}
}
