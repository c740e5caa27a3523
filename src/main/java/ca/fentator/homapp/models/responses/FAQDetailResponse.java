/*
 * FAQ detail reply reusing FAQListResponse's entry type, with from and size.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class FAQDetailResponse extends ApiResponse {

    public List<FAQListResponse.DataListBean> data;
    public int from;
    public int size;

}
