/*
 * Request body that adds one item, identified by type and listId, to the bookmark group groupId;
 * the constructor fills in the version, the current user id and the language.
 */
package ca.fentator.homapp.models.requests;

import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.utils.ResourceStrings;

import com.google.gson.annotations.SerializedName;

import app.locale.LocaleHelper;

public class BookmarkGroupDataAddRequest {

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("lang")
    public String lang;

    /**
     * 相应 group 的 id
     */
    @SerializedName("group_id")
    public int groupId;

    /**
     * 类型
     */
    @SerializedName("type")
    public String type;

    @SerializedName("list_id")
    public long listId;


    public BookmarkGroupDataAddRequest(int groupId, String type, long listId) {
        appVersion = "3.3.2";
        // There is no try/catch here, unlike BookmarkGroupAddRequest, so any exception from the
        // user lookup reaches the caller of the constructor.
        userId = UserManager.getInstance().getUserInfo().getUserId();
        lang = LocaleHelper.getSelectedLanguage(ResourceStrings.getContext());

        this.groupId = groupId;
        this.type = type;
        this.listId = listId;
    }
}
