/*
 * Holds a post id, user id and language, all set once in the constructor and never exposed through
 * getters.
 */
package ca.fentator.homapp.models.requests;

public class RecordDevelopmentRequest {

  private Integer post_id;
  private Integer user_id;
  private String lang;

  public RecordDevelopmentRequest(Integer post_id, Integer user_id, String lang) {
    this.post_id = post_id;
    this.user_id = user_id;
    this.lang = lang;
  }

}
