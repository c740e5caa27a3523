/*
 * Describes one drawer row built at runtime. The type picks header, divider or normal row; normal
 * rows carry a title given as text or as a string resource, an icon resource and an action id from
 * the MENU_ITEM_ constants. Both title constructors set the type to NORMAL, while the
 * single-argument constructor covers other types and leaves title, icon and action at their
 * defaults. Divider flags use setters that return the item so calls can chain, while the badge
 * count is set separately.
 */
package ca.fentator.homapp.models;

/**
 * A simple data class that represents a menu item of the drawer menu.
 * This is used for building the drawer items dynamically at runtime.
 */

public class MenuItem {

    /**
     * Row types use 110 to 112, outside the range of the action ids 8 to 34, so a type can never
     * be confused with an action id.
     */
    public static final int HEADER = 110;
    public static final int DIVIDER = 111;
    public static final int NORMAL = 112;
    /**
     * Action ids passed as itemAction; 21 is not used in this list.
     */
    public static final int MENU_ITEM_SCAN = 8;
    public static final int MENU_ITEM_HOME = 9;
    public static final int MENU_ITEM_WATCHING = 10;
    public static final int MENU_ITEM_INTERESTS = 11;
    public static final int MENU_ITEM_MORTGAGE_CALC = 12;
    public static final int MENU_ITEM_LANGUAGE = 13;
    public static final int MENU_ITEM_CACHE = 14;
    public static final int MENU_ITEM_FEEDBACK = 15;
    public static final int MENU_ITEM_ABOUT = 16;
    public static final int MENU_ITEM_TERMS_OF_SERVICE = 17;
    public static final int MENU_ITEM_MLS_LISTINGS = 18;
    public static final int MENU_ITEM_OPEN_HOUSE = 19;
    public static final int MENU_ITEM_TRENDS = 20;
    public static final int MENU_ITEM_SETTINGS = 22;
    public static final int MENU_ITEM_NEW_CONSTRUCTION = 23;
    public static final int MENU_ITEM_FILTERS = 24;
    public static final int MENU_ITEM_RECENTLY_VIEWED = 25;
    public static final int MENU_ITEM_COMPARE = 26;
    public static final int MENU_ITEM_FRIENDS = 27;
    public static final int MENU_ITEM_VERSION = 28;
    public static final int MENU_ITEM_LOGOUT = 29;
    public static final int MENU_ITEM_MY_POST = 30;
    public static final int MENU_ITEM_UNREGISTER = 31;
    public static final int MENU_ITEM_SELECT_METRO_AREA = 32;
    public static final int MENU_ITEM_CLEAR_CACHE = 33;
    public static final int MENU_ITEM_PUSH_NOTIFICATION = 34;

    /**
     * Null when the item was built with a resource title; titleResource holds the title then.
     */
    private String title;
    /**
     * 0 unless the int-title constructor set it.
     */
    private int titleResource = 0;
    private int drawableResource = 0;
    /**
     * Stays 0 for rows made with MenuItem(int).
     */
    private int itemAction = 0;
    private boolean hasDivider = false;
    private boolean hasMarginDivider = false;
    private int notificationCount = 0;
    /**
     * One of HEADER, DIVIDER or NORMAL as used here; the int-type constructor accepts any value.
     */
    private int type = 0;

    //Normal menu item constructor.
    public MenuItem(String title, int drawableResource, int itemAction) {
        this.title = title;
        this.drawableResource = drawableResource;
        this.itemAction = itemAction;
        // Both title constructors force NORMAL, so a header or divider row must be made with
        // MenuItem(int).
        this.type = NORMAL;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public int getItemAction() {
        return itemAction;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public int getType() {
        return type;
    }

    //Normal menu item constructor.
    public MenuItem(int titleResource, int drawableResource, int itemAction) {
        // This leaves title null, so a row built this way is shown through titleResource.
        this.titleResource = titleResource;
        this.drawableResource = drawableResource;
        this.itemAction = itemAction;
        this.type = NORMAL;
    }

    /**
     * Use for HEADER or DIVIDER rows; passing NORMAL gives a row with no title, icon or action.
     */
    public MenuItem(int type) {
        this.type = type;
    }

    public boolean hasDivider() {
        return hasDivider;
    }

    public boolean hasMarginDivider() {
        return hasMarginDivider;
    }

    /**
     * Returns this so calls chain, for example new
     * MenuItem(DIVIDER).setHasDivider(true).setHasMarginDivider(true).
     */
    public MenuItem setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        return this;
    }

    public MenuItem setHasMarginDivider(boolean hasMarginDivider) {
        this.hasMarginDivider = hasMarginDivider;
        return this;
    }

    /**
     * Returns nothing, so it cannot sit inside a setter chain.
     */
    public void setNotificationCount(int count) {
        this.notificationCount = count;
    }

}
