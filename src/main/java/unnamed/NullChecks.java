package unnamed;

import java.util.Arrays;

/**
 * Class for convenience of doing null checks.
 */
public class NullChecks {

    private NullChecks() {}

    /**
     * Throws {@link IllegalStateException} if given argument is null.
     * @param obj Argument to be tested
     * @param message Message to be given to {@link IllegalStateException}
     */
    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw sanitizeStackTrace(new IllegalStateException(message + " must not be null"));
        }
    }

    /**
     * Throws {@link IllegalArgumentException} if given argument is null.
     */
    public static void checkParameterNotNull(Object obj, String parameterName) {
        if (obj == null) {
            throwNonNullParameterError(parameterName);
        }
    }

	/**
	 * Reads the caller's frame from the current stack: index 0 is getStackTrace, 1 this method, 2
	 * checkParameterNotNull, 3 the method whose parameter was null.
	 */
	private static void throwNonNullParameterError(String parameterName) {
		// NOTE: the indexing is hardcoded since this method is always called from checkParameterNotNull at the same depth
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        String className = element.getClassName();
        String functionName = element.getMethodName();

        // The message names the method that received the null, not this helper.
        throw sanitizeStackTrace(new IllegalArgumentException(
                "Parameter specified as non-null is null: " + 
                        "method " + className + '.' + functionName + 
                        ", parameter " + parameterName));
    }

    /**
     * Removes this class's frames from the top of the throwable's stack trace.
     * @param throwable The throwable
     * @return the same throwable
     */
    private static <T extends java.lang.Throwable> T sanitizeStackTrace(T throwable) {
        String classname = NullChecks.class.getName();
        return trimStackTrace(throwable, classname);
    }

    /**
     * Drops all stack trace elements up to and including the last one of the given class.
     * @param t The throwable
     * @param sentinel Fully qualified name of the class to trim at
     */
    static <T extends Throwable> T trimStackTrace(T t, String sentinel) {
        // If the sentinel class never appears, lastIntrinsic stays -1 and the whole trace is kept.
        StackTraceElement[] stackTrace =  t.getStackTrace();
        int size = stackTrace.length;

        int lastIntrinsic = -1;
        // Keeps the last match, so every frame above the deepest sentinel frame is dropped,
        // including frames in between.
        for (int i  = 0; i < size; i++) {
            if (sentinel.equals(stackTrace[i].getClassName())) {
                lastIntrinsic = i;
            }
        }

        StackTraceElement[] trimmed = Arrays.copyOfRange(stackTrace, lastIntrinsic + 1, size);
        t.setStackTrace(trimmed);
        return t;
    }
}
