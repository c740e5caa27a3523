/*
 * Page of home-stay listings; size counts this reply's items while total_count counts all matches,
 * and has_more is a string.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.HomeStayProperty;

import java.util.List;

public class HomeStayListResponse extends ApiResponse {

    public int from = 0;
    /**
     * 本次返回 size
     */
    public int size = 0;
    /**
     * total_count 总数，和 size 有别
     */
    public int total_count = 0;
    public String has_more;

    public List<HomeStayProperty> data_list;
}
