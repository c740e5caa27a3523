/*
 * Service detail reply reusing HouseServiceListResponse's entry type inside a list.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class HouseServiceDetailResponse extends ApiResponse {

    public List<HouseServiceListResponse.DataListBean> data;
}
