/*
 * Holds the relative endpoint paths of the app's Retrofit services as string constants, grouped by
 * service segment. Each one is a compile-time constant, which a Retrofit annotation such as the
 * @POST in ChatService requires. No path starts with '/', so Retrofit resolves it beneath the
 * whole base URL. For example, a base ending in api/ plus "user/login" gives .../api/user/login,
 * while "/user/login" would drop the api/ segment. Each constant's value is sent exactly as
 * written, mixed case included.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.net.ChatClient;

/**
 * Every endpoint path of the app's Retrofit services, relative to their base URLs:
 * "<service>/<methodName>", and the chat endpoint under ChatClient.BASE_PATH.
 */
public final class ApiPaths {

    /**
     * Twelve paths of the user service. Each constant name is the service and method in upper
     * snake case, so a new path should follow the same pattern to stay easy to find.
     */
    public static final String USER_ADD_USER_DEVICE_TOKEN = "user/addUserDeviceToken";
    public static final String USER_VALIDATE_USER = "user/validateUser";
    public static final String USER_RESET_PASSWORD = "user/resetPassword";
    public static final String USER_REGISTER_USER = "user/registerUser";
    public static final String USER_UN_REGISTER_USER = "user/unRegisterUser";
    public static final String USER_UPDATE_USER_INFO = "user/updateUserInfo";
    public static final String USER_GET_HOME_MENU = "user/getHomeMenu";
    public static final String USER_GET_HOME_LISTINGS = "user/getHomeListings";
    public static final String USER_LOGIN = "user/login";
    public static final String USER_GET_INTEREST_CHOICES = "user/getInterestChoices";
    public static final String USER_SAVE_INTERESTS = "user/saveInterests";
    public static final String USER_GET_INTEREST_HISTORY = "user/getInterestHistory";

    /**
     * A single path under the config service, kept apart because its service segment differs from
     * every other group.
     */
    public static final String CONFIG_GET_UPGRADE_INFO = "config/getUpgradeInfo";

    /**
     * Four house paths. The method part keeps the server's mixed case, as in getFAQList, and must
     * match it character for character.
     */
    public static final String HOUSE_GET_FAQ_LIST = "house/getFAQList";
    public static final String HOUSE_GET_SERVICE_LIST = "house/getServiceList";
    public static final String HOUSE_GET_SERVICE_DETAIL = "house/getServiceDetail";
    public static final String HOUSE_GET_FAQ_DETAIL = "house/getFAQDetail";

    /**
     * Eleven rental paths. The four post paths differ only in the word between "post" and "Rent",
     * so each one needs its own constant.
     */
    public static final String RENTAL_GET_POI_DETAIL = "rental/getPoiDetail";
    public static final String RENTAL_GET_POI_LIST = "rental/getPoiList";
    public static final String RENTAL_POST_ASSIGNMENT_RENT = "rental/postAssignmentRent";
    public static final String RENTAL_POST_RESIDENTIAL_RENT = "rental/postResidentialRent";
    public static final String RENTAL_POST_COMMERCIAL_RENT = "rental/postCommercialRent";
    public static final String RENTAL_POST_HOME_STAY_RENT = "rental/postHomeStayRent";
    public static final String RENTAL_HANDLE_MY_POST = "rental/handleMyPost";
    public static final String RENTAL_GET_RENT_HOUSE_LIST = "rental/getRentHouseList";
    public static final String RENTAL_GET_RENT_DETAIL = "rental/getRentDetail";
    public static final String RENTAL_GET_COMPANY_RENT_LIST = "rental/getCompanyRentList";
    public static final String RENTAL_GET_RENT_INDEX = "rental/getRentIndex";

    /**
     * Thirty properties paths, the largest group. PROPERTIES_CREATE_CALL_RECORD and
     * INTERACTIVE_CREATE_CALL_RECORD carry the same method name under different services, so the
     * prefix in the constant name decides which route a call reaches.
     */
    public static final String PROPERTIES_CREATE_CALL_RECORD = "properties/createCallRecord";
    public static final String PROPERTIES_GET_AGENT_LIST = "properties/getAgentList";
    /**
     * Bookmark groups are added and deleted under properties, while the data inside a group is
     * handled by the interactive paths further down.
     */
    public static final String PROPERTIES_DELETE_BOOKMARK_GROUP = "properties/deleteBookmarkGroup";
    public static final String PROPERTIES_GET_BOOKMARK_GROUP_LIST = "properties/getBookmarkGroupList";
    public static final String PROPERTIES_GET_METRO_AREA_BY_LOCATION = "properties/getMetroAreaByLocation";
    public static final String PROPERTIES_GET_METRO_AREA_LIST = "properties/getMetroAreaList";
    public static final String PROPERTIES_GET_PRICE_INDEX = "properties/getPriceIndex";
    public static final String PROPERTIES_GET_PROPERTY_DETAIL = "properties/getPropertyDetail";
    public static final String PROPERTIES_GET_PROPERTY_DETAIL_BY_MLS = "properties/getPropertyDetailByMls";
    public static final String PROPERTIES_GET_SPLASH_AD = "properties/getSplashAd";
    public static final String PROPERTIES_GET_ASSIGNMENT_LIST = "properties/getAssignmentList";
    public static final String PROPERTIES_GET_ASSIGNMENT_DETAIL = "properties/getAssignmentDetail";
    public static final String PROPERTIES_GET_COMMERCIAL_LIST = "properties/getCommercialList";
    public static final String PROPERTIES_GET_COMMERCIAL_DETAIL = "properties/getCommercialDetail";
    public static final String PROPERTIES_GET_CATCHMENT_LIST = "properties/getCatchmentList";
    public static final String PROPERTIES_GET_MARKET_HIGHLIGHTS = "properties/getMarketHighlights";
    public static final String PROPERTIES_GET_BLOG_LIST = "properties/getBlogList";
    public static final String PROPERTIES_GET_BOOKMARKS = "properties/getBookmarks";
    public static final String PROPERTIES_GET_DEVELOPMENTS = "properties/getDevelopments";
    public static final String PROPERTIES_GET_HOME_STAY_DETAIL = "properties/getHomeStayDetail";
    public static final String PROPERTIES_GET_HOME_STAY_LIST = "properties/getHomeStayList";
    public static final String PROPERTIES_GET_LOCATION_LIST = "properties/getLocationList";
    public static final String PROPERTIES_GET_PROPERTY_INFO = "properties/getPropertyInfo";
    public static final String PROPERTIES_GET_PROPERTY_LIST = "properties/getPropertyList";
    public static final String PROPERTIES_GET_RENT_COMMERCIAL_LIST = "properties/getRentCommercialList";
    public static final String PROPERTIES_GET_TOP_LISTINGS = "properties/getTopListings";
    public static final String PROPERTIES_UNBOOKMARK_PROPERTY = "properties/unbookmarkProperty";
    public static final String PROPERTIES_ADD_USER_REALTOR_INTERACTION = "properties/addUserRealtorInteraction";
    public static final String PROPERTIES_ADD_BOOKMARK_GROUP = "properties/addBookmarkGroup";
    public static final String PROPERTIES_GET_COMPARE_LISTINGS = "properties/getCompareListings";

    /**
     * Twelve interactive paths.
     */
    public static final String INTERACTIVE_CREATE_CALL_RECORD = "interactive/createCallRecord";
    public static final String INTERACTIVE_ADD_BOOKMARK_GROUP_DATA = "interactive/addBookmarkGroupData";
    /**
     * The constant name mirrors the method text letter for letter. Changing the spelling of the
     * value alone would send requests to a different route.
     */
    public static final String INTERACTIVE_DELETE_FRIEND_RECOMMAND = "interactive/deleteFriendRecommand";
    public static final String INTERACTIVE_RECORD_DEVELOPMENT_CLICK = "interactive/recordDevelopmentClick";
    public static final String INTERACTIVE_GET_FRIEND_INFO = "interactive/getFriendInfo";
    public static final String INTERACTIVE_GET_FRIEND_REQUEST_LIST = "interactive/getFriendRequestList";
    public static final String INTERACTIVE_HANDLE_FRIEND_REQUEST = "interactive/handleFriendRequest";
    public static final String INTERACTIVE_ADD_FRIEND_REQUEST = "interactive/addFriendRequest";
    public static final String INTERACTIVE_GET_MY_FRIENDS = "interactive/getMyFriends";
    public static final String INTERACTIVE_GET_BOOKMARK_GROUP_DATA_LIST = "interactive/getBookmarkGroupDataList";
    public static final String INTERACTIVE_DELETE_BOOKMARK_GROUP_DATA = "interactive/deleteBookmarkGroupData";
    public static final String INTERACTIVE_ADD_FRIEND_RECOMMAND = "interactive/addFriendRecommand";

    /**
     * Eight repair paths.
     */
    public static final String REPAIR_CANCEL_POST = "repair/cancelPost";
    public static final String REPAIR_CHANGE_ORDER_STATUS = "repair/changeOrderStatus";
    public static final String REPAIR_CONTACT_WORKER = "repair/contactWorker";
    public static final String REPAIR_GET_CATEGORY_LIST = "repair/getCategoryList";
    public static final String REPAIR_GET_ORDER_LIST = "repair/getOrderList";
    public static final String REPAIR_POST_REPAIR = "repair/postRepair";
    public static final String REPAIR_GET_WORKER_LIST = "repair/getWorkerList";
    public static final String REPAIR_FEEDBACK = "repair/feedback";

    /**
     * Four tool paths. getExchangeRates and getExchangeRate are separate endpoints that differ
     * only by the final letter.
     */
    public static final String TOOL_GET_EXCHANGE_RATES = "tool/getExchangeRates";
    public static final String TOOL_GET_EXCHANGE_RATE = "tool/getExchangeRate";
    public static final String TOOL_GET_COUNTRY_CODES = "tool/getCountryCodes";
    public static final String TOOL_GET_MORTGAGE_RATE_LIST = "tool/getMortgageRateList";

    /**
     * The only path of the file service.
     */
    public static final String FILE_UPLOAD_FILE = "file/uploadFile";

    public static final String CHAT_CHAT_REPAIR = ChatClient.BASE_PATH + "/chatRepair";

    /**
     * The private constructor keeps the class from being instantiated; it exists only to hold
     * constants.
     */
    private ApiPaths() {
    }
}
