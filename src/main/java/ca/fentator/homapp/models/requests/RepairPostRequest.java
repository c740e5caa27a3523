/*
 * Request body for posting a repair job: category, description, posting user and a list of images.
 */
package ca.fentator.homapp.models.requests;

import java.util.List;

public class RepairPostRequest {
    // 维修类型（对应分类ID）
    public String category;
    // 维修描述
    public String content;
    // 用户ID
    public String user_id;
    // 图片列表
    public List<String> imgs;

    public RepairPostRequest(String category, String content, String user_id, List<String> imgs) {
        this.category = category;
        this.content = content;
        this.user_id = user_id;
        // The list is stored as passed, without a copy, so later changes the caller makes to it
        // show up here.
        this.imgs = imgs;
    }
}
