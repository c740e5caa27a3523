/*
 * Request body for rating a repair company on an order, with a star score and a comment.
 */
package ca.fentator.homapp.models.requests;

public class RepairFeedbackRequest {
    //订单ID
    private String app_id;
    //用户ID
    private String user_id;
    //维修公司ID
    private String eng_id;
    //评分
    private float star;
    //评价内容
    private String comment;

    public RepairFeedbackRequest(String app_id, String user_id, String eng_id, float star, String comment) {

        this.app_id = app_id;
        this.user_id = user_id;
        this.eng_id = eng_id;
        this.star = star;
        this.comment = comment;
    }
}
