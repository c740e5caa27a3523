/*
 * Request body for creating a bookmark group; the constructor fills in the user id and the
 * selected language, and leaves name and type for the caller.
 */
package ca.fentator.homapp.models.requests;

import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.utils.ResourceStrings;

import com.google.gson.annotations.SerializedName;

import app.locale.LocaleHelper;

public class BookmarkGroupAddRequest {

    @SerializedName("app_version")
    public String appVersion = "3.3.2";

    @SerializedName("user_id")
    public int userId;

    @SerializedName("lang")
    public String lang;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    /**
     * Any exception from the user lookup falls back to user id 0, so the object is still built.
     */
    public BookmarkGroupAddRequest() {
        try {
            userId = UserManager.getInstance().getUserInfo().getUserId();
        } catch (Exception e) {
            userId = 0;
        }

        lang = LocaleHelper.getSelectedLanguage(ResourceStrings.getContext());
    }

}
