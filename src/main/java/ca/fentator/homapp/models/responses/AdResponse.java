/*
 * One advertisement on top of the common API fields: an image, an optional tap link and a display
 * time.
 */
package ca.fentator.homapp.models.responses;

/**
 * 公共广告列表接口
 */
public class AdResponse extends ApiResponse {

    public String image_url = "";
    /**
     * URL to go if user click the image_url, leave blank if no need to
     * 点击 图片 到哪个链接，如果不用的话就留空
     */
    public String redir_url = "";
    /**
     * 要多长时间之后广告消失
     */
    public int time_length;
}
