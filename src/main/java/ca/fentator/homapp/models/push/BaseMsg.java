/*
 * Shared push payload fields, a title and a description, that both message types inherit.
 */
package ca.fentator.homapp.models.push;

public class BaseMsg {
    public String title;
    public String desc;
}
