/*
 * Presenter base: holds the attached view and the context. getView is empty once the view is
 * detached, so late replies are dropped.
 */
package app.mvp;

import android.content.Context;

import java.util.Optional;

public class BasePresenter<V> {
    protected Context context;
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    protected Optional<V> getView() {
        return Optional.ofNullable(view);
    }
}
