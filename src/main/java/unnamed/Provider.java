/*
 * Generic supplier interface that returns a value of type T from get.
 */
package unnamed;

public interface Provider<T> {
    public T get();
}
