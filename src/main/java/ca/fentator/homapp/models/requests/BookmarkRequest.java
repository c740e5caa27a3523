/*
 * Holds the user id and sysid for a bookmark call; the language is set separately through setLang
 * and stays null until then.
 */
package ca.fentator.homapp.models.requests;

public class BookmarkRequest {


    private int user_id;
    private String sysid;
    private String lang;


    public BookmarkRequest(int user_id, String sysid) {
        this.user_id = user_id;
        this.sysid = sysid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
