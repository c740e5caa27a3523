/*
 * Search menus for a province and metro area, split into the home, home-owner and home-rent lists.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.HomeMenuItem;

import java.util.List;

/**
 * 搜索栏目
 */
public class HomeMenuResponse extends ApiResponse {

    public String province;
    public String metro_area;
    public List<HomeMenuItem> home_menu;
    public List<HomeMenuItem> home_owner_menu;
    public List<HomeMenuItem> home_rent_menu;

}
