/*
 * Request body naming a group to delete by groupId; the version, user id and language come from
 * field initializers on each construction.
 */
package ca.fentator.homapp.models.requests;

import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.utils.ResourceStrings;

import com.google.gson.annotations.SerializedName;

import app.locale.LocaleHelper;

public class BookmarkGroupDeleteRequest {

    @SerializedName("app_version")
    public String appVersion = "3.3.2";

    /**
     * Runs on every construction without the fallback used by BookmarkGroupAddRequest, so a
     * failing lookup throws out of new.
     */
    @SerializedName("user_id")
    public int userId = UserManager.getInstance().getUserInfo().getUserId();

    @SerializedName("lang")
    public String lang = LocaleHelper.getSelectedLanguage(ResourceStrings.getContext());

    @SerializedName("group_id")
    public int groupId;
}
