package unnamed;

/**
 * Why a house ad could not be served: a message and a numeric code.
 */
public class AdError {

    private final String message;
    private final int code;

    public AdError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ": " + message + "}";
    }
}
