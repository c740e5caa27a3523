/*
 * What a dialog or fragment may ask of its host activity: show or hide the loading indicator.
 */
package common.android.core.ui.base;

public interface ActivityCallbacks {
    void showLoading();

    void hideLoading();
}
