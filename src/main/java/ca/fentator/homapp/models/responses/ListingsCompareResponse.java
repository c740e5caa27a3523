/*
 * Listings picked for comparison; the list starts empty, so an absent key gives no entries.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.ComparedProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日房源对比工具
 */
public class ListingsCompareResponse extends ApiResponse {

    public List<ComparedProperty> properties = new ArrayList<>();
}
