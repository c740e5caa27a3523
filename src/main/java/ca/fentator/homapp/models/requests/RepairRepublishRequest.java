/*
 * Request body asking to cancel a repair order with a reason.
 */
package ca.fentator.homapp.models.requests;

public class RepairRepublishRequest {
    private String app_id;
    /**
     * Every instance carries "cancel", because the constructor takes no status.
     */
    private String status = "cancel";//status改变状态
    private String comment;//更改原因

    public RepairRepublishRequest(String app_id, String comment) {
        this.app_id = app_id;
        this.comment = comment;
    }

}
