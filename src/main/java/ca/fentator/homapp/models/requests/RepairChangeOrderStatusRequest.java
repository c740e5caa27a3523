/*
 * Request body for changing the status of a repair order, with an optional comment. All four
 * fields are set only by the constructor.
 */
package ca.fentator.homapp.models.requests;

public class RepairChangeOrderStatusRequest {
    /**
     * Identifies the order whose status is being changed.
     */
    private String app_id;
    //用户ID
    private String user_id;
    //状态
    private String status;
    //完成备注
    private String comment;

    public RepairChangeOrderStatusRequest(String app_id, String user_id, String status, String comment) {
        this.app_id = app_id;
        this.user_id = user_id;
        this.status = status;
        this.comment = comment;
    }

}
