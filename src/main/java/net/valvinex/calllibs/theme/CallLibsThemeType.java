/*
 * Three theme kinds, each tied to an int code from 1 to 3.
 */
package net.valvinex.calllibs.theme;

public enum CallLibsThemeType {
    NORMAL(1),
    NEWS(2),
    HOT(3);

    private final int intValue;

    private CallLibsThemeType(int value) {
        intValue = value;
    }

    public int intValue() {
        return intValue;
    }

    /**
     * Uses declaration order as the code: 2 maps to values()[1], which is NEWS, while 0 or 4
     * throws IllegalArgumentException.
     */
    public static CallLibsThemeType fromValue(int value) {
        try {
            return CallLibsThemeType.values()[value - 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Unknown enum value :" + value);
        }
    }

}
