/*
 * Declares a presenter type with a single start method on top of BaseView<Object>.
 */
package unnamed;

/**
 * Simple MVP
 */
public interface ViewContract {

    interface ViewPresenter extends BaseView<Object> {
        void start();
    }
}
