/*
 * Generic base whose second type parameter names the subclass itself; it declares nothing.
 */
package unnamed;

public abstract class SelfTyped<T, V extends SelfTyped<T, V>> {
}
