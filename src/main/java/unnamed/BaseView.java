package unnamed;

/**
 * A view of the update check, driven by a presenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
