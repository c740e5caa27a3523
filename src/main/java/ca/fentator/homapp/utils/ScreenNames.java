/*
 * Holds string constants naming screens, menus, menu items, buttons and event kinds, plus a source
 * label and an int code. The values are Chinese text, apart from the plain MLS label, and include
 * symbols such as ®. The source must therefore be compiled with an encoding that preserves them.
 * Renaming a constant only affects Java references, but editing a value changes the string every
 * user of that constant receives. Comparing these values with equals is exact, so even a
 * one-character difference makes two values distinct.
 */
package ca.fentator.homapp.utils;

public class ScreenNames {
    public static final String MLS_SOURCE = "MLS";
    public final static int PAGE_TYPE_CODE = 2;


    /**
     * Holds exactly the same string as SCREEN_RENTAL_RECENT. Anything that reads the value can't
     * tell the two constants apart, and changing one without the other would split them.
     */
    public static final String SCREEN_RENTAL_RECENTLY_VIEWED = "租房最近浏览界面";
    public static final String SCREEN_RENTAL_DETAIL = "租房房屋详情页面";
    public static final String SCREEN_PRESALE_ASSIGNMENT_LIST = "楼花转让列表界面";
    public static final String SCREEN_COMMERCIAL_LIST = "商业地产列表界面";
    public static final String SCREEN_HOMESTAY_LIST = "寄宿家庭列表界面";
    public static final String SCREEN_HOUSEKEEPING_LIST = "家政服务列表";
    public static final String SCREEN_SETTINGS = "设置界面";
    public static final String SCREEN_MAP = "地图界面";
    public static final String SCREEN_MAIN = "主界面";
    public static final String SCREEN_MARKET_NEWS = "楼市情报界面";
    public static final String SCREEN_PERSONAL_CENTER = "个人中心界面";
    public static final String MENU_GRID = "九宫格菜单";
    public static final String MENU_DRAWER = "抽屉菜单";
    public static final String EVENT_MENU_ITEM_CLICK = "菜单项点击";
    public static final String ITEM_COMMERCIAL = "商业地产";
    public static final String ITEM_NEW_DEVELOPMENT = "新楼盘";
    public static final String ITEM_PRESALE_ASSIGNMENT = "楼花转让";
    public static final String ITEM_OPEN_HOUSE = "开放看房";
    public static final String ITEM_SCHOOL_DISTRICT = "学区找房";
    public static final String ITEM_MORTGAGE_CALCULATOR = "房贷计算器";
    public static final String ITEM_MAP_SEARCH = "地图找房";
    public static final String ITEM_RENT = "我要租房";
    public static final String ITEM_HOMEOWNER = "我是屋主";
    /**
     * This value mixes a traditional-form character into otherwise simplified text. An
     * equal-looking, fully simplified string won't compare equal to it.
     */
    public static final String ITEM_LANGUAGE_SWITCH = "语言切換";


    /**
     * From here on, screen names alternate with button and item names. The order carries no
     * meaning, and grouping is only by prefix.
     */
    public static final String SCREEN_MLS_LISTINGS = "MLS®房源界面";
    public static final String EVENT_BUTTON_CLICK = "按钮点击";
    /**
     * Holds the same string as SCREEN_OPEN_HOUSE_PAGE, so the two are interchangeable wherever
     * only the value is used.
     */
    public static final String SCREEN_OPEN_HOUSE = "开放看房界面";
    public static final String EVENT_CITY_CLICK = "城市点击";
    public static final String SCREEN_SCHOOL_DISTRICT = "学区找房界面";
    public static final String BUTTON_LEARN_MORE = "了解更多";
    public static final String SCREEN_REALTOR_LIST = "房产经纪人列表界面";
    public static final String BUTTON_PHONE = "电话按钮";
    public static final String SCREEN_OPEN_HOUSE_PAGE = "开放看房界面";
    public static final String BUTTON_EMAIL = "邮件按钮";
    public static final String SCREEN_ADD_BUY_REQUEST = "新增买盘界面";
    public static final String BUTTON_SMS = "短信按钮";
    public static final String SCREEN_FILTER = "筛选界面";
    public static final String BUTTON_WECHAT = "微信按钮";
    public static final String SCREEN_MY_REQUESTS = "我的需求界面";
    public static final String BUTTON_CONTACT_ME_LATER = "请稍后联系我";
    public static final String SCREEN_RESET_PASSWORD = "重置密码界面";
    public static final String BUTTON_PROJECT_REPORT = "项目详情报告";
    public static final String SCREEN_NEW_PASSWORD = "新密码界面";
    public static final String BUTTON_CANCEL = "取消按钮";
    /**
     * SCREEN_LOGIN and SCREEN_SIGN_IN hold strings that differ by one character. They are separate
     * values despite their similar names, so swapping one for the other changes the output.
     */
    public static final String SCREEN_LOGIN = "登录界面";
    public static final String BUTTON_BOOK_VIEWING = "预约看房";
    public static final String SCREEN_SIGN_IN = "登陆界面";
    public static final String BUTTON_LONG_TERM_RENTAL = "长租按钮";
    public static final String SCREEN_PHONE_REGISTER = "手机号码注册界面";
    public static final String BUTTON_SHORT_TERM_RENTAL = "短租按钮";
    public static final String SCREEN_EMAIL_REGISTER = "邮箱注册界面";
    public static final String ITEM_COMMERCIAL_RENTAL = "商业出租";
    public static final String SCREEN_BOOK_VIEWING = "预约看房界面";
    public static final String ITEM_HOMESTAY = "寄宿家庭";
    public static final String SCREEN_MORTGAGE_CALCULATOR = "房贷计算器界面";
    public static final String ITEM_LEASE_OUT = "我要招租";
    public static final String SCREEN_LISTING_DETAIL = "房源详情界面";
    public static final String ITEM_WIKI_QA = "百科问答";
    public static final String SCREEN_LISTING_COMPARE = "房源比较界面";
    public static final String ITEM_LAND_USE_QUERY = "土地用途查询";
    public static final String SCREEN_LISTING_AD = "房源广告界面";
    public static final String SCREEN_STREET_VIEW = "街景界面";
    public static final String SCREEN_MARKET_NEWS_DETAIL = "楼市情报详情界面";
    public static final String SCREEN_MARKET_TREND = "楼市走势界面";
    public static final String SCREEN_WEEKLY_HOT = "本周热门界面";
    public static final String SCREEN_LONG_TERM_RENTAL_LIST = "长租列表界面";
    public static final String SCREEN_SHORT_TERM_RENTAL_LIST = "短租列表界面";
    /**
     * Same value as SCREEN_RENTAL_RECENTLY_VIEWED, so using either yields an identical string.
     */
    public static final String SCREEN_RENTAL_RECENT = "租房最近浏览界面";


}
