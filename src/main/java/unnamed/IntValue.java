/*
 * Immutable wrapper for a single int, fixed at construction.
 */
package unnamed;

public class IntValue {
    public final int value;

    public IntValue(int data) {
        this.value = data;
    }
}
