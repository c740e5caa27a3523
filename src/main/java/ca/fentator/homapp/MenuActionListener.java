/*
 * What the home and map fragments may ask of the main screen.
 */
package ca.fentator.homapp;

public interface MenuActionListener {
    void onHeaderImageChanged(int drawableId);

    void onTabChanged(int position);

    default void setFilterIcon(int drawableRes) {
        onHeaderImageChanged(drawableRes);
    }
}
